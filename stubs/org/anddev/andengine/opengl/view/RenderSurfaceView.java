// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Render view: a plain SurfaceView that hands its touches to the engine.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class RenderSurfaceView extends SurfaceView {
	private org.anddev.andengine.c.a_2 engine;

	public RenderSurfaceView(Context context) {
		super(context);
	}

	public RenderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEGLConfigChooser(b chooser) {
	}

	public void setRenderer(org.anddev.andengine.c.a_2 engine) {
		this.engine = engine;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return engine != null && engine.touch(event);
	}
}
