// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Font.
package org.anddev.andengine.opengl.b;

import android.graphics.Typeface;

public class a {
	public final org.anddev.andengine.opengl.c.a_2 texture;
	public final Typeface typeface;
	public final float size;
	public final boolean antiAlias;
	public final int color;

	public a(org.anddev.andengine.opengl.c.a_2 texture, Typeface typeface, float size, boolean antiAlias, int color) {
		this.texture = texture;
		this.typeface = typeface;
		this.size = size;
		this.antiAlias = antiAlias;
		this.color = color;
	}
}
