// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Texture or font manager: keeps what was loaded.
package org.anddev.andengine.opengl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a<T> {
	public final List<T> loaded = new ArrayList<>();

	@SafeVarargs
	public final void a(T... items) {
		Collections.addAll(loaded, items);
	}
}
