/*
 * Turns touches into the crossbow's cock, nock and fire steps by changing the state owned by the
 * processor, and samples the accelerometer for shakes. Nothing is acted on until the state's cache
 * manager reports LOADED. Cocking and nocking each happen either through a press on the corner
 * rectangle or through a drag that is judged when the finger lifts. Firing needs a new press while
 * nocked and outside the fire window. The processor's draw loop reads these flags and clears them
 * once a shot's window has passed.
 */
package com.belratec.simulatedgun.vs;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;

public class GunPlay_CrossBow_TouchListener implements SensorListener, View.OnTouchListener {
	
	private GunPlay_CrossBow_Processor processor;
	
	private float lastX, lastY, lastZ;
	
	/**
	 * Starting at -1 lets the first sensor event pass the 100 ms gate and the first shake pass the
	 * 500 ms gate.
	 */
	private long lastSensorTime = -1, lastShakeTime = -1;
	
	public GunPlay_CrossBow_TouchListener(GunPlay_CrossBow_Processor processor) {
		this.processor = processor;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if(sensor == SensorManager.SENSOR_ACCELEROMETER) {
			GunPlay_CrossBow_State state = processor.getState();
			
			if(state == null || state.getCacheManager() == null || !(state.getCacheManager().getStatus() == CacheManager.LOADED))
				return;
			
			long curTime = System.currentTimeMillis();
			
			if ((curTime - lastSensorTime) >= 100) {
				long diffTime = (curTime - lastSensorTime);
				
				lastSensorTime = curTime;
				
				if(values == null || values.length <= 2) return;
				
				float x = values[SensorManager.DATA_X],
					y = values[SensorManager.DATA_Y],
					z = values[SensorManager.DATA_Z],
					
					speed = (Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ)) / diffTime * 10000;
				
				lastX = x;
				lastY = y;
				lastZ = z;
				
				// Detect vigorous shake...
				int shakeThreshold = 1500;
				
				if(speed > shakeThreshold) {
					// Shakes are spaced at least 500 ms apart and are ignored while the state's
					// cooldown is positive.
					if(lastSensorTime > 0 && state.cooldown <= 0 && (curTime - lastShakeTime) >= 500) {
						lastShakeTime = curTime;
						
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext());
						
						// A shake triggers no action on the crossbow.
						if(!sp.getBoolean("enable_shaketofire", true)) return;
					}
				}
			}
		}
	}
	
	@Override
	public boolean onTouch(View ignored, MotionEvent e) {
		GunPlay_CrossBow_State state = processor.getState();
		
		// Checked before trackTouch records this event.
		boolean downJustHappened = state.isPressStart(e);
		
		state.trackTouch(e);
		
		// The event is still tracked and consumed before assets load, so press tracking stays
		// current.
		if(state.getCacheManager() == null || !(state.getCacheManager().getStatus() == CacheManager.LOADED))
			return true;
		
		long curTime = System.currentTimeMillis();
		
		{
			if(downJustHappened && state.nocked) {
				// Blocks a second shot until the current flight window ends.
				if(!state.isWithinFireWindow(curTime)) {
					state.fire();
				}
			} else {
				int y = (int) e.getY(), x = (int) e.getX();
				
				// Each corner press advances one step: from unstrung to cocked, then from cocked
				// to nocked.
				if(downJustHappened && state.getCornerRect().contains(x, y)) {
					state.playCockSound();
					
					if(!state.cocked) {
						state.cocked = true;
						
						return true;
					} else if(!state.nocked) {
						state.nocked = true;
						
						return true;
					} else if(!state.isWithinFireWindow(curTime)) {
						state.fire();
						
						return true;
					}
				}
				
				// Not cocked, might be the start of a drag to cock...
				if(!state.cocked) {
					if(downJustHappened && state.getStringZone().contains(x, y)) {
						state.dragging = true;
					}
					
					// Judged on release: the string cocks only if the finger lifts inside the
					// square around the nock point, 0.2 of the screen height wide.
					if(!state.touching && state.dragging) {
						Rect r = state.getGrabZone();
						
						if(r.contains(x, y)) {
							state.cocked = true;
							
							state.gunInfo.playSound(state.pullSoundId, 0);
						}
					}
				} else if(!state.nocked && state.cocked) {
					if(downJustHappened && state.getPullZone(true).contains(x, y)) {
						state.touchDownPoint.x = x;
						state.touchDownPoint.y = y;
						
						state.dragging = true;
					}
					
					if(!state.touching && state.dragging) {
						Rect r = state.getArrowRect(true);
						
						// Rect.intersect shrinks r in place, but r is discarded, so only the true
						// or false result matters.
						if(r.intersect(state.getDraggedArrowRect())) {
							state.nocked = true;
							
							state.gunInfo.playSound(state.pullSoundId, 0);
						}
					}
				}
				
				// Any release ends the drag; while the drag lasts, the finger position is stored
				// for drawString and getDraggedArrowRect.
				if(!state.touching) state.dragging = false;
				
				if(state.dragging) {
					state.touchMovePoint.x = x;
					state.touchMovePoint.y = y;
				}
			}
		}
		
		return true;
	}

}
