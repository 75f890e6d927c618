// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Scene: layers, update handlers, touch areas, touch listener, child scene.
package org.anddev.andengine.d.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.f.a.a_2;

public class b extends org.anddev.andengine.d.a_2 {
	public final c[] layers;
	public final List<e> touchAreas = new ArrayList<>();
	public final List<org.anddev.andengine.c.b.a> updateHandlers = new ArrayList<>();
	private final Map<Integer, e> bindings = new HashMap<>();
	public d listener;
	public b child;
	public org.anddev.andengine.d.d.a.b background;
	public boolean binding;

	public b(int layerCount) {
		layers = new c[layerCount];
		for (int i = 0; i < layerCount; i++)
			layers[i] = new c();
	}

	/** The bottom layer. */
	public c j() {
		return layers[0];
	}

	/** The top layer. */
	public c k() {
		return layers[layers.length - 1];
	}

	public void a(d listener) {
		this.listener = listener;
	}

	public void a(e area) {
		touchAreas.add(area);
	}

	public void b(e area) {
		touchAreas.remove(area);
	}

	public void a(org.anddev.andengine.c.b.a handler) {
		updateHandlers.add(handler);
	}

	public void a(b child) {
		this.child = child;
	}

	public void a(org.anddev.andengine.d.d.a.b background) {
		this.background = background;
	}

	/** Touch-area binding: after a consumed down, that pointer's later events go to the same area. */
	public void c(boolean binding) {
		this.binding = binding;
	}

	@Override
	public void update(float seconds) {
		for (org.anddev.andengine.c.b.a handler : new ArrayList<>(updateHandlers))
			handler.update(seconds);
		if (child != null)
			child.update(seconds);
		for (c layer : layers)
			for (org.anddev.andengine.d.a_2 entity : new ArrayList<>(layer.entities))
				entity.update(seconds);
	}

	/** Visible child scene first, then a bound area, then visible areas last-registered first, then the listener. */
	public boolean touch(a_2 event) {
		if (child != null && child.h() && child.touch(event))
			return true;
		int action = event.e();
		if (binding && action != 0) {
			e bound = action == 1 || action == 3 ? bindings.remove(event.pointerId) : bindings.get(event.pointerId);
			if (bound != null && deliver(bound, event))
				return true;
		}
		List<e> areas = new ArrayList<>(touchAreas);
		for (int i = areas.size() - 1; i >= 0; i--) {
			e area = areas.get(i);
			if (area.h() && area.a(event.b(), event.c()) && deliver(area, event)) {
				if (binding && action == 0)
					bindings.put(event.pointerId, area);
				return true;
			}
		}
		return listener != null && listener.a(this, event);
	}

	private static boolean deliver(e area, a_2 event) {
		float[] local = area.toLocal(event.b(), event.c());
		return area.a(event, local[0], local[1]);
	}
}
