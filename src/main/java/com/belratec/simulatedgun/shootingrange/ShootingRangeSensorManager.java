package com.belratec.simulatedgun.shootingrange;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

/**
 * Reads the orientation sensor (its values turned to the screen's frame) for the range: turning
 * (azimuth) and tilting (pitch) the device pan the view, and the size of the last change measures
 * hand shake.
 */
public class ShootingRangeSensorManager implements SensorListener {
	// pan speed in pixels per second for each degree turned since the last read (one 0.1 s tick)
	private static final float SPEED = 100;
	public SensorManager sensorManager;
	private boolean started;
	private float azimuth, pitch, deltaX, deltaY, deviation;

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
			// the scene moves against the turn
			float dx = -turn(values[0] - azimuth), dy = -turn(values[1] - pitch);
			deltaX += dx;
			deltaY += dy;
			deviation = (Math.abs(dx) + Math.abs(dy)) / 100;
		}
		azimuth = values[0];
		pitch = values[1];
		started = true;
	}

	/** The angle step as the shorter turn: a step across the end of the range is small. */
	private static float turn(float degrees) {
		return (degrees + 540) % 360 - 180;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}
}
