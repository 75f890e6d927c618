// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Analog on-screen control: a child scene with a base and a knob sprite.
package org.anddev.andengine.c.a.a.a;

import org.anddev.andengine.d.f.b;

/**
 * A touch on the base (bound, so a drag may leave it) sets values -1..1 per axis from the touch's
 * offset to the base centre over half the scaled base size; up, cancel or outside sets them to 0
 * and calls onControlReset. Every update interval onControlChange gets the current values.
 */
public abstract class a extends org.anddev.andengine.d.d.b {
	public final org.anddev.andengine.c.a.d camera;
	private final b base, knob;
	public float valueX, valueY;

	public a(float x, float y, org.anddev.andengine.c.a.d camera, org.anddev.andengine.opengl.c.b.b baseRegion,
			org.anddev.andengine.opengl.c.b.b knobRegion, float updateInterval) {
		super(1);
		this.camera = camera;
		base = new b(x, y, baseRegion) {
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 event, float localX, float localY) {
				return onBaseTouched(event);
			}
		};
		knob = new b(0, 0, knobRegion);
		k().a(base);
		k().a(knob);
		a((org.anddev.andengine.d.d.e) base);
		c(true);
		placeKnob();
		a(new org.anddev.andengine.c.b.b.b(updateInterval, true, timer -> onControlChange(valueX, valueY)));
	}

	/** The base sprite. */
	public b c() {
		return base;
	}

	/** The knob sprite. */
	public b d() {
		return knob;
	}

	protected abstract void onControlChange(float valueX, float valueY);

	protected abstract void onControlReset();

	/** Centres the knob on the point of the base that the values give. */
	protected void placeKnob() {
		knob.c(base.b_() + base.b() / 2 + valueX * base.x() / 2 - knob.b() / 2,
				base.a_() + base.c() / 2 + valueY * base.y() / 2 - knob.c() / 2);
	}

	private boolean onBaseTouched(org.anddev.andengine.f.a.a_2 event) {
		if (event.e() == 0 || event.e() == 2) {
			valueX = clamp((event.b() - base.b_() - base.b() / 2) * 2 / base.x());
			valueY = clamp((event.c() - base.a_() - base.c() / 2) * 2 / base.y());
		} else {
			valueX = 0;
			valueY = 0;
			onControlReset();
		}
		placeKnob();
		return true;
	}

	private static float clamp(float value) {
		return Math.max(-1, Math.min(1, value));
	}
}
