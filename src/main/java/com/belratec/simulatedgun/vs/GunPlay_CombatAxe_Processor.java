/*
 * Draws the combat axe and animates its throw and hit sequences from the timing fields of
 * GunPlay_CombatAxe_State. init builds the state and touch listener, and start gives the state a
 * new CacheManager and begins loading. Until the cache reports LOADED, draw shows only the loading
 * screen. On each frame, draw ticks the state, which clears finished animations. It then moves the
 * axe away from its rest rectangle by linear interpolation over the elapsed time of whichever
 * animation is running, rotating the canvas when the angle is non-zero.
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

public class GunPlay_CombatAxe_Processor implements IProcessor {
    protected GunPlayView view;
    protected GunPlay_CombatAxe_TouchListener touchListener;
    protected GunPlay_CombatAxe_State state;

    public GunPlay_CombatAxe_Processor() {
    }

    @Override
	public void draw(Canvas canvas) {
        // tick runs before the timestamps are read, so an animation past its total duration is
        // already cleared and the axe is drawn at rest.
        state.tick();

        long now = System.currentTimeMillis();

        if (state.getCacheManager() != null
                && state.getCacheManager().getStatus() == CacheManager.LOADED) {

            // Recycle the snapshot once the assets are loaded
            if (!state.released) {
                // The released flag makes the snapshot recycle happen once per state; the state
                // constructor sets it to false.
                state.released = true;

                if (state.snapshot != null
                        && state.snapshot.isRecycled() == false) {
                    state.snapshot.recycle();
                }
            }

            canvas.drawColor(Color.BLACK);

            drawAxe(canvas, now);
            
        } else {
            // Axe is not ready
            GUtils.drawLoading(canvas, state);
        }
    }

    // Moves the axe along the running throw or hit animation and draws it
    private Rect drawAxe(Canvas canvas, long now) {
        int screenWidth = DisplayManager.getScreenWidth();
        int screenHeight = DisplayManager.getScreenHeight();
        // Every phase offsets this rest rectangle; the targets are screen fractions, so each shift
        // is target times screen size minus the rest edge, scaled by the progress of the phase.
        Rect axeRect = state.getRestRect();
        
        int angle = 0;
        if (state.throwStartTime > 0) {
        	// Elapsed time is capped at throwTotalDuration, so the return factor never goes below
        	// zero and the axe ends exactly at rest.
        	long timeElapsed = Math.min(now - state.throwStartTime, state.throwTotalDuration);
        	
        	// throwAngle from computeAngles applies in the hold and return phases; phase one
        	// replaces it with the spin.
        	angle = (int) state.throwAngle;
        	// Outbound phase: the axe moves linearly to the throw target while turning five full
        	// turns in the negative direction; e.g. at 100 of 200 ms it is halfway there at an
        	// angle of -900.
        	if(timeElapsed <= state.throwPhaseOneDuration){
        		long shiftX = (long) ((state.throwTargetX * screenWidth - axeRect.left) * timeElapsed / state.throwPhaseOneDuration);
        		long shiftY = (long) ((screenHeight * state.throwTargetY - axeRect.top) * timeElapsed / state.throwPhaseOneDuration);
        		axeRect.left += shiftX;
        		axeRect.right += shiftX;
        		axeRect.top += shiftY;
        		axeRect.bottom += shiftY;
        		
        		angle = (int) (1.0f * timeElapsed / state.throwPhaseOneDuration * 360.0f * -5.0f);
        	} else if(timeElapsed <= state.throwPhaseOneDuration + state.throwHoldDuration){
        		long shiftX = (long) (screenWidth * state.throwTargetX - axeRect.left);
        		long shiftY = (long) (state.throwTargetY * screenHeight - axeRect.top);
        		axeRect.left += shiftX;
        		axeRect.right += shiftX;
        		axeRect.top += shiftY;
        		axeRect.bottom += shiftY;
        	} else {
        		
        		// Return phase: the offset shrinks linearly to zero; e.g. 500 ms into a 1000 ms
        		// return, the axe sits halfway between the target and rest.
        		long returnPeriod = state.throwReturnDuration;
        		long shiftX = (long) ((screenWidth * state.throwTargetX - axeRect.left) * (returnPeriod - (timeElapsed - state.throwPhaseOneDuration - state.throwHoldDuration)) / returnPeriod);
        		long shiftY = (long) ((state.throwTargetY * screenHeight - axeRect.top) * (returnPeriod - (timeElapsed - state.throwPhaseOneDuration - state.throwHoldDuration)) / returnPeriod);
        		axeRect.left += shiftX;
        		axeRect.right += shiftX;
        		axeRect.top += shiftY;
        		axeRect.bottom += shiftY;
        		
        	}
        	
        } else if(state.hitStartTime > 0) {
        	// The hit moves to the hit target at a fixed 20 degrees over hitSoundDelay, swings to
        	// the settle point while turning from hitStartAngle to hitEndAngle, pauses there, and
        	// then falls back to rest.
        	long timeElapsed = Math.min(now - state.hitStartTime, state.hitTotalDuration);
        	
        	if(timeElapsed <= state.hitSoundDelay){
        		long shiftX = (long) ((state.hitTargetX * screenWidth - axeRect.left) * timeElapsed / state.hitSoundDelay);
        		long shiftY = (long) ((screenHeight * state.hitTargetY - axeRect.top) * timeElapsed / state.hitSoundDelay);
        		axeRect.left += shiftX;
        		axeRect.right += shiftX;
        		axeRect.top += shiftY;
        		axeRect.bottom += shiftY;
        		
        		angle = 20;
        	} else if(timeElapsed <= state.hitSoundDelay + state.hitSlowDuration){
        		// The settle shift is measured from the rect already moved to the hit target, so
        		// the two shifts add up to a move from the target to the settle point.
        		long timeElapsedSettle = timeElapsed - state.hitSoundDelay;
        		
        		long shiftX = (long) (state.hitTargetX * screenWidth - axeRect.left);
        		long shiftY = (long) (state.hitTargetY * screenHeight - axeRect.top);
        		axeRect.left += shiftX;
        		axeRect.right += shiftX;
        		axeRect.top += shiftY;
        		axeRect.bottom += shiftY;
        		
        		shiftX = (long) ((state.hitSettleX * screenWidth - axeRect.left) * timeElapsedSettle / state.hitSlowDuration);
        		shiftY = (long) ((screenHeight * state.hitSettleY - axeRect.top) * timeElapsedSettle / state.hitSlowDuration);
        		axeRect.left += shiftX;
        		axeRect.right += shiftX;
        		axeRect.top += shiftY;
        		axeRect.bottom += shiftY;
        		
        		angle = (int) (state.hitStartAngle + (state.hitEndAngle - state.hitStartAngle) * timeElapsedSettle / state.hitSlowDuration);
        		
        	} else if(timeElapsed <= state.hitSoundDelay + state.hitSlowDuration + state.hitPauseDuration){
        		long shiftX = (long) (state.hitSettleX * screenWidth - axeRect.left);
        		long shiftY = (long) (screenHeight * state.hitSettleY - axeRect.top);
        		axeRect.left += shiftX;
        		axeRect.right += shiftX;
        		axeRect.top += shiftY;
        		axeRect.bottom += shiftY;
        		
        		angle = (int) (state.hitEndAngle);
        	} else {
        		long timeElapsedFall = timeElapsed - (state.hitSoundDelay + state.hitSlowDuration + state.hitPauseDuration);
        		
        		// The fall scales the settle offset down to zero; e.g. 300 ms into a 600 ms fall,
        		// half the offset remains.
        		long shiftX = (long) (state.hitSettleX * screenWidth - axeRect.left) * (state.hitFallDuration - timeElapsedFall)/ state.hitFallDuration;
        		long shiftY = (long) (screenHeight * state.hitSettleY - axeRect.top) * (state.hitFallDuration - timeElapsedFall)/ state.hitFallDuration;
        		axeRect.left += shiftX;
        		axeRect.right += shiftX;
        		axeRect.top += shiftY;
        		axeRect.bottom += shiftY;
        		
        		angle = (int) state.hitStartAngle;
        	}
        	
        }
        
        Rect rect = null;
        // The rotation is about the rect centre, and save and restore keep it from affecting later
        // draws; an angle of 0 draws without rotating.
        if(angle != 0){
        	canvas.save();
    		canvas.rotate(angle, axeRect.centerX(), axeRect.centerY());
    		rect = GUtils.fitBitmap(axeRect, state.axeBitmap, canvas, 1);
    		canvas.restore();
        } else {
        	rect = GUtils.fitBitmap(axeRect, state.axeBitmap, canvas, 1);
        }

        return rect;
    }

    @Override
    public void init(GunPlayView mainView, GunInfo mInfo) {
        // start must follow init, because it uses the state created here.
        this.view = mainView;
        state = new GunPlay_CombatAxe_State();
        touchListener = new GunPlay_CombatAxe_TouchListener(this);
        state.setGunInfo(mInfo);
    }

    public boolean isSupported(GunInfo info) {
        // Matches one resource id only.
        return (info.resourceId == 2130837668);
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void start() {
        state.setCacheManager(new CacheManager());
        state.startCacheLoad();
    }

    @Override
    public Object getInputHandler() {
        return getTouchListener();
    }

	public GunPlay_CombatAxe_State getState() {
		return state;
	}

	@Override
	public int getFrameInterval() {
		return 30;
	}
}
