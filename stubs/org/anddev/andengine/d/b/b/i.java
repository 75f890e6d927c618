// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Colour initializer.
package org.anddev.andengine.d.b.b;

public class i extends c {
	public i(float red, float green, float blue) {
		super(red, green, blue);
	}
}
