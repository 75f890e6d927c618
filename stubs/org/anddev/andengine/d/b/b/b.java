// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Alpha modifier.
package org.anddev.andengine.d.b.b;

public class b extends c {
	public b(float fromAlpha, float toAlpha, float fromTime, float toTime) {
		super(fromAlpha, toAlpha, fromTime, toTime);
	}
}
