// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Loop modifier: plays its modifier count times (at least once; -1 for ever).
package org.anddev.andengine.d.e.a;

public class f extends b implements org.anddev.andengine.h.a.g {
	private final int count;
	private final g loopListener;
	private final b modifier;
	private int loops;

	public f(e listener, int count, g loopListener, b modifier) {
		super(listener, 0);
		this.count = count;
		this.loopListener = loopListener;
		this.modifier = modifier;
	}

	@Override
	public float update(float seconds, org.anddev.andengine.d.e.b shape) {
		float used = 0;
		while (!finished) {
			used += modifier.update(seconds - used, shape);
			if (!modifier.finished)
				break;
			loops++;
			if (loopListener != null)
				loopListener.a(this, loops);
			if (count >= 0 && loops >= Math.max(count, 1))
				finish(shape);
			else
				modifier.reset();
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		loops = 0;
		modifier.reset();
	}
}
