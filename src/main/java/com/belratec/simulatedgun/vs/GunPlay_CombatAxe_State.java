/*
 * Holds the combat axe's bitmap, sound ids, animation timings and targets, shared by the processor
 * and the touch listener. Positions are fractions of the screen size and durations are
 * milliseconds compared against System.currentTimeMillis. throwStartTime and hitStartTime are -1
 * when idle. The listener sets one of them and then calls computeAngles to randomise the targets
 * and derive the angles. tick plays the hit sound and clears each start time once its total
 * duration has passed.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;

import java.util.Random;

public class GunPlay_CombatAxe_State extends GunPlayBaseState {

	public Point position;
	public Bitmap axeBitmap;
	public long windupDuration;
	
	public int hitSoundId;
	public long hitSoundDelay; //time from the start of the hit until the hit sound plays
	public long hitSlowDuration;
	public long hitPauseDuration;
	public long hitFallDuration;
	public long hitTotalDuration;
	public float hitEndAngle;
	public float hitStartAngle;
	
	// positions are fractions of the screen size
	public float hitTargetY;
	public float hitTargetX;
	public float hitSettleX;
	public float hitSettleY;
	
	public int throwSoundId;
	public long throwPhaseOneDuration;
	public long throwHoldDuration;
	public long throwReturnDuration;
	public long throwTotalDuration;
	public float throwAngle;
	public float throwTargetX; 
	public float throwTargetY;
	
	public long throwStartTime;
	public long hitStartTime;
	
	public long lastUpdateTime;

	public float aimX; //left edge of the axe as a fraction of the screen width
	
	public Random random;
	
	public GunPlay_CombatAxe_State() {
		position = new Point();
		windupDuration = 1000;

		//hit sequence settings
		hitSoundDelay = 500;
		hitSlowDuration = 200;
		hitPauseDuration = 750;
		hitFallDuration = 600;
		// The totals are fixed here from the phase lengths, 500 + 200 + 750 + 600 = 2050 ms, so
		// changing a phase later does not update the total.
		hitTotalDuration = hitSoundDelay + hitSlowDuration + hitPauseDuration + hitFallDuration;
		hitTargetY = -0.2f;
		hitTargetX = 0.6f;
		hitSettleX = -0.1f;
		hitSettleY = 0.5f;
		
		//throw settings
		throwPhaseOneDuration = 200;
		throwHoldDuration = 1000;
		throwReturnDuration = 1000;
		// The throw lasts 200 + 1000 + 1000 = 2200 ms.
		throwTotalDuration = throwPhaseOneDuration + throwHoldDuration + throwReturnDuration;
		throwTargetX = -0.1f;
		throwTargetY = 0.45f;
		
		aimX = 0.5f;
		
		released = false;
		throwStartTime = -1;
		hitStartTime = -1;
		lastUpdateTime = -1;
		
		random = new Random();
	}

	@Override
	public void loadAssets(Handler handler) {
		int id = 2130837668;
		// Loading runs only while the cache is not LOADED and ends by setting LOADED.
		if (cacheManager.getStatus() != CacheManager.LOADED) {

			cacheManager.reset();
			GlobalCacheManager.clear();

			info.initSoundPool();

			if (gunId == 2130837668) {
				id = 2130837668;
				throwSoundId = info.getSoundPool().load(GlobalObject.getContext(), 2131034124, 1);
				hitSoundId = info.getSoundPool().load(GlobalObject.getContext(), 2131034123, 1);
			} else {
				// Any other gunId loads id 0 and no sounds.
				id = 0;
			}
			
			if (axeBitmap == null || axeBitmap.isRecycled()) {
				cacheManager.load(id);
				axeBitmap = cacheManager.getBitmap(id);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}

			cacheManager.setStatus(CacheManager.LOADED);
			GlobalCacheManager.register(cacheManager);
		}
	}	
	
	@Override
	public void setGunInfo(GunInfo gunInfo) {
		this.info = gunInfo;
		this.gunId = gunInfo.resourceId;
	}
	
	/**
	 * These are package-private so the listener can call info.playSound directly.
	 */
	GunInfo info;
	int gunId;
	
	@Override
	public void tick() {
		super.tick();
		long now;
		
		// tick does nothing while both start times are -1, so lastUpdateTime keeps the time of the
		// last animated frame.
		if(throwStartTime > 0 || hitStartTime > 0){
			now = System.currentTimeMillis();
			
			// The sound fires on the single tick whose interval crosses hitSoundDelay, e.g. a
			// previous tick at 480 ms and this one at 510 ms after the start; a lastUpdateTime
			// from before the hit gives a negative gap, which is still below the delay.
			if(hitStartTime > 0){
				//play hit sound once
				if(lastUpdateTime - hitStartTime < hitSoundDelay && now - hitStartTime >= hitSoundDelay){
					//play sound
					info.playSound(hitSoundId, 0);
				}
			}
			
			lastUpdateTime = now;
			
			//reset throw status when appropriate
			if(throwStartTime > 0 && now - throwStartTime > throwTotalDuration){
				throwStartTime = -1;
			}
			
			if(hitStartTime > 0 && now - hitStartTime > hitTotalDuration){
				hitStartTime = -1;
			}
		}
	}
	
	/**
	 * The rest rectangle is the bitmap fitted into the screen area right of aimX, so with aimX at
	 * 0.5 the axe rests in the right half.
	 */
	public Rect getRestRect() {
		int screenWidth = DisplayManager.getScreenWidth();
		int screenHeight = DisplayManager.getScreenHeight();
		
		Rect fitArea = new Rect();
		fitArea.left = (int) (screenWidth * aimX);
		fitArea.top = 0;
		fitArea.right = screenWidth;
		fitArea.bottom = screenHeight;
		return GUtils.fitBitmap(fitArea, axeBitmap,
				null, 1);
	}
	
	/**
	 * Must run after a start time is set, because only the animation that has started gets random
	 * targets: hitSettleY falls in 0.1..0.3, throwTargetX in -0.125..-0.075, and throwTargetY
	 * within 0.4 of rel, the rest top as a screen fraction.
	 */
	public void computeAngles(){
		int screenWidth = DisplayManager.getScreenWidth();
		int screenHeight = DisplayManager.getScreenHeight();
		
		
		Rect restRect = getRestRect();
		if(restRect == null) return;
		float rel = (1.0f * restRect.top / screenHeight);
		float dx = 0;
		float dy = 0;
		
		//randomize the targets of the started animation
		if(hitStartTime > 0){
			hitSettleX = 0.05f * (random.nextFloat() - 0.5f) + 0.0f;
			hitSettleY = 0.2f + 0.2f * (random.nextFloat() - 0.5f);
			hitTargetY = -0.5f;
		}
		
		if(throwStartTime > 0){
			throwTargetX = -0.1f + 0.05f * (random.nextFloat() - 0.5f);
			throwTargetY = 0.8f * (random.nextFloat() - 0.5f) + rel;
		}
		
		try{
			hitEndAngle = -100;
			
			// hitStartAngle is atan of the vertical over the horizontal offset from rest to the
			// settle point, with the names dx and dy swapped; a horizontal gap of 0 is replaced by
			// 1.
			dx = (int) ((hitSettleY - rel) * screenHeight);
			dy = (int) ((hitSettleX - aimX) * screenWidth);
			if(dy == 0) dy = 1;
			
			float angle = (float) (Math.atan(dx / dy) * 180.0 / Math.PI);
			hitStartAngle = angle;
			
			// throwAngle is atan of the vertical over the horizontal offset to the throw target;
			// e.g. on a 1000 px wide screen, targetX -0.1 against aimX 0.5 gives -600, and with
			// 300 vertical the angle is about -26.6 degrees.
			dy = (int) ((throwTargetY - rel) * screenHeight);
			dx = (int) ((throwTargetX - aimX) * screenWidth);
			
			angle = (float) (Math.atan(dy / dx) * 180.0  / Math.PI);
			throwAngle = angle;
			
			
		} catch(Exception exp){
			//fall back to default angles
			hitEndAngle = -100;
			hitStartAngle = -10;
			throwAngle = 0;
		}
	}
}
