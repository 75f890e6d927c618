// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Engine options.
package org.anddev.andengine.c.c;

public class a_2 {
	public final boolean fullscreen;
	public final b orientation;
	public final org.anddev.andengine.c.c.a.c resolutionPolicy;
	public final org.anddev.andengine.c.a.d camera;

	public a_2(boolean fullscreen, b orientation, org.anddev.andengine.c.c.a.c resolutionPolicy,
			org.anddev.andengine.c.a.d camera) {
		this.fullscreen = fullscreen;
		this.orientation = orientation;
		this.resolutionPolicy = resolutionPolicy;
		this.camera = camera;
	}
}
