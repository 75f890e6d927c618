// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Move modifier: moves the shape linearly from one position to another.
package org.anddev.andengine.d.e.a;

public class h extends b {
	private final float fromX, toX, fromY, toY;

	public h(float duration, float fromX, float toX, float fromY, float toY) {
		super(null, duration);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	@Override
	protected void apply(org.anddev.andengine.d.e.b shape, float progress) {
		shape.c(fromX + (toX - fromX) * progress, fromY + (toY - fromY) * progress);
	}
}
