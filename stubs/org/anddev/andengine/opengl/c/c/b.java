// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Texture source: width b(), height c() (0 when unreadable), the bitmap a().
package org.anddev.andengine.opengl.c.c;

import android.graphics.Bitmap;

public interface b {
	int b();

	int c();

	Bitmap a();
}
