// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Loop modifier listener: told after each finished loop (1-based).
package org.anddev.andengine.d.e.a;

public interface g {
	void a(org.anddev.andengine.h.a.g modifier, int loop);
}
