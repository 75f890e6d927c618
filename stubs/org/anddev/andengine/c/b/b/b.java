// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Timer handler: calls its callback every interval seconds (once, or repeating).
package org.anddev.andengine.c.b.b;

public class b implements org.anddev.andengine.c.b.a {
	private final float interval;
	private final boolean repeat;
	private final a callback;
	private float elapsed;
	private boolean done;

	public b(float interval, boolean repeat, a callback) {
		this.interval = interval;
		this.repeat = repeat;
		this.callback = callback;
	}

	/** The interval in seconds. */
	public float a() {
		return interval;
	}

	public void update(float seconds) {
		elapsed += seconds;
		while (!done && elapsed >= interval - 1e-5f) {
			elapsed -= interval;
			done = !repeat;
			callback.a(this);
		}
	}
}
