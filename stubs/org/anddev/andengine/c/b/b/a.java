// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Timer callback.
package org.anddev.andengine.c.b.b;

public interface a {
	void a(b timer);
}
