// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Colour background.
package org.anddev.andengine.d.d.a;

public class b {
	public final float red, green, blue, alpha;

	public b(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
}
