// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Smooth camera: centre and zoom move towards their targets at most at the set speeds per second.
package org.anddev.andengine.c.a;

public class c extends d {
	public float maxVelocityX, maxVelocityY, maxZoomChange, targetX, targetY, targetZoom = 1;

	public c(float x, float y, float width, float height, float maxVelocityX, float maxVelocityY, float maxZoomChange) {
		super(x, y, width, height);
		this.maxVelocityX = maxVelocityX;
		this.maxVelocityY = maxVelocityY;
		this.maxZoomChange = maxZoomChange;
		targetX = centerX;
		targetY = centerY;
	}

	public void c(float maxVelocityX) {
		this.maxVelocityX = maxVelocityX;
	}

	public void d(float maxVelocityY) {
		this.maxVelocityY = maxVelocityY;
	}

	public void e(float maxZoomChange) {
		this.maxZoomChange = maxZoomChange;
	}

	@Override
	public void a(float centerX, float centerY) {
		targetX = centerX;
		targetY = centerY;
	}

	@Override
	public void b(float zoom) {
		targetZoom = zoom;
	}

	@Override
	public void update(float seconds) {
		centerX = approach(centerX, targetX, maxVelocityX * seconds);
		centerY = approach(centerY, targetY, maxVelocityY * seconds);
		zoom = approach(zoom, targetZoom, maxZoomChange * seconds);
	}

	private static float approach(float from, float to, float step) {
		return from + Math.max(-step, Math.min(step, to - from));
	}
}
