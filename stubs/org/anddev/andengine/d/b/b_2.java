// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Particle system: keeps its emitter, rates, region and effects; emits nothing.
package org.anddev.andengine.d.b;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends org.anddev.andengine.d.a_2 {
	public final org.anddev.andengine.d.b.a.c emitter;
	public final float minRate, maxRate;
	public final int maxParticles;
	public final org.anddev.andengine.opengl.c.b.b region;
	public final List<org.anddev.andengine.d.b.b.c> effects = new ArrayList<>();

	public b_2(org.anddev.andengine.d.b.a.c emitter, float minRate, float maxRate, int maxParticles,
			org.anddev.andengine.opengl.c.b.b region) {
		this.emitter = emitter;
		this.minRate = minRate;
		this.maxRate = maxRate;
		this.maxParticles = maxParticles;
		this.region = region;
	}

	public void a(org.anddev.andengine.d.b.b.c effect) {
		effects.add(effect);
	}
}
