// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Texture (atlas).
package org.anddev.andengine.opengl.c;

public class a_2 {
	public final int width, height;
	public final f options;

	public a_2(int width, int height, f options) {
		this.width = width;
		this.height = height;
		this.options = options;
	}
}
