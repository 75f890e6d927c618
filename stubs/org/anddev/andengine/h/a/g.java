// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Loop modifier type, as handed to the loop listener.
package org.anddev.andengine.h.a;

public interface g extends e {
}
