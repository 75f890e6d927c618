/*
 * Measures the drawable once with a bounds-only decode, so b and c report its size without holding
 * pixels, and a decodes the full bitmap again on every call.
 */
package com.belratec.simulatedgun.shootingrange.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.c.c.b;

/**
 * A texture from a drawable resource.
 */
public class DrawableTextureSource implements b {
	private final Context context;
	private final int drawableId;
	private final int width, height;

	public DrawableTextureSource(Context context, int drawableId) {
		this.context = context;
		this.drawableId = drawableId;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, bounds);
		// Clamped because a failed bounds decode can leave the outputs negative.
		width = Math.max(bounds.outWidth, 0);
		height = Math.max(bounds.outHeight, 0);
	}

	@Override
	public int b() {
		return width;
	}

	@Override
	public int c() {
		return height;
	}

	@Override
	public Bitmap a() {
		return BitmapFactory.decodeResource(context.getResources(), drawableId);
	}
}
