// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Sequence modifier: runs its steps one after another.
package org.anddev.andengine.d.e.a;

public class k extends b {
	private final l stepListener;
	private final b[] steps;
	private int current;

	public k(e listener, l stepListener, b... steps) {
		super(listener, 0);
		this.stepListener = stepListener;
		this.steps = steps;
	}

	@Override
	public float update(float seconds, org.anddev.andengine.d.e.b shape) {
		float used = 0;
		while (!finished) {
			b step = steps[current];
			used += step.update(seconds - used, shape);
			if (!step.finished)
				break;
			current++;
			if (stepListener != null)
				stepListener.a(step, shape, current);
			if (current == steps.length)
				finish(shape);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		current = 0;
		for (b step : steps)
			step.reset();
	}
}
