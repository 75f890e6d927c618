// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Game activity: builds engine, view, resources and scene; the engine ticks while resumed.
package org.anddev.andengine.g.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class c extends Activity {
	public org.anddev.andengine.c.a_2 q;
	public RenderSurfaceView r;

	public abstract org.anddev.andengine.c.a_2 a();

	public abstract void b();

	public abstract org.anddev.andengine.d.d.b c();

	public abstract void d();

	protected abstract int f();

	protected abstract int g();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources, scene and load completion all run here in onCreate, unlike AndEngine, which
		// runs them once, on the first resume with window focus.
		q = a();
		e();
		b();
		q.a(c());
		d();
	}

	/** Content view from the layout f(), the render view found by the id g(). */
	protected void e() {
		setContentView(f());
		r = (RenderSurfaceView) findViewById(g());
		r.setRenderer(q);
	}

	protected FrameLayout.LayoutParams n() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	}

	@Override
	protected void onResume() {
		super.onResume();
		q.start();
	}

	@Override
	protected void onPause() {
		q.stop();
		super.onPause();
	}
}
