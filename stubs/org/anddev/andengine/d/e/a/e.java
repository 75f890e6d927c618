// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Shape modifier listener: told when a modifier finishes.
package org.anddev.andengine.d.e.a;

public interface e {
	void a(org.anddev.andengine.h.a.e modifier, org.anddev.andengine.d.e.b shape);
}
