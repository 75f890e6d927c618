// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Entity: visibility, blend function, per-tick update.
package org.anddev.andengine.d;

public abstract class a_2 {
	public boolean visible = true;
	public int blendSource = 1, blendDestination = 771;

	public void a(boolean visible) {
		this.visible = visible;
	}

	public boolean h() {
		return visible;
	}

	public void a(int source, int destination) {
		blendSource = source;
		blendDestination = destination;
	}

	/** Called by the engine on every tick while it runs. */
	public void update(float seconds) {
	}
}
