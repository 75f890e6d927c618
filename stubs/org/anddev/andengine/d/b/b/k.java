// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Expire modifier (particle life time).
package org.anddev.andengine.d.b.b;

public class k extends c {
	public k(float lifeTime) {
		super(lifeTime);
	}
}
