// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Scale modifier.
package org.anddev.andengine.d.b.b;

public class n extends c {
	public n(float fromScale, float toScale, float fromTime, float toTime) {
		super(fromScale, toScale, fromTime, toTime);
	}
}
