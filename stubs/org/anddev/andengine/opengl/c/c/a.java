// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Asset texture source: assets/<path>, its size read by a bounds decode.
package org.anddev.andengine.opengl.c.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class a implements b {
	private final Context context;
	private final String path;
	private final int width, height;

	public a(Context context, String path) {
		this.context = context;
		this.path = path;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(bounds);
		width = Math.max(bounds.outWidth, 0);
		height = Math.max(bounds.outHeight, 0);
	}

	public int b() {
		return width;
	}

	public int c() {
		return height;
	}

	public Bitmap a() {
		return decode(null);
	}

	private Bitmap decode(BitmapFactory.Options options) {
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
