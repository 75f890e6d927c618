// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Camera: centre, size and zoom; a new centre or zoom applies at once.
package org.anddev.andengine.c.a;

public class d {
	public final float width, height;
	public float centerX, centerY, zoom = 1;

	public d(float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
		centerX = x + width / 2;
		centerY = y + height / 2;
	}

	public void a(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public float h() {
		return centerX;
	}

	public float i() {
		return centerY;
	}

	public float m() {
		return zoom;
	}

	public void b(float zoom) {
		this.zoom = zoom;
	}

	/** Called by the engine on every tick. */
	public void update(float seconds) {
	}

	/** Scene coordinates of a point on the view (view units are camera units). */
	public float[] toScene(float viewX, float viewY) {
		return new float[] { centerX + (viewX - width / 2) / zoom, centerY + (viewY - height / 2) / zoom };
	}
}
