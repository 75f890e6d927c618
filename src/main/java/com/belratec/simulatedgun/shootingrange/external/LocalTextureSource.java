/*
 * The constructor reads only the file's bounds through decode to fix b and c. a then opens the
 * file again and decodes the full pixels on each call, returning null when the file can't be
 * opened.
 */
package com.belratec.simulatedgun.shootingrange.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.c.c.b;

/**
 * A texture from a picture file; its size is 0 when the file can't be read.
 */
public class LocalTextureSource implements b {
	private final String path;
	private final int width, height;

	public LocalTextureSource(Context context, String path) {
		this.path = path;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(bounds);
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
		return decode(null);
	}

	private Bitmap decode(BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(path)) {
			// With null options the defaults apply; with inJustDecodeBounds set, decodeStream
			// returns null and only fills the options.
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
