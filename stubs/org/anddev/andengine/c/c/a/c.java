// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Ratio resolution policy.
package org.anddev.andengine.c.c.a;

public class c {
	public final float width, height;

	public c(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
