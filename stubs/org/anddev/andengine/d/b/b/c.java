// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Base of the particle initializers and modifiers: keeps their values.
package org.anddev.andengine.d.b.b;

public abstract class c {
	public final float[] values;

	protected c(float... values) {
		this.values = values;
	}
}
