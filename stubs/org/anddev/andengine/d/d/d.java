// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Scene touch listener.
package org.anddev.andengine.d.d;

public interface d {
	boolean a(b scene, org.anddev.andengine.f.a.a_2 event);
}
