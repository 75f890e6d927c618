// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Multi-touch exception.
package org.anddev.andengine.e.a.a.a;

public class c extends Exception {
}
