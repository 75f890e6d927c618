// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Layer: an ordered list of entities.
package org.anddev.andengine.d.d;

import java.util.ArrayList;
import java.util.List;

public class c {
	public final List<org.anddev.andengine.d.a_2> entities = new ArrayList<>();

	public void a(org.anddev.andengine.d.a_2 entity) {
		entities.add(entity);
	}

	public void b(org.anddev.andengine.d.a_2 entity) {
		entities.remove(entity);
	}

	/** Re-sorts the entities by z-index; none is set here, so the order stays. */
	public void b() {
	}
}
