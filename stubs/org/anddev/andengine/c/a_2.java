// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Engine: ticks the scene on the main thread while running and dispatches touches.
package org.anddev.andengine.c;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	public static final long TICK_MS = 25;
	public final org.anddev.andengine.c.c.a_2 options;
	public final List<org.anddev.andengine.c.b.a> updateHandlers = new ArrayList<>();
	public final org.anddev.andengine.opengl.a<org.anddev.andengine.opengl.c.a_2> textures = new org.anddev.andengine.opengl.a<>();
	public final org.anddev.andengine.opengl.a<org.anddev.andengine.opengl.b.a> fonts = new org.anddev.andengine.opengl.a<>();
	public org.anddev.andengine.e.a.a.a.b touchController;
	public org.anddev.andengine.d.d.b scene;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	private final Runnable tick = new Runnable() {
		public void run() {
			// Each tick passes a fixed 0.025 s on the main looper whatever time really went by,
			// where AndEngine's engine updates on its own thread with the measured elapsed time.
			update(TICK_MS / 1000f);
			handler.postDelayed(this, TICK_MS);
		}
	};

	public a_2(org.anddev.andengine.c.c.a_2 options) {
		this.options = options;
	}

	/** A multi-touch controller: touches are then dispatched per pointer. */
	public void a(org.anddev.andengine.e.a.a.a.b touchController) {
		this.touchController = touchController;
	}

	public void a(org.anddev.andengine.c.b.a handler) {
		updateHandlers.add(handler);
	}

	public void a(org.anddev.andengine.d.d.b scene) {
		this.scene = scene;
	}

	public org.anddev.andengine.opengl.a<org.anddev.andengine.opengl.c.a_2> g() {
		return textures;
	}

	public org.anddev.andengine.opengl.a<org.anddev.andengine.opengl.b.a> h() {
		return fonts;
	}

	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(tick, TICK_MS);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public void update(float seconds) {
		for (org.anddev.andengine.c.b.a updateHandler : new ArrayList<>(updateHandlers))
			updateHandler.update(seconds);
		options.camera.update(seconds);
		if (scene != null)
			scene.update(seconds);
	}

	/**
	 * Single touch: one event with the raw action. Multi-touch: down/up (pointer ones too, as 0/1)
	 * for the acting pointer, move/cancel/outside for every pointer.
	 */
	public boolean touch(MotionEvent event) {
		if (scene == null)
			return true;
		int action = event.getActionMasked();
		if (touchController == null)
			dispatch(event, 0, event.getAction());
		else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE)
			for (int i = 0; i < event.getPointerCount(); i++)
				dispatch(event, i, action);
		else
			dispatch(event, event.getActionIndex(), action == MotionEvent.ACTION_POINTER_DOWN ? 0
					: action == MotionEvent.ACTION_POINTER_UP ? 1 : action);
		return true;
	}

	private void dispatch(MotionEvent event, int index, int action) {
		float[] p = options.camera.toScene(event.getX(index), event.getY(index));
		scene.touch(new org.anddev.andengine.f.a.a_2(p[0], p[1], action, event.getPointerId(index), event));
	}
}
