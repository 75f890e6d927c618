// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Texture region factory.
package org.anddev.andengine.opengl.c.b;

import android.content.Context;

import org.anddev.andengine.opengl.c.a_2;

public class c {
	private static String assetBasePath = "";

	public static void a(String assetBasePath) {
		c.assetBasePath = assetBasePath;
	}

	public static b a(a_2 texture, Context context, String assetPath, int x, int y) {
		return a(texture, new org.anddev.andengine.opengl.c.c.a(context, assetBasePath + assetPath), x, y);
	}

	public static b a(a_2 texture, org.anddev.andengine.opengl.c.c.b source, int x, int y) {
		// Unlike AndEngine, the source is not placed on the texture here.
		return new b(texture, source, x, y);
	}
}
