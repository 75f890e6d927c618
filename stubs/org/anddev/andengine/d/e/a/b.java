// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Base of the shape modifiers: runs for its duration on the engine ticks.
package org.anddev.andengine.d.e.a;

public abstract class b implements org.anddev.andengine.h.a.e {
	private final e listener;
	private final float duration;
	private float elapsed;
	public boolean finished, removeWhenFinished;

	protected b(e listener, float duration) {
		this.listener = listener;
		this.duration = duration;
	}

	public void a(boolean removeWhenFinished) {
		this.removeWhenFinished = removeWhenFinished;
	}

	/** Runs for up to the given seconds and returns the seconds used (less once it finishes). */
	public float update(float seconds, org.anddev.andengine.d.e.b shape) {
		if (finished)
			return 0;
		float used = Math.min(seconds, duration - elapsed);
		elapsed += used;
		if (elapsed >= duration - 1e-5f)
			elapsed = duration;
		apply(shape, elapsed / duration);
		if (elapsed == duration)
			finish(shape);
		return used;
	}

	protected void apply(org.anddev.andengine.d.e.b shape, float progress) {
	}

	protected void finish(org.anddev.andengine.d.e.b shape) {
		finished = true;
		if (listener != null)
			listener.a(this, shape);
	}

	public void reset() {
		elapsed = 0;
		finished = false;
	}
}
