// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Touch area.
package org.anddev.andengine.d.d;

public interface e {
	/** Whether the area holds the scene point. */
	boolean a(float x, float y);

	/** Handles a touch given in scene coordinates and area-local ones; true consumes it. */
	boolean a(org.anddev.andengine.f.a.a_2 event, float localX, float localY);

	float[] toLocal(float x, float y);

	boolean h();
}
