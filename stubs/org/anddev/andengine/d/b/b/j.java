// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Colour modifier.
package org.anddev.andengine.d.b.b;

public class j extends c {
	public j(float fromRed, float toRed, float fromGreen, float toGreen, float fromBlue, float toBlue, float fromTime, float toTime) {
		super(fromRed, toRed, fromGreen, toGreen, fromBlue, toBlue, fromTime, toTime);
	}
}
