/*
 * Turns player input into state changes for the launcher. A touch or a strong shake fires while
 * the phase is LOADING. During AIM, dragging the back part onto the slot reloads and returns to
 * LOADING. Firing sets cooldown to a full cycle, which the processor's draw loop counts down, and
 * input is ignored until it reaches zero. The listener reads the state through the processor on
 * every event, so the processor must already be initialised.
 */
package com.belratec.simulatedgun.vs;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;

public class GunPlay_RocketLauncher_TouchListener 

	implements SensorListener, android.view.View.OnTouchListener 
{
	private GunPlay_RocketLauncher_Processor processor;
	
	public GunPlay_RocketLauncher_TouchListener(
			GunPlay_RocketLauncher_Processor processor) {	
		this.processor = processor;
	}

	private long lastSampleTime = -1;
	private long lastShakeTime = -1;
	private float lastX, lastY, lastZ;

	/**
	 * Starts a shot: sound, vibration, then FIRING with cooldown set to cycleFrames so drawFiring
	 * runs its full animation.
	 */
	private void fireRocket() {
		GunPlay_RocketLauncher_State state = processor.getState();
		
		if (state != null) {
			state.info.playFireSound();
			GUtils.vibrate(200);
			state.phase = state.PHASE_FIRING;
			state.cooldown = state.cycleFrames;
		}
	}
	
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {

			GunPlay_RocketLauncher_State state = processor.getState();
			
			if (state == null)
				return;

			if(state.getCacheManager() == null || state.getCacheManager().getStatus() != CacheManager.LOADED)
			{
				// still loading...
				return;
			}

			long curTime = System.currentTimeMillis();
			// only allow one update every 100ms.
			if ((curTime - lastSampleTime) >= 100) {
				long diffTime = (curTime - lastSampleTime);
				lastSampleTime = curTime;

				if (values == null || values.length < 3)
					return;

				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];
				// Sum of axis changes per millisecond, times 10000: a total change of 15 over 100
				// ms gives exactly 1500, which does not pass the test below.
				float speed = (Math.abs(x - lastX) + Math.abs(y - lastY) +
						Math.abs(z - lastZ)) / diffTime * 10000;
				lastX = x;
				lastY = y;
				lastZ = z;

				if (speed > 1500) {
					if (lastSampleTime > 0) {
						if (state.cooldown <= 0) {
							// Shakes less than 500 ms apart count once.
							if (curTime - lastShakeTime >= 500) {
								lastShakeTime = curTime;
								// this is the shake.
								SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(GlobalObject.getContext());
								if (prefs.getBoolean("enable_shaketofire", true)
										== false) // user wants the button, not the
									//shake
								{
									//cancel this routine.
									return;
								}

								if (state.phase == state.PHASE_LOADING) {
									fireRocket();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GunPlay_RocketLauncher_State state;
		state = processor.getState();

		if (state == null)
			return true;
		
		boolean pressStart = state.isPressStart(event);
		
		state.trackTouch(event);
		
		if(state.getCacheManager() == null || state.getCacheManager().getStatus() != CacheManager.LOADED)
		{
			// still loading...
			return true;
		}

		// Returning false leaves touches unconsumed while a shot animation is running.
		if (state.cooldown > 0)
			return false;

		int ix = (int) event.getX();
		int iy = (int) event.getY();

		if(state.phase == state.PHASE_LOADING)
		{
			// the only thing they CAN do in this case is shoot the rocket launcher.
			if (pressStart) {
				fireRocket();
			}
		}
		
		if(state.phase ==state.PHASE_AIM)
		{
			if (event.getAction() == MotionEvent.ACTION_UP) {
				//if we got dropped off in our slot, we are reloaded!
				Rect slot = processor.getSlotRect();
				Rect dragged = processor.getDraggedRect(null);
				// A drop outside the slot ends the drag; the part then snaps back to the bottom
				// strip.
				state.dragging = false;
				if(slot.intersect(dragged))
				{					
					state.info.playSound(state.soundId,0);
					state.phase = state.PHASE_LOADING;
					return true;
				}
			}
			if (pressStart) {
				Rect grabRect = processor.getDraggedRect(null);
				// The grab area is extended upward by its own height: a strip from 600 to 720
				// accepts presses from 480.
				grabRect.top -= grabRect.height();
				if (grabRect.contains(ix,iy)) {

					state.touchDown.x = ix;
					state.touchDown.y = iy;	
					state.dragging = true;					
				}
			}
			if(state.dragging)
			{
				state.touchPos.x = ix;
				state.touchPos.y = iy;
			}
		}	

		return true;
	}
}
