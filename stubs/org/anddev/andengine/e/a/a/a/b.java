// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Multi-touch controller: set on the engine, touches are dispatched per pointer.
package org.anddev.andengine.e.a.a.a;

public class b {
}
