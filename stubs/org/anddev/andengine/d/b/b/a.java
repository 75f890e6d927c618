// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Alpha initializer.
package org.anddev.andengine.d.b.b;

public class a extends c {
	public a(float alpha) {
		super(alpha);
	}
}
