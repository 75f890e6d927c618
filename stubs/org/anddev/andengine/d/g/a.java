// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Changeable text.
package org.anddev.andengine.d.g;

public class a extends org.anddev.andengine.d.e.a_2 {
	public final org.anddev.andengine.opengl.b.a font;
	public final int maxLength;
	public String text;

	public a(float x, float y, org.anddev.andengine.opengl.b.a font, String text, int maxLength) {
		// Size stays 0 here, while AndEngine sizes text from its font and string.
		super(x, y, 0, 0);
		this.font = font;
		this.text = text;
		this.maxLength = maxLength;
	}

	public void a(String text) {
		this.text = text;
	}
}
