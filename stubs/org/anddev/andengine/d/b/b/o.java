// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Velocity initializer.
package org.anddev.andengine.d.b.b;

public class o extends c {
	public o(float minVelocityX, float maxVelocityX, float minVelocityY, float maxVelocityY) {
		super(minVelocityX, maxVelocityX, minVelocityY, maxVelocityY);
	}
}
