// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Sequence step listener: told when step number index (1-based) finishes.
package org.anddev.andengine.d.e.a;

public interface l {
	void a(org.anddev.andengine.h.a.e step, org.anddev.andengine.d.e.b shape, int index);
}
