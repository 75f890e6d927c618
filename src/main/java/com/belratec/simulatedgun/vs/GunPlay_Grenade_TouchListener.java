/*
 * Turns touches into horizontal drags of the grenade sprite. A press inside the sprite starts a
 * drag, moves set dragDelta from the press point, and lifting folds dragDelta into dragOffset.
 * Input is ignored until the cache is LOADED, during cooldown, and once the grenade is armed. The
 * sensor callbacks do nothing.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Rect;
import android.hardware.SensorListener;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.simulatedgun.CacheManager;

/**
 * 实现对<code>GunPlayView</code>的<code>OnTouchListener</code>的实现
 * 
 * @see GunPlay_Grenade_Processor
 * @see GunPlay_Grenade_State
 *
 */
public class GunPlay_Grenade_TouchListener implements SensorListener, View.OnTouchListener {

	private GunPlay_Grenade_Processor processor;
	private long lastDownTime = -1;
	private long lastUpTime = -1;
	
	public GunPlay_Grenade_TouchListener(GunPlay_Grenade_Processor processor) {
		this.processor = processor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GunPlay_Grenade_State state = processor.getState();
		if (state == null) {
			return true;
		}
		
		boolean pressStart = state.isPressStart(event);
		state.trackTouch(event);
		boolean isCacheOk = (state.getCacheManager()!=null && state.getCacheManager().getStatus()==CacheManager.LOADED);
		if(isCacheOk){
			// Returns false during cooldown instead of consuming the event.
			if (state.cooldown > 0)
				return false;
			
			int y = (int) event.getY();
			int x = (int) event.getX();
			if (pressStart) {
				Rect rect = processor.getSpriteRect();
				if (rect.contains(x, y)) {
					state.touchPoint.x = x;
					state.touchPoint.y = y;
					state.dragging = true;
				}
			} else if (state.stage != state.stageArmed) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					state.dragging = false;
					// The offset never goes below 0; for example, offset 40 plus delta -60 becomes
					// 0.
					state.dragOffset += state.dragDelta;
					if (state.dragOffset < 0)
						state.dragOffset = 0;
					state.dragDelta = 0;
				}
				if (state.dragging) {
					state.dragDelta = x - state.touchPoint.x;
					// Clamps so the sprite cannot move left of its rest position; for example,
					// with offset 30 a move 50 px left gives delta -30.
					if (state.dragDelta + state.dragOffset < 0) {
						state.dragDelta = -1 * state.dragOffset;
					}
				}
			}
		}
		return true;
	}
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}
	@Override
	public void onSensorChanged(int sensor, float[] values) {
	}
}
