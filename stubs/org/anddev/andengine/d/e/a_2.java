// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Shape: position, size, scale (about its centre), rotation, colour, alpha, velocity, modifiers; a touch area.
package org.anddev.andengine.d.e;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends org.anddev.andengine.d.a_2 implements b, org.anddev.andengine.d.d.e {
	public float x, y, width, height, scale = 1, rotation, rotationCenterX, rotationCenterY;
	public float red = 1, green = 1, blue = 1, alpha = 1, velocityX, velocityY;
	public final List<org.anddev.andengine.d.e.a.b> modifiers = new ArrayList<>();

	protected a_2(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		rotationCenterX = width / 2;
		rotationCenterY = height / 2;
	}

	public float b_() {
		return x;
	}

	public float a_() {
		return y;
	}

	public float b() {
		return width;
	}

	public float c() {
		return height;
	}

	public float x() {
		return width * scale;
	}

	public float y() {
		return height * scale;
	}

	public void c(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void e(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void e(float width) {
		this.width = width;
	}

	public void f(float height) {
		this.height = height;
	}

	public void d(float degrees) {
		rotation = degrees;
	}

	public void h(float centerX, float centerY) {
		rotationCenterX = centerX;
		rotationCenterY = centerY;
	}

	public void a(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void g(float alpha) {
		this.alpha = alpha;
	}

	public float o() {
		return alpha;
	}

	/** Velocity in scene units per second, applied on every tick. */
	public void g(float velocityX, float velocityY) {
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	public void h(float velocityY) {
		this.velocityY = velocityY;
	}

	public void a(org.anddev.andengine.d.e.a.b modifier) {
		modifiers.add(modifier);
	}

	/** Whether the scaled box (scaled about the centre; rotation ignored) holds the point. */
	public boolean a(float px, float py) {
		// Unlike AndEngine, whose shapes test the point against their transformed corners, so that
		// rotation counts there.
		return Math.abs(px - x - width / 2) <= x() / 2 && Math.abs(py - y - height / 2) <= y() / 2;
	}

	public boolean a(org.anddev.andengine.f.a.a_2 event, float localX, float localY) {
		return false;
	}

	public float[] toLocal(float px, float py) {
		return new float[] { px - x, py - y };
	}

	@Override
	public void update(float seconds) {
		x += velocityX * seconds;
		y += velocityY * seconds;
		for (org.anddev.andengine.d.e.a.b m : new ArrayList<>(modifiers)) {
			m.update(seconds, this);
			if (m.finished && m.removeWhenFinished)
				modifiers.remove(m);
		}
	}
}
