/*
 * Static helpers that the tests share: waiting for a CacheManager to load, making touches, taps
 * and flings on a view, finding a gun in ResourceManager's table and building its start Intent,
 * driving the field chooser dialog, and a Canvas that records what a frame draws while still
 * drawing it into a bitmap.
 */
package com.belratec.simulatedgun;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.GlobalObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part in the tests: the device's touches and the surface a frame is drawn on.
 */
public final class GameTestSupport {
	private GameTestSupport() {
	}

	/** Waits for a screen's background load to finish. */
	public static void waitLoaded(CacheManager cacheManager) throws InterruptedException {
		// Polls every 10 ms up to 1000 times, about ten seconds, then asserts, so a load that
		// never finishes fails instead of hanging.
		for (int i = 0; i < 1000 && cacheManager.getStatus() != CacheManager.LOADED; i++)
			Thread.sleep(10);
		assertEquals(CacheManager.LOADED, cacheManager.getStatus());
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Recycled after dispatch because obtain takes events from a shared pool.
		event.recycle();
	}

	public static void tap(View view, Rect rect) {
		// Down then up at the same center point, with no move in between.
		touch(view, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
		touch(view, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
	}

	/** A quick swipe from fromX to toX. */
	public static void fling(View view, float fromX, float toX, float y) {
		long down = SystemClock.uptimeMillis();
		// Three events 10 ms apart (down, a move at the midpoint, up) share one down time, so the
		// view sees a single gesture; a fling from 100 to 700 moves through 400.
		float[] xs = {fromX, (fromX + toX) / 2, toX};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], xs[i], y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** The table's gun of that name. */
	public static GunInfo gun(String name) {
		for (GunInfo gun : ResourceManager.gunInfos)
			if (gun.name.equals(name))
				return gun;
		// null when no gun has exactly that name.
		return null;
	}

	/** The Intent the gun chooser starts a gun's screen with. */
	public static Intent gunIntent(String name) {
		Intent intent = new Intent();
		ResourceManager.putGunInfoIndex(gun(name), intent);
		return intent;
	}

	/** The Intent that the field chooser's item starts for the gun, shown from a gun's screen. */
	public static Intent chooseField(GunInfo gun, int item) {
		// A plain Activity hosts the dialog so that whatever it starts can be read back from this
		// activity's shadow.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		GlobalObject.init(screen);
		new FieldChooseDialogActivity(screen, gun).show();
		// Idling the main looper lets the dialog finish showing before its item is clicked.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// null if the click started nothing.
		return Shadows.shadowOf(screen).getNextStartedActivity();
	}

	/** A screen-sized surface that remembers the texts and bitmaps drawn on it. */
	public static class RecordingCanvas extends Canvas {
		public final Bitmap bitmap;
		/**
		 * The lists grow in draw order; bitmaps and targets stay index-aligned, one entry for each
		 * drawBitmap call of either form.
		 */
		public final List<String> texts = new ArrayList<String>();
		public final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		/** Where each bitmap went, null when drawn at a point. */
		public final List<Rect> targets = new ArrayList<Rect>();

		public RecordingCanvas(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		public RecordingCanvas(int width, int height) {
			// ARGB_8888 so that pixel colors read back exactly.
			this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			// Each override records first and then calls super, so the bitmap also holds the real
			// pixels.
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps.add(bitmap);
			targets.add(null);
			super.drawBitmap(bitmap, left, top, paint);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			bitmaps.add(bitmap);
			// Copied because the caller may reuse and change its Rect after the draw.
			targets.add(new Rect(dst));
			super.drawBitmap(bitmap, src, dst, paint);
		}
	}
}
