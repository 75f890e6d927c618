// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Screen orientation.
package org.anddev.andengine.c.c;

public enum b {
	/**
	 * Only landscape; AndEngine also has portrait.
	 */
	LANDSCAPE
}
