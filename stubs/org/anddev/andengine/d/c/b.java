// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Line: its start is the shape position, its end the position plus the size.
package org.anddev.andengine.d.c;

public class b extends org.anddev.andengine.d.e.a_2 {
	public final float lineWidth;

	public b(float x1, float y1, float x2, float y2, float lineWidth) {
		super(x1, y1, x2 - x1, y2 - y1);
		this.lineWidth = lineWidth;
	}

	public void a(float x1, float y1, float x2, float y2) {
		c(x1, y1);
		e(x2 - x1, y2 - y1);
	}

	public float j() {
		return x;
	}

	public float k() {
		return x + width;
	}
}
