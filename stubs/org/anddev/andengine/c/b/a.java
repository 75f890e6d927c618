// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Update handler: called on every engine tick.
package org.anddev.andengine.c.b;

public interface a {
	/**
	 * Only the tick call; AndEngine's update handler also has reset.
	 */
	void update(float seconds);
}
