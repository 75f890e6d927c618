/*
 * Holds everything the grenade processor and touch listener share: bitmaps and sound ids, drag
 * amounts, flight offsets and the arming timeline. stage 0 is idle and stageArmed is armed. The
 * first tick after stage goes from 0 to armed stamps startTime, and reset returns to idle. All
 * timeline points derive from countdownSeconds: with 5, flashing starts at 2 s, the explosion
 * comes at 7 s, the fade ends at 10 s and the reset point is 11 s.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;

import java.util.Random;

/**
 * 为手雷的界面提供一些状态保存与复用的支撑。
 * 
 * @see GunPlay_Grenade_Processor
 * @see GunPlay_Grenade_TouchListener
 *
 */
public class GunPlay_Grenade_State extends GunPlayBaseState {
	public final int flightSeconds = 1; // seconds the thrown grenade takes to reach its target
	public final int stageArmed = 1;
	public final int countdownSeconds = 5;
	public final int flashSeconds = 3;
	public final int rearmStage = stageArmed;
	
	/**
	 * Last stage seen by tick, so the 0-to-armed transition is detected only once.
	 */
	private int prevStage;
	public int stage;
	
	public Bitmap backgroundBitmap, triggerBitmap;
	public Bitmap spriteBitmap, spriteBitmapAlt;
	public Point touchPoint = new Point();
	public long startTime; // time the grenade was armed
	public long lastTime;
	public int soundStart; // 爆炸
	public int soundRelease; // played when the grenade leaves the screen
	public int soundWarn; // flashing
	public boolean dragging;
	/**
	 * Drag from finished gestures, kept at 0 or above; dragDelta holds the current gesture's
	 * horizontal movement.
	 */
	public int dragOffset;
	public int dragDelta;
	/**
	 * Pixels per second; offsetX and offsetY are velocity times seconds since startTime.
	 */
	public float velocityX, velocityY;
	public float targetX, targetY;
	public float offsetX, offsetY;
	public GunPlay_Grenade_State() {
		super();
		released = false;
	}
	public Random random = new Random();
	/**
	 * Each bitmap loads only when missing or recycled. LOADED is set only after all four,
	 * and draw() and onTouch() wait for it.
	 */
	@Override
	public void loadAssets(Handler handler) {
		if (cacheManager.getStatus() == CacheManager.LOADED)
			return;
		
		// Loading starts from a reset cache manager and a cleared global cache, and the manager is
		// registered globally again at the end.
		cacheManager.reset();
		GlobalCacheManager.clear();
		info.initSoundPool();
		
		int backgroundImage = 0;
		// Sound ids and the background id are set only for this gun; any other id leaves
		// backgroundImage at 0.
		if (gunId == 2130837676) {
			backgroundImage = 2130837676;
			soundWarn = info.getSoundPool().load(GlobalObject.getContext(), 2131034132, 1);
			soundStart = info.getSoundPool().load(GlobalObject.getContext(), 2131034133, 1);
			soundRelease = info.getSoundPool().load(GlobalObject.getContext(), 2131034134, 1);
		}
		
		if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
			cacheManager.load(backgroundImage); // 启动缓存操作
			backgroundBitmap = cacheManager.getBitmap(backgroundImage);
			if(handler!=null)
				handler.sendEmptyMessage(0);
		}
		if (spriteBitmapAlt == null || spriteBitmapAlt.isRecycled()) {
			int spriteImage = 2130837677;
			cacheManager.load(spriteImage); // 启动缓存操作
			spriteBitmapAlt = cacheManager.getBitmap(spriteImage);
			if(handler!=null)
				handler.sendEmptyMessage(0);
		}
		if (spriteBitmap == null || spriteBitmap.isRecycled()) {
			float modifyDegrees = 70;
			// spriteBitmap is a transformed copy of spriteBitmapAlt, so the alt bitmap has to be
			// loaded first. add hands the derived bitmap to the cache manager.
			spriteBitmap = GUtils.transformBitmap(spriteBitmapAlt, 1, modifyDegrees, -1, -1, false);
			cacheManager.add(spriteBitmap); // 启动缓存操作
			if(handler!=null)
				handler.sendEmptyMessage(0);
		}
		if (triggerBitmap == null || triggerBitmap.isRecycled()) {
			int triggerImage = 2130837720;
			cacheManager.load(triggerImage); // 启动缓存操作
			triggerBitmap = cacheManager.getBitmap(triggerImage);
			if(handler!=null)
				handler.sendEmptyMessage(0);
		}
		
		cacheManager.setStatus(CacheManager.LOADED);
		GlobalCacheManager.register(cacheManager);
	}
	
	private int gunId;
	GunInfo info;

	@Override
	public void setGunInfo(GunInfo info) {
		this.info = info;
		gunId = info.resourceId;
	}
	
	@Override
	public void tick() {
		super.tick();
		// Only a transition from stage 0 sets startTime. lastTime -1 makes drawCountdown treat the
		// next frame as a new second.
		if (prevStage == 0 && stage == stageArmed) {
			startTime = System.currentTimeMillis();
			lastTime = -1;
		}
		prevStage = stage;
	}

	public void reset() {
		touching = false;
		dragging = false;
		dragOffset = 0;
		dragDelta = 0;
		stage = 0;
		prevStage = stage;
		// startTime -1 switches off the countdown, the detonation check and the flight reset in
		// draw.
		startTime = -1;
		lastTime = -1;
		offsetX = 0;
		offsetY = 0;
	}
	
	public boolean isDetonating() {
		// True from 7900 ms to 11000 ms after arming, both ends exclusive.
		if (stage == stageArmed && startTime > 0) {
			long currentTime = System.currentTimeMillis();
			long timeElapsed = currentTime - startTime;
			if (timeElapsed > 7900.0 && timeElapsed < getResetTime() * 1000) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 2 s with the defaults; getExplodeTime, getFadeEnd and getResetTime give 7, 10 and 11.
	 */
	public int getFlashStart() {
		return countdownSeconds - flashSeconds;
	}
	
	public int getExplodeTime() {
		return countdownSeconds + 2;
	}
	
	public int getFadeEnd() {
		return countdownSeconds + 5;
	}
	
	public int getResetTime() {
		return countdownSeconds + 6;
	}
	
}
