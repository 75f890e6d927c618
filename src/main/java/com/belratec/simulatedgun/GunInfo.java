/*
 * Holds one gun's table values and its decoded picture, and creates a SoundPool for its sounds on
 * first need. loadSounds() loads the shot sample. playFireSound() may ask for the shot before that
 * load finishes; it marks the shot pending, and the load listener plays it once the load
 * completes. loadSound() adds more samples, which playSound() finds by raw id. pause() and
 * resume() act on all streams of the pool.
 */
package com.belratec.simulatedgun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.belratec.gunlib.GlobalObject;

import java.util.HashMap;

/**
 * One row of the gun table: picture, texts and the numbers its play screens use, with the gun's
 * own sounds.
 */
public class GunInfo {
	public int resourceId;
	public int textId;
	public String category;
	public String name;
	public float flashOffsetX, flashScale, flashOffsetY;
	public int magazineSize;
	public int fireInterval;	// frames from one shot to the next
	public int flashFrames;	// frames the muzzle flash shows
	public boolean autoFire;
	public float shotSoundOffset;	// >= 0: the shot is played by a copy of this gun
	public Bitmap bitmap;

	private SoundPool soundPool;
	private final HashMap<Integer, Integer> loadedSounds = new HashMap<Integer, Integer>();
	private int shotSampleId;
	private int shotStreamId;
	private boolean shotPending;
	private boolean firing;
	private boolean forceSound;

	/**
	 * The last two numbers are not read by any screen of this program.
	 */
	public GunInfo(int resourceId, int textId, String category, String name, float flashOffsetX,
			float flashScale, float flashOffsetY, int magazineSize, int fireInterval, int flashFrames,
			boolean autoFire, float shotSoundOffset, float unused1, float unused2) {
		this.resourceId = resourceId;
		this.textId = textId;
		this.category = category;
		this.name = name;
		this.flashOffsetX = flashOffsetX;
		this.flashScale = flashScale;
		this.flashOffsetY = flashOffsetY;
		this.magazineSize = magazineSize;
		this.fireInterval = fireInterval;
		this.flashFrames = flashFrames;
		this.autoFire = autoFire;
		this.shotSoundOffset = shotSoundOffset;
	}

	/**
	 * The same gun with sounds of its own.
	 */
	public GunInfo(GunInfo gun) {
		this(gun.resourceId, gun.textId, gun.category, gun.name, gun.flashOffsetX, gun.flashScale,
				gun.flashOffsetY, gun.magazineSize, gun.fireInterval, gun.flashFrames, gun.autoFire,
				gun.shotSoundOffset, 0, 0);
		// The picture is the same object, so recycling it through either gun affects both. The new
		// gun has no SoundPool until one is made.
		bitmap = gun.bitmap;
	}

	public boolean isLoaded() {
		// A recycled picture counts as not loaded, so GUtils.drawGunIcon decodes it again.
		return bitmap != null && !bitmap.isRecycled();
	}

	public void reloadBitmap() {
		// Each call decodes a fresh bitmap and drops the reference to the old one without
		// recycling it.
		bitmap = BitmapFactory.decodeResource(GlobalObject.getContext().getResources(), resourceId);
	}

	public void initSoundPool() {
		// Only the first call creates the pool; later calls keep it and the samples loaded into
		// it.
		if (soundPool != null)
			return;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// a shot asked for before its sound had loaded
				if (sampleId == shotSampleId && shotPending) {
					shotPending = false;
					playFireSound();
				}
			}
		});
	}

	public SoundPool getSoundPool() {
		return soundPool;
	}

	public void loadSounds() {
		initSoundPool();
		// The shot sample is loaded once; shotSampleId 0 means it has not yet been loaded.
		if (shotSampleId == 0)
			shotSampleId = soundPool.load(GlobalObject.getContext(), R.raw.gunshot, 1);
	}

	public void loadSound(int rawId) {
		initSoundPool();
		loadedSounds.put(rawId, soundPool.load(GlobalObject.getContext(), rawId, 1));
	}

	/**
	 * Plays a sample of this gun's pool, or a sound loaded by loadSound given by its raw id.
	 */
	public void playSound(int soundId, int loop) {
		// A raw id given to loadSound maps to its sample id; any other number is passed on
		// unchanged as a sample id.
		Integer sampleId = loadedSounds.get(soundId);
		play(sampleId != null ? sampleId : soundId, loop);
	}

	private int play(int sampleId, int loop) {
		if (!PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext())
				.getBoolean("enable_sound", true))
			return 0;
		// a forced sound takes a stream from the others when all are busy
		return soundPool.play(sampleId, 1f, 1f, forceSound ? 1 : 0, loop, 1f);
	}

	/**
	 * The gun's shot. A firing gun cuts its previous shot short.
	 */
	public void playFireSound() {
		// A first shot starts the load and marks itself pending, so the play below goes to a
		// sample that is still loading. The listener then calls playFireSound again once the load
		// completes, clearing the flag first so the call does not repeat.
		if (shotSampleId == 0) {
			loadSounds();
			shotPending = true;
		}
		// Without firing set, shots overlap, up to the pool's four streams.
		if (firing && shotStreamId != 0)
			soundPool.stop(shotStreamId);
		shotStreamId = play(shotSampleId, 0);
	}

	public void pause() {
		if (soundPool != null)
			soundPool.autoPause();
	}

	public void resume() {
		if (soundPool != null)
			soundPool.autoResume();
	}

	public void setFiring(boolean firing) {
		this.firing = firing;
	}

	public void setForceSound(boolean forceSound) {
		this.forceSound = forceSound;
	}
}
