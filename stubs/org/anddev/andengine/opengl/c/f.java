// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Texture options.
package org.anddev.andengine.opengl.c;

public class f {
	public static final f b = new f(), f = new f();

	private f() {
	}
}
