// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Shape interface, as handed to the modifiers and their listeners.
package org.anddev.andengine.d.e;

public interface b {
	void c(float x, float y);
}
