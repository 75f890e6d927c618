/*
 * Renders the crossbow screen each frame and owns the state that the touch listener changes. init
 * builds the state and listener, and start attaches a cache manager and begins loading assets.
 * Until the cache reports LOADED, draw only shows a loading screen. Once loaded, each draw stamps
 * frameTime, ends a finished shot by clearing cocked and nocked, then paints layers back to front
 * so the bow covers the nocked arrow and the upper string segment. Within the fire window the
 * arrow and string shift left by elapsed time times speedPerMs.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;

public class GunPlay_CrossBow_Processor implements IProcessor {
	
	private GunPlay_CrossBow_State state;
	private GunPlay_CrossBow_TouchListener touchListener;
	
	private int frameCounter = 0;
	
	/**
	 * Timestamp of the current frame, set once per draw so every drawing helper computes the same
	 * flight offset.
	 */
	long frameTime = System.currentTimeMillis();
	
	public GunPlay_CrossBow_State getState() {
		return state;
	}
	
	@Override
	public void draw(Canvas can) {
		if(state.getCacheManager() == null || !(state.getCacheManager().getStatus() == CacheManager.LOADED)) {
			GUtils.drawLoading(can, state);
			return;
		} else if(!state.released) {
			state.released = true;
			
			if(state.snapshot != null && !state.snapshot.isRecycled())
				state.snapshot.recycle();
		}
		
		state.tick();
		
		can.drawColor(Color.BLACK);
		
		frameTime = System.currentTimeMillis();
				
		// Once the window (200 ms as set by the state) has passed, the shot is over: cocked and
		// nocked are both cleared, so the next cycle starts from an unstrung bow.
		if(state.fireTime > 0 && frameTime - state.fireTime > state.fireWindow) {
			state.fireTime = -1;
			
			state.nocked = false;
			state.cocked = false;
		}
		
		drawCorner(can);
		
		drawNockedArrow(can);
		
		drawStringPull(can);
		
		drawBow(can);
		
		drawString(can);
		
		drawIdleArrow(can);
	}
	
	private Rect drawBow(Canvas can) {
		return GUtils.fitBitmap(state.getBowRect(), state.bowBitmap, can, 2);
	}
	
	private void drawNockedArrow(Canvas can) {
		if(state.cocked && state.nocked) {
			Rect arrowRect = state.getArrowRect(false);
			
			if(state.isWithinFireWindow(frameTime)) {
				// Example: on a 1000 px wide screen speedPerMs is 1000 / 200 = 5, so 100 ms after
				// firing the arrow sits 500 px left of its rest position.
				int offset = (int)((frameTime - state.fireTime) * state.speedPerMs);
				
				arrowRect.left -= offset;
				arrowRect.right -= offset;
			}
			
			GUtils.fitBitmap(arrowRect, state.arrowBitmap, can, 3);
		}
	}
	
	private void drawIdleArrow(Canvas can) {
		if(state.cocked && !state.nocked)
			GUtils.fitBitmap(state.getDraggedArrowRect(), state.arrowBitmap, can, 3);
	}
	
	private void drawString(Canvas can) {
		Point bowTip1 = state.getStringEndPoint(true);
		Point bowTip2 = state.getStringEndPoint(false);
		
		if(state.cocked) {
			Point centerPoint = state.getNockPoint();
			
			if(state.isWithinFireWindow(frameTime)) {
				int offset = (int)((frameTime - state.fireTime) * state.speedPerMs);
				
				centerPoint.x -= offset;
				
				Point pullPoint = state.getMaxPullPoint();
				
				// Clamped so the string stops at the max pull point while the arrow keeps flying.
				centerPoint.x = Math.max(centerPoint.x, pullPoint.x);
			}
			
			// Only the lower half is drawn here, over the bow; the upper half comes from
			// drawStringPull before the bow is painted.
			can.drawLine(centerPoint.x, centerPoint.y, bowTip2.x, bowTip2.y, state.paint);
		} else if(state.dragging) {
			can.drawLine(bowTip1.x, bowTip1.y, state.touchMovePoint.x, state.touchMovePoint.y, state.paint);
			can.drawLine(state.touchMovePoint.x, state.touchMovePoint.y, bowTip2.x, bowTip2.y, state.paint);
		} else {
			can.drawLine(bowTip1.x, bowTip1.y, bowTip2.x, bowTip2.y, state.paint);
		}
	}
	
	private void drawStringPull(Canvas can) {
		if(!state.cocked) return;
		
		Point bowTip1 = state.getStringEndPoint(true), centerPoint = state.getNockPoint();
		
		if(state.isWithinFireWindow(frameTime)) {
			int offset = (int)((frameTime - state.fireTime) * state.speedPerMs);
			
			centerPoint.x -= offset;
			
			Point pullPoint = state.getMaxPullPoint();
			
			centerPoint.x = Math.max(centerPoint.x, pullPoint.x);
		}
		
		can.drawLine(bowTip1.x, bowTip1.y, centerPoint.x, centerPoint.y, state.paint);
	}
	
	private void drawCorner(Canvas can) {
		GUtils.fitBitmap(state.getCornerRect(), state.cornerBitmap, can, 3);
	}
	
	@Override
	public void init(GunPlayView view, GunInfo gunInfo) {
		state = new GunPlay_CrossBow_State();
		touchListener = new GunPlay_CrossBow_TouchListener(this);
		
		state.setGunInfo(gunInfo);
	}

	/**
	 * True only for the crossbow drawable.
	 */
	public boolean matches(GunInfo gunInfo) {
		return gunInfo.resourceId == R.drawable.xbow;
	}

	@Override
	public void start() {
		// Needs init to have run first, since that is where the state is created.
		state.setCacheManager(new CacheManager());
		
		state.startCacheLoad();
	}

	@Override
	public Object getInputHandler() {
		return touchListener;
	}

	@Override
	public int getFrameInterval() {
		return 30;
	}

}
