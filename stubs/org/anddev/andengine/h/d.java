// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Math utilities: the shared random source.
package org.anddev.andengine.h;

import java.util.Random;

public final class d {
	public static final Random a = new Random();

	private d() {
	}
}
