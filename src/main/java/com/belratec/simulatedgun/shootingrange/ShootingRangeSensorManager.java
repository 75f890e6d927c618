package com.belratec.simulatedgun.shootingrange;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

/**
 * Reads the orientation sensor for the range: turning and tilting the device (held in landscape)
 * pan the view, and the size of the last change measures hand shake.
 */
public class ShootingRangeSensorManager implements SensorListener {
	// pan speed in pixels per second for each degree turned since the last read (one 0.1 s tick)
	private static final float SPEED = 100;
	public SensorManager sensorManager;
	private boolean started;
	private float pitch, roll, deltaX, deltaY, deviation;

	public synchronized void reset() {
		started = false;
		deltaX = deltaY = deviation = 0;
	}

	public synchronized float getDeltaX() {
		float d = deltaX * SPEED;
		deltaX = 0;
		return d;
	}

	public synchronized float getDeltaY() {
		float d = deltaY * SPEED;
		deltaY = 0;
		return d;
	}

	public synchronized float getDeviation() {
		return deviation;
	}

	@Override
	public synchronized void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ORIENTATION)
			return;
		if (started) {
			// pitch runs -180..180: a step across the end is a small turn
			float dx = (values[1] - pitch + 540) % 360 - 180;
			float dy = values[2] - roll;
			deltaX += dx;
			deltaY += dy;
			deviation = (Math.abs(dx) + Math.abs(dy)) / 100;
		}
		pitch = values[1];
		roll = values[2];
		started = true;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}
}
