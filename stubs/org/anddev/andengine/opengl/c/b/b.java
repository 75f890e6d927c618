// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Texture region: its place on the texture and its size, taken from its source.
package org.anddev.andengine.opengl.c.b;

public class b {
	public final org.anddev.andengine.opengl.c.a_2 texture;
	public final org.anddev.andengine.opengl.c.c.b source;
	public final int x, y, width, height;

	public b(org.anddev.andengine.opengl.c.a_2 texture, org.anddev.andengine.opengl.c.c.b source, int x, int y) {
		this.texture = texture;
		this.source = source;
		this.x = x;
		this.y = y;
		width = source.b();
		height = source.c();
	}

	public int b() {
		return width;
	}

	public int c() {
		return height;
	}
}
