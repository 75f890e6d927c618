// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Sprite: sized from its texture region.
package org.anddev.andengine.d.f;

public class b extends org.anddev.andengine.d.e.a_2 {
	public final org.anddev.andengine.opengl.c.b.b region;

	public b(float x, float y, org.anddev.andengine.opengl.c.b.b region) {
		super(x, y, region.b(), region.c());
		this.region = region;
	}
}
