/*
 * Forwards the base control's change and reset hooks to the listener given at construction,
 * passing itself so that one listener can serve several controls.
 */
package com.belratec.simulatedgun.shootingrange.external;

import org.anddev.andengine.c.a.a.a.a;
import org.anddev.andengine.c.a.d;
import org.anddev.andengine.opengl.c.b.b;

/**
 * The engine's analog stick with a listener and a size that can be changed.
 */
public class ScalableAnalogOnScreenControl extends a {
	public interface IAnalogOnScreenControlListener {
		void onControlReset(ScalableAnalogOnScreenControl control);

		void onControlMoved(a control, float valueX, float valueY);
	}

	private final IAnalogOnScreenControlListener listener;

	public ScalableAnalogOnScreenControl(float x, float y, d camera, b baseRegion, b knobRegion,
			float updateInterval, IAnalogOnScreenControlListener listener) {
		super(x, y, camera, baseRegion, knobRegion, updateInterval);
		this.listener = listener;
	}

	@Override
	protected void onControlChange(float valueX, float valueY) {
		listener.onControlMoved(this, valueX, valueY);
	}

	@Override
	protected void onControlReset() {
		listener.onControlReset(this);
	}

	/** Scales base and knob. */
	public void a(float scale) {
		c().scale = scale;
		d().scale = scale;
		// Both scales are set before placeKnob runs, so it sees the new size of each.
		placeKnob();
	}
}
