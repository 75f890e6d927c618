/*
 * Draws the knife each frame and animates it with one of three motions whose start times live in
 * GunPlay_Knife_State: stab, throw and spin, checked in that order. draw calls state.tick first,
 * which clears the start times of finished motions. It then either shows the loading screen or
 * clears to black and draws the knife. Every motion begins from the rest rect given by
 * getKnifeRect and moves linearly, phase by phase, toward targets expressed as fractions of the
 * screen size. init must precede start and draw, and start installs a new CacheManager whose
 * LOADED status gates drawing.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;

public class GunPlay_Knife_Processor implements IProcessor {

	/**
	 * Phase lengths with the defaults: a stab moves out for 200 ms, holds 500 ms and returns over
	 * 1000 ms. A throw moves to the entry point over 500 ms, on to the exit over 200 ms, holds 750
	 * ms and returns over 600 ms. A spin turns over 1000 ms.
	 */
	private Rect drawKnife(Canvas canvas, long currentTime) {
		int screenWidth = DisplayManager.getScreenWidth();
		int screenHeight = DisplayManager.getScreenHeight();
		Rect knifeRect = state.getKnifeRect();
		
		int angle = 0;
		if (state.stabStart > 0) {
			
			long stabElapsed = currentTime - state.stabStart;
			// Clamping to the total keeps a late frame at the end of the last phase, which is back
			// at rest.
			stabElapsed = Math.min(stabElapsed, state.stabTotalMs);
			// The whole stab uses angleEnd.
			angle = (int) (state.angleEnd);
			if (stabElapsed <= state.stabPhaseOneMs) {
				// Linear move from rest toward the stab point. For example, with rest left 300,
				// width 1000 and stabX -0.1, at 100 ms moveX = (-100 - 300) * 100 / 200 = -200, so
				// left becomes 100.
				long moveX = (long) ((screenWidth * state.stabX - knifeRect.left) * stabElapsed / state.stabPhaseOneMs);
				long moveY = (long) ((state.stabY * screenHeight - knifeRect.top) * stabElapsed / state.stabPhaseOneMs);
				knifeRect.left = (int) (knifeRect.left + moveX);
				knifeRect.right = (int) (knifeRect.right + moveX);
				knifeRect.top = (int) (knifeRect.top + moveY);
				knifeRect.bottom = (int) (knifeRect.bottom + moveY);
			} else if (stabElapsed <= state.stabPhaseOneMs + state.stabPhaseTwoMs) {
				long moveX = (long) (screenWidth * state.stabX - knifeRect.left);
				long moveY = (long) (state.stabY * screenHeight - knifeRect.top);
				knifeRect.left = (int) (knifeRect.left + moveX);
				knifeRect.right = (int) (knifeRect.right + moveX);
				knifeRect.top = (int) (knifeRect.top + moveY);
				knifeRect.bottom = (int) (knifeRect.bottom + moveY);
			} else {
				stabElapsed -= state.stabPhaseOneMs + state.stabPhaseTwoMs;
				// The time left in the return phase scales the offset down to 0 by the end.
				long milliLeft = state.stabPhaseThreeMs - stabElapsed;
				long moveX = (long) ((screenWidth * state.stabX - knifeRect.left) * milliLeft / state.stabPhaseThreeMs);
				long moveY = (long) ((state.stabY * screenHeight - knifeRect.top) * milliLeft / state.stabPhaseThreeMs);
				knifeRect.left = (int) (knifeRect.left + moveX);
				knifeRect.right = (int) (knifeRect.right + moveX);
				knifeRect.top = (int) (knifeRect.top + moveY);
				knifeRect.bottom = (int) (knifeRect.bottom + moveY);
			}
		} else if (state.throwStart > 0) {
			long throwElapsed = currentTime - state.throwStart;
			throwElapsed = Math.min(throwElapsed, state.throwTotalMs);
			if (throwElapsed <= state.phaseOneMs) {
				long moveX = (long) ((state.targetX * screenWidth - knifeRect.left) * throwElapsed / state.phaseOneMs);
				// Phase one slides toward (targetX, startY), which is above or below the screen
				// depending on startY, tilted 20 degrees.
				long moveY = (long) ((screenHeight * state.startY - knifeRect.top) * throwElapsed / state.phaseOneMs);
				knifeRect.left = (int) (knifeRect.left + moveX);
				knifeRect.right = (int) (knifeRect.right + moveX);
				knifeRect.top = (int) (knifeRect.top + moveY);
				knifeRect.bottom = (int) (knifeRect.bottom + moveY);
				angle = 20;
			} else if (throwElapsed <= state.phaseOneMs + state.phaseTwoMs) {
				// Phase two starts from the phase-one end point and interpolates toward the exit
				// point at angleStart.
				throwElapsed -= state.phaseOneMs;
				long moveX = (long) (state.targetX * screenWidth - knifeRect.left);
				long moveY = (long) (state.startY * screenHeight - knifeRect.top);
				knifeRect.left = (int) (knifeRect.left + moveX);
				knifeRect.right = (int) (knifeRect.right + moveX);
				knifeRect.top = (int) (knifeRect.top + moveY);
				knifeRect.bottom = (int) (knifeRect.bottom + moveY);
				moveX = (long) ((state.exitX * screenWidth - knifeRect.left) * throwElapsed / state.phaseTwoMs);
				moveY = (long) ((screenHeight * state.exitY - knifeRect.top) * throwElapsed / state.phaseTwoMs);
				knifeRect.left = (int) (knifeRect.left + moveX);
				knifeRect.right = (int) (knifeRect.right + moveX);
				knifeRect.top = (int) (knifeRect.top + moveY);
				knifeRect.bottom = (int) (knifeRect.bottom + moveY);
				angle = (int) (state.angleStart);
			} else if (throwElapsed <= state.phaseOneMs + state.phaseTwoMs + state.phaseThreeMs) {
				long moveX = (long) (state.exitX * screenWidth - knifeRect.left);
				long moveY = (long) (screenHeight * state.exitY - knifeRect.top);
				knifeRect.left = (int) (knifeRect.left + moveX);
				knifeRect.right = (int) (knifeRect.right + moveX);
				knifeRect.top = (int) (knifeRect.top + moveY);
				knifeRect.bottom = (int) (knifeRect.bottom + moveY);
				angle = (int) (state.angleStart);
			} else {
				// The last phase returns from the exit point to rest at angleMid.
				throwElapsed -= state.phaseOneMs + state.phaseTwoMs + state.phaseThreeMs;
				long moveX = (long) (state.exitX * screenWidth - knifeRect.left) * (state.phaseFourMs - throwElapsed) / state.phaseFourMs;
				long moveY = (long) (screenHeight * state.exitY - knifeRect.top) * (state.phaseFourMs - throwElapsed) / state.phaseFourMs;
				knifeRect.left = (int) (knifeRect.left + moveX);
				knifeRect.right = (int) (knifeRect.right + moveX);
				knifeRect.top = (int) (knifeRect.top + moveY);
				knifeRect.bottom = (int) (knifeRect.bottom + moveY);
				angle = (int) (state.angleMid);
			}
		} else if (state.spinStart > 0) {
			long spinElapsed = currentTime - state.spinStart;
			spinElapsed = Math.min(spinElapsed, state.spinDuration);
			// One full turn per spinTurns, negative when spinClockwise is false; for example, 2
			// turns at 500 of 1000 ms gives 360 degrees.
			int angleChange = 360 * state.spinTurns;
			angleChange = state.spinClockwise ? angleChange : -1 * angleChange;
			angle = (int) (angleChange * spinElapsed / state.spinDuration);
		}
		
		Rect rect = null;
		// A zero angle skips save, rotate and restore; otherwise restore keeps the rotation from
		// leaking into later drawing. A spin pivots 20% of the width right of and 15% of the
		// height below the centre, while the other motions pivot on the centre.
		if (angle != 0) {
			canvas.save();
			if (state.spinStart > 0) {
				canvas.rotate(angle, knifeRect.centerX() + 0.2f * knifeRect.width(), knifeRect.centerY() + 0.15f * knifeRect.height());
			} else {
				canvas.rotate(angle, knifeRect.centerX(), knifeRect.centerY());
			}
			rect = GUtils.fitBitmap(knifeRect, state.knifeBitmap, canvas, 1);
			canvas.restore();
		} else {
			rect = GUtils.fitBitmap(knifeRect, state.knifeBitmap, canvas, 1);
		}
		
		return rect;
	}

	public GunPlay_Knife_State getState() {
		return state;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// tick runs first, so motions that have ended are cleared before this frame is drawn.
		state.tick();
		long currentTime = System.currentTimeMillis();
		boolean isCacheOk = (state.getCacheManager()!=null && state.getCacheManager().getStatus()==CacheManager.LOADED);
		if(isCacheOk){
			// Recycles the snapshot once, on the first loaded frame.
			if (!state.released) {
				state.released = true;
				if (state.snapshot != null && !state.snapshot.isRecycled()) {
					state.snapshot.recycle();
				}
			}
			canvas.drawColor(Color.BLACK);
			drawKnife(canvas, currentTime);
		}else {
			GUtils.drawLoading(canvas, state);
		}
	}
	
	@Override
	public void init(GunPlayView view, GunInfo info) {
		this.view = view;
		state = new GunPlay_Knife_State();
		touchListener = new GunPlay_Knife_TouchListener(this);
		
		state.setGunInfo(info);
	}
	
	public boolean isSupported(GunInfo gi) {
		// Matches the two resource ids that loadAssets recognizes.
		return gi.resourceId == 2130837669||gi.resourceId == 2130837678;
	}

	protected GunPlayView view;
	protected GunPlay_Knife_State state;
	protected GunPlay_Knife_TouchListener touchListener;
	/**
	 * 获得当前<code>GunPlay_Knife_Processor</code> 的<code>OnTouchListener</code>
	 * @return 当前<code>GunPlay_Knife_Processor</code> 的<code>OnTouchListener</code>
	 */
	public View.OnTouchListener getTouchListener() {
		return touchListener;
	}

	@Override
	public void start() {
		// A new CacheManager on each start; draw shows the loading screen until it reports LOADED.
		state.setCacheManager(new CacheManager());
		state.startCacheLoad();
	}

	@Override
	public Object getInputHandler() {
		return getTouchListener();
	}

	@Override
	public int getFrameInterval() {
		return 30;
	}
	
}
