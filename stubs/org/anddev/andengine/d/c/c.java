// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Rectangle.
package org.anddev.andengine.d.c;

public class c extends org.anddev.andengine.d.e.a_2 {
	public c(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
}
