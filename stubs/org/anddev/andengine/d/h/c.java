// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Frame-rate logger: nothing is drawn, so it counts nothing.
package org.anddev.andengine.d.h;

public class c implements org.anddev.andengine.c.b.a {
	/**
	 * The body is empty, so nothing is ever logged, unlike AndEngine's frame-rate logger, which
	 * writes the average frame rate to the log at intervals.
	 */
	public void update(float seconds) {
	}
}
