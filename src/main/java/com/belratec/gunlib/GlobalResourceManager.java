/*
 * Keeps decoded bitmaps and SoundPool sample ids keyed by resource id, so each is decoded or
 * loaded once per process. Every access locks the class, and the load listener takes the same
 * lock.
 */
package com.belratec.gunlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * App-wide bitmaps (menu icons and the like) and one-shot sounds, each loaded once.
 */
public class GlobalResourceManager {
	private static final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private static final HashMap<Integer, Integer> samples = new HashMap<Integer, Integer>();
	private static final HashMap<Integer, Integer> pendingLoops = new HashMap<Integer, Integer>();
	private static SoundPool soundPool;

	public static synchronized Bitmap getBitmap(int resId) {
		Bitmap bitmap = bitmaps.get(resId);
		// A recycled bitmap counts as missing, so it is decoded again and replaces the map entry.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(GlobalObject.getContext().getResources(), resId);
			bitmaps.put(resId, bitmap);
		}
		return bitmap;
	}

	/**
	 * A sound that is still loading plays as soon as its load completes.
	 */
	public static synchronized void playSound(int rawId, int loop) {
		if (!PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext())
				.getBoolean("enable_sound", true))
			return;
		// The pool is made on the first sound that passes the preference check, and it plays up to
		// 8 streams at once.
		if (soundPool == null) {
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					synchronized (GlobalResourceManager.class) {
						Integer pendingLoop = pendingLoops.remove(sampleId);
						if (status == 0 && pendingLoop != null)
							pool.play(sampleId, 1f, 1f, 0, pendingLoop, 1f);
					}
				}
			});
		}
		Integer sampleId = samples.get(rawId);
		// On first use the sample is still loading, so the play below gives no sound. The loop
		// count waits in pendingLoops, and the listener plays the sample once its load reports
		// status 0. A failed load drops the entry without playing.
		if (sampleId == null) {
			sampleId = soundPool.load(GlobalObject.getContext(), rawId, 1);
			samples.put(rawId, sampleId);
			pendingLoops.put(sampleId, loop);
		}
		soundPool.play(sampleId, 1f, 1f, 0, loop, 1f);
	}
}
