/*
 * Collects pan from orientation readings between polls. onSensorChanged adds each step's negated
 * azimuth and pitch change to deltaX and deltaY, and getDeltaX and getDeltaY scale that sum and
 * clear it, so each reading is counted once. Every member that touches this state is synchronized,
 * so readings and polls may come from different threads. reset restarts the settling count and
 * drops any pending pan and shake.
 */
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
	// Android's legacy orientation filter starts empty at every registration and gives the
	// azimuth held from its 12th reading on; the readings before it are no turn.
	private static final int SETTLING_READINGS = 12;
	public SensorManager sensorManager;
	private int readings;
	private float azimuth, pitch, deltaX, deltaY, deviation;

	public synchronized void reset() {
		readings = 0;
		deltaX = deltaY = deviation = 0;
	}

	/**
	 * A consuming read: if azimuth rose by 0.5 degrees since the last poll this returns -50, and
	 * an immediate second call returns 0.
	 */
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
		// Before settling, only the stored angles are refreshed, so the first counted step starts
		// from a settled reading.
		if (readings == SETTLING_READINGS) {
			// the scene moves against the turn
			float dx = -turn(values[0] - azimuth), dy = -turn(values[1] - pitch);
			deltaX += dx;
			deltaY += dy;
			// Replaced on each reading, not summed: steps of 2 and -1 degrees give 0.03.
			deviation = (Math.abs(dx) + Math.abs(dy)) / 100;
		} else
			readings++;
		azimuth = values[0];
		pitch = values[1];
	}

	/** The angle step as the shorter turn: a step across the end of the range is small. */
	private static float turn(float degrees) {
		// Adding 540 keeps the operand positive for Java's %. A step from 350 to 10 is -340, then
		// 200, then 200 % 360 = 200, minus 180 gives 20.
		return (degrees + 540) % 360 - 180;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}
}
