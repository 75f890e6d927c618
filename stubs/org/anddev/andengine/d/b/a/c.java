// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Circle-outline particle emitter.
package org.anddev.andengine.d.b.a;

public class c {
	public final float x, y, radius;

	public c(float x, float y, float radius) {
		this.x = x;
		this.y = y;
		this.radius = radius;
	}
}
