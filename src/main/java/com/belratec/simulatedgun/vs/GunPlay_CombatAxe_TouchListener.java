/*
 * Turns screen presses and accelerometer shakes into axe actions. Both paths ignore input until
 * the state's cache is LOADED and then call triggerAxe. triggerAxe picks a throw or a hit at
 * random, stamps its start time and calls computeAngles so that draw has targets and angles. A new
 * action starts only while neither start time is set.
 */
package com.belratec.simulatedgun.vs;

import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;

public class GunPlay_CombatAxe_TouchListener implements SensorListener,
		View.OnTouchListener {
	protected GunPlay_CombatAxe_Processor processor;

	/**
	 * These hold the time and values of the last accepted accelerometer sample, used to measure
	 * the change rate between samples.
	 */
	private long lastSensorTime = -1;
	private float lastAccelX, lastAccelY, lastAccelZ;

	public GunPlay_CombatAxe_TouchListener(GunPlay_CombatAxe_Processor processor) {
		this.processor = processor;
	}
	
	// starts a random throw or hit unless one is already running
	private void triggerAxe(GunPlay_CombatAxe_State state){
		// Both start times are -1 when idle, so a running action blocks a new one until tick
		// clears it.
		if(state.throwStartTime < 0 && state.hitStartTime < 0){
			// nextInt(2) gives 0 or 1, an even split between throw and hit; only the throw plays
			// its sound here, while tick plays the hit sound after hitSoundDelay.
			int r = state.random.nextInt(2);
			
			if(r == 0){
				state.throwStartTime = System.currentTimeMillis();
				state.info.playSound(state.throwSoundId, 0);
			}
			
			if(r == 1){
				state.hitStartTime = System.currentTimeMillis();
			}
			
			// computeAngles runs after the start time is set, because it randomises only the
			// animation that has started.
			state.computeAngles();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GunPlay_CombatAxe_State state = processor.getState();
		if (state != null) {
			// Touch tracking is updated for every event before the cache check.
			state.isPressStart(event);
			state.trackTouch(event);

			// ignore touch events while caching
			if (state.getCacheManager() == null
					|| state.getCacheManager().getStatus() != CacheManager.LOADED) {
				return true;
			}

			if (state.cooldown > 0) {
				return false;
			}
			
			// Only a press triggers, and repeats are ignored while an action runs.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				triggerAxe(state);
			}
		}

		// Every event is consumed when the state exists, except during cooldown.
		return true;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			GunPlay_CombatAxe_State state = processor.getState();
			if (state != null) {
				if (state.getCacheManager() != null
						&& state.getCacheManager().getStatus() == CacheManager.LOADED) {
					// get current time for this acceleration reading
					long curTime = System.currentTimeMillis();

					// sample at most every 100 ms
					if ((curTime - lastSensorTime) >= 100) {

						// get elapsed time between readings in milliseconds
						long diffTime = (curTime - lastSensorTime);

						// update lastSensorTime
						lastSensorTime = curTime;

						if (values != null && values.length > 2) {
							float x = values[SensorManager.DATA_X];
							float y = values[SensorManager.DATA_Y];
							float z = values[SensorManager.DATA_Z];

							// calculate the change in motion
							float deltaX = Math.abs(x - lastAccelX);
							float deltaY = Math.abs(y - lastAccelY);
							float deltaZ = Math.abs(z - lastAccelZ);

							// calculate the rate of change
							float changeRate = (deltaX + deltaY + deltaZ)
									/ diffTime
									* 10000;

							// update lastAccel
							lastAccelX = x;
							lastAccelY = y;
							lastAccelZ = z;

							final float rateThreshold = 1500.0f;

							// Shake triggering can be turned off with the enable_shaketofire
							// preference, which defaults to true.
							if (changeRate > rateThreshold
									&& lastSensorTime > 0
									&& PreferenceManager.getDefaultSharedPreferences(
											GlobalObject.getContext())
											.getBoolean("enable_shaketofire",
													true)) {
								
								triggerAxe(state);
								
							}
						}
					}
				}
			}
		}
	}
}
