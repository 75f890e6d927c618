// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. EGL config chooser: nothing is drawn, so the sizes are not used.
package org.anddev.andengine.opengl.view;

public class b {
	public b(int red, int green, int blue, int alpha, int depth, int stencil) {
	}
}
