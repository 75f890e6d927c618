// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Delay modifier.
package org.anddev.andengine.d.e.a;

public class a extends b {
	public a(float duration) {
		super(null, duration);
	}
}
