// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Touch event: scene coordinates, action (0 down 1 up 2 move 3 cancel 4 outside), pointer, MotionEvent.
package org.anddev.andengine.f.a;

import android.view.MotionEvent;

public class a_2 {
	public final float x, y;
	public final int action, pointerId;
	public final MotionEvent motionEvent;

	public a_2(float x, float y, int action, int pointerId, MotionEvent motionEvent) {
		this.x = x;
		this.y = y;
		this.action = action;
		this.pointerId = pointerId;
		this.motionEvent = motionEvent;
	}

	public float b() {
		return x;
	}

	public float c() {
		return y;
	}

	public int e() {
		return action;
	}

	public MotionEvent f() {
		return motionEvent;
	}
}
