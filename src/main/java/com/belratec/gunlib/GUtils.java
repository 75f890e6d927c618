/*
 * Static helpers that every screen shares: bitmap placement and transformation, a cached loading
 * screen, a particle-system factory, and a vibration that honours the enable_vibrate preference.
 * Each helper takes what it needs from its arguments or from GlobalObject's context, so nothing
 * here holds state of its own.
 */
package com.belratec.gunlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.vs.GameBaseState;

import org.anddev.andengine.d.b.a.c;
import org.anddev.andengine.d.b.b_2;

/**
 * Drawing and device helpers shared by every screen.
 */
public class GUtils {
	/**
	 * Places the bitmap in the area and draws it there when the canvas is not null. Mode 0 fills
	 * the area; the others keep the bitmap's proportions, fitted whole into the area and centred
	 * (1), against its right edge (2) or against its left edge (3).
	 */
	public static Rect fitBitmap(Rect area, Bitmap bitmap, Canvas canvas, int mode) {
		// Mode 0 returns a copy of the area as it is. The other modes take the smaller of the two
		// ratios, so the bitmap fits both ways. A 50x50 bitmap in a 200x100 area gets scale 2 and
		// becomes 100x100, with left 50 in mode 1, 100 in mode 2 and 0 in mode 3.
		Rect placed = new Rect(area);
		if (mode != 0) {
			float scale = Math.min((float) area.width() / bitmap.getWidth(),
					(float) area.height() / bitmap.getHeight());
			int width = (int) (bitmap.getWidth() * scale);
			int height = (int) (bitmap.getHeight() * scale);
			placed.top = area.centerY() - height / 2;
			placed.left = mode == 2 ? area.right - width
					: mode == 3 ? area.left : area.centerX() - width / 2;
			placed.right = placed.left + width;
			placed.bottom = placed.top + height;
		}
		// With a null canvas nothing is drawn, so a caller can ask for the rectangle alone.
		if (canvas != null)
			canvas.drawBitmap(bitmap, null, placed, null);
		return placed;
	}

	public static Rect drawGunIcon(Rect area, GunInfo info, Canvas canvas, int mode) {
		if (!info.isLoaded())
			info.reloadBitmap();
		return fitBitmap(area, info.bitmap, canvas, mode);
	}

	/**
	 * The loading screen, drawn once into the state's snapshot, which the screen frees when its
	 * assets are in.
	 */
	public static void drawLoading(Canvas canvas, GameBaseState state) {
		if (state.snapshot == null || state.snapshot.isRecycled()) {
			// Both sizes are kept at 1 or more because Bitmap.createBitmap throws on a zero width
			// or height.
			Bitmap snapshot = Bitmap.createBitmap(Math.max(1, canvas.getWidth()),
					Math.max(1, canvas.getHeight()), Bitmap.Config.ARGB_8888);
			Canvas snapshotCanvas = new Canvas(snapshot);
			snapshotCanvas.drawColor(Color.BLACK);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text size follows the bitmap's height, so a canvas 1000 pixels high gives
			// 80-pixel text.
			paint.setTextSize(snapshot.getHeight() * 0.08f);
			snapshotCanvas.drawText("Loading...", snapshot.getWidth() / 2, snapshot.getHeight() / 2, paint);
			state.snapshot = snapshot;
		}
		// Later calls skip the block above and only copy the kept snapshot, until it is recycled
		// or set to null.
		canvas.drawBitmap(state.snapshot, 0, 0, null);
	}

	/**
	 * A new bitmap, scaled and rotated about the pivot; -1 pivots mean the centre.
	 */
	public static Bitmap transformBitmap(Bitmap src, float scale, float degrees, float px, float py,
			boolean filter) {
		if (px == -1)
			px = src.getWidth() / 2f;
		if (py == -1)
			py = src.getHeight() / 2f;
		Matrix matrix = new Matrix();
		// Scaling is set first and rotation is applied after it, both about the same pivot; a
		// 100x60 source with -1 pivots turns about (50, 30).
		matrix.setScale(scale, scale, px, py);
		matrix.postRotate(degrees, px, py);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, filter);
	}

	/**
	 * A particle effect spread over the whole screen, drawn with the given region.
	 */
	public static b_2 createParticleSystem(int screenWidth, int screenHeight, org.anddev.andengine.opengl.c.b.b region) {
		// The screen centre and half the longer side are passed on, so an 800x480 screen gives
		// (400, 240) and 400.
		return new b_2(new c(screenWidth / 2f, screenHeight / 2f, Math.max(screenWidth, screenHeight) / 2f),
				20, 40, 100, region);
	}

	public static void vibrate(long millis) {
		Context context = GlobalObject.getContext();
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_vibrate", true))
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Catching the exception clears the interrupt flag, so it is set again here for code
			// further up to see.
			Thread.currentThread().interrupt();
		}
	}
}
