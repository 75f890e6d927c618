/*
 * Holds the knife bitmap, sound ids, and the timing and geometry of three motions: stab, throw and
 * spin, each active while its start time is positive. Positions are fractions of screen width or
 * height, so values outside 0..1 lie off screen. tick expires finished motions and plays the hit
 * sound. prepareTrajectory randomizes targets and computes the tilt angles for whichever motions
 * have a start time set, so it needs to run after that start time is set. getKnifeRect gives the
 * rest rect from which every motion starts.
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

public class GunPlay_Knife_State extends GunPlayBaseState {
	public Bitmap knifeBitmap;
	public Point touchPoint = new Point();
	public int soundStart, soundSwing, soundHit;
	public boolean spinClockwise;
	public int spinTurns;
	public long spinDuration = 1000;
	
	public long phaseOneMs = 500;
	public long phaseTwoMs = 200;
	public long phaseThreeMs = 750;
	public long phaseFourMs = 600;
	/**
	 * Field initializers run in order, so this totals the values above: 2050 ms.
	 */
	public long throwTotalMs = phaseOneMs + phaseTwoMs + phaseThreeMs + phaseFourMs;
	
	public float startY = -0.2f;
	public float targetX = 0.6f;
	public float exitX = -0.1f;
	public float exitY = 0.5f;
	
	public long stabPhaseOneMs = 200;
	public long stabPhaseTwoMs = 500;
	public long stabPhaseThreeMs = 1000;
	/**
	 * 1700 ms with the defaults.
	 */
	public long stabTotalMs = stabPhaseOneMs + stabPhaseTwoMs + stabPhaseThreeMs;
	
	public float stabX = -0.1f;
	public float stabY = 0.45f;
	/**
	 * The rest rect starts one third of the way across the screen.
	 */
	public float leftEdgeFraction = 1f / 3f;
	
	public long stabStart = -1;
	public long throwStart = -1;
	public long spinStart = -1;
	public long lastTime = -1;
	
	public GunPlay_Knife_State() {
		super();
		released = false;
	}

	public Random random = new Random();
	@Override
	public void loadAssets(Handler handler) {
		if (cacheManager.getStatus() == CacheManager.LOADED)
			return;
		
		cacheManager.reset();
		GlobalCacheManager.clear();
		info.initSoundPool();
		
		int knifeImageId = 0;
		// Both ids load the same three sounds and use their own id as the image; any other id
		// leaves the image id at 0.
		if (gunId == 2130837669) {
			knifeImageId = 2130837669;
			soundStart = info.getSoundPool().load(GlobalObject.getContext(), 2131034164, 1);
			soundSwing = info.getSoundPool().load(GlobalObject.getContext(), 2131034165, 1);
			soundHit = info.getSoundPool().load(GlobalObject.getContext(), 2131034166, 1);
		}
		if (gunId == 2130837678) {
			knifeImageId = 2130837678;
			soundStart = info.getSoundPool().load(GlobalObject.getContext(), 2131034164, 1);
			soundSwing = info.getSoundPool().load(GlobalObject.getContext(), 2131034165, 1);
			soundHit = info.getSoundPool().load(GlobalObject.getContext(), 2131034166, 1);
		}
		
		if (knifeBitmap == null || knifeBitmap.isRecycled()) {
			cacheManager.load(knifeImageId); // 启动缓存操作
			knifeBitmap = cacheManager.getBitmap(knifeImageId);
			if(handler!=null)
				handler.sendEmptyMessage(0);
		}
		
		cacheManager.setStatus(CacheManager.LOADED);
		GlobalCacheManager.register(cacheManager);
	}

	int gunId;
	GunInfo info;

	@Override
	public void setGunInfo(GunInfo info) {
		this.info = info;
		gunId = info.resourceId;
	}
	
	@Override
	public void tick() {
		super.tick();
		if (stabStart > 0 || throwStart > 0 || spinStart > 0) {
			long currentTime = System.currentTimeMillis();
			// The hit sound plays once per throw, on the first frame at or past 500 ms, because
			// lastTime still holds the previous frame's time.
			if (throwStart > 0 && lastTime - throwStart < phaseOneMs && currentTime - throwStart >= phaseOneMs) {
				info.playSound(soundHit, 0);
			}
			lastTime = currentTime;
			// A start time goes back to -1 once its motion's total time has passed, which ends
			// that motion in drawKnife.
			if (stabStart > 0 && currentTime - stabStart > stabTotalMs)
				stabStart = -1;
			if (throwStart > 0 && currentTime - throwStart > throwTotalMs)
				throwStart = -1;
			if (spinStart > 0 && currentTime - spinStart > spinDuration)
				spinStart = -1;
		}
	}

	public Rect getKnifeRect() {
		int width = DisplayManager.getScreenWidth();
		int height = DisplayManager.getScreenHeight();
		Rect rect = new Rect();
		// The knife is fitted into the part of the screen right of the first third, at full
		// height.
		rect.left = (int) (width * leftEdgeFraction);
		rect.top = 0;
		rect.right = width;
		rect.bottom = height;
		return GUtils.fitBitmap(rect, knifeBitmap, null, 1);
	}

	public void prepareTrajectory() {
		int width = DisplayManager.getScreenWidth();
		int height = DisplayManager.getScreenHeight();
		Rect knifeRect = getKnifeRect();
		
		if (knifeRect != null) {
			// Top of the rest rect as a fraction of screen height.
			float knifeTop = knifeRect.top * 1f / height;
			if (throwStart > 0) {
				startAbove = random.nextBoolean();
				// exitX falls in [-0.125, -0.075) and exitY in [0.4, 0.6). startY is -0.2, above
				// the top, or 1.2, below the bottom.
				exitX = -0.1f + 0.05f * (random.nextFloat() - 0.5f);
				exitY = 0.5f + 0.2f * (random.nextFloat() - 0.5f);
				// startAbove decides whether the throw starts above the top (-0.2) or below the
				// bottom (1.2).
				if (startAbove) {
					startY = -0.2f;
				} else {
					startY = 1.2f;
				}
			}
			
			if (stabStart > 0) {
				stabX = -0.1f + 0.05f * (random.nextFloat() - 0.5f);
				// stabY lies within 0.4 of the rest top, and spinTurns is 2 or 3.
				stabY = knifeTop + 0.8f * (random.nextFloat() - 0.5f);
			}
			
			if (spinStart > 0) {
				spinClockwise = random.nextBoolean();
				spinTurns = 2 + random.nextInt(2);
			}
			
			try {
				// Each angle is atan of dy/dx in degrees, between -90 and 90. For example, with
				// width and height 1000, startY -0.2, exitY 0.5, targetX 0.6 and exitX -0.1, dy/dx
				// is 700 / -700, giving -45 degrees. A zero dx with nonzero dy divides a float by
				// zero, giving infinity and thus 90 or -90 degrees.
				int offsetY = (int) ((exitY - startY) * height);
				int offsetX = (int) ((exitX - targetX) * width);
				angleStart = (float) (180 * Math.atan(1f * offsetY / offsetX) / Math.PI);
				
				offsetY = (int) ((exitY - knifeTop) * height);
				offsetX = (int) ((exitX - leftEdgeFraction) * width);
				angleMid = (float) (180 * Math.atan(1f * offsetY / offsetX) / Math.PI);
				
				offsetY = (int) (height * (stabY - knifeTop));
				offsetX = (int) (width * (stabX - leftEdgeFraction));
				angleEnd = (float) (180 * Math.atan(1f * offsetY / offsetX) / Math.PI);
			} catch (Exception e) {
				// Fixed angles used instead if the computation above throws.
				angleStart = -20;
				angleMid = -10;
				angleEnd = 0;
			}
		}
	}
	
	/**
	 * Tilts in degrees, set by prepareTrajectory: angleStart for throw phases two and three,
	 * angleMid for the throw's return, and angleEnd for the whole stab.
	 */
	public float angleStart, angleMid, angleEnd;
	
	public boolean startAbove;
	
}
