// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Modifier type, as handed to the modifier listeners.
package org.anddev.andengine.h.a;

public interface e {
}
