/*
 * Renders the gun selection screen from a GunChooseState on the render thread. onRender calls
 * onDraw, which shows a loading screen until the state's cache manager is LOADED. After that it
 * draws the background, the title, the current page of guns, the page arrows and the bottom icon
 * row. The rectangle methods derive icon positions from getIconRect, and expandIfTouched enlarges
 * each drawn element that contains the state's touch point. On each loaded frame the theme
 * preference bg_type_2 is read: "0" gives a black background with white text, and any other value
 * a dotted grey one with blue text.
 */
package com.belratec.simulatedgun.vs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;

public class GunChooseView extends GameBaseView implements
		GameBaseView.Renderer {

	private GunChooseState state;

	private String theme;

	public GunChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		theme = "0";
	}

	public GunChooseView(Context context) {
		super(context);
		theme = "0";
	}

	@Override
	public GunChooseState getState() {
		return state;
	}

	public void setState(GunChooseState state) {
		this.state = state;
	}

	@Override
	public void onRender(Canvas canvas) {
		onDraw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h) {

	}

	/**
	 * Mutates and returns the same Rect, so callers that ignore the result still see the change.
	 * Example: a 100x50 rect grows by 10 px on each side horizontally and by 5 px vertically.
	 */
	private Rect expandIfTouched(Rect rect) {
		if (rect.contains((int) state.touchX, (int) state.touchY)) {
			// expand each dimension by 10%
			int width = rect.width();
			int height = rect.height();
			rect.left -= width * 0.1;
			rect.right += width * 0.1;
			rect.top -= height * 0.1;
			rect.bottom += height * 0.1;
		}
		return rect;
	}

	/**
	 * The grid spans between the left and right icon columns, from two item heights down to one
	 * icon width above the bottom.
	 */
	public Rect getGridRect() {
		Rect holder = new Rect();
		int buttonWidth = state.getButtonWidth();
		holder.left = buttonWidth;
		holder.right = DisplayManager.getScreenWidth() - buttonWidth;
		holder.top = state.itemSize * 2;
		holder.bottom = DisplayManager.getScreenHeight() - buttonWidth;
		return holder;
	}

	public void drawBackground(Canvas canvas) {
		if (theme.equalsIgnoreCase("0")) {
			canvas.drawColor(Color.BLACK);
		} else {
			// Draw background pattern
			canvas.drawColor(Color.rgb(180, 180, 180));

			Paint backPattern = new Paint();
			backPattern.setColor(Color.rgb(50, 50, 50));
			// The loop counters are ints, so each float step is truncated: with a size of 36.5, y
			// goes 0, 36, 72.
			float size = 0.05f * DisplayManager.getScreenHeight();
			float radius = size * 0.1f;
			for (int y = 0; y < DisplayManager.getScreenHeight(); y += size) {
				for (int x = 0; x < DisplayManager.getScreenWidth(); x += size) {
					// No dots are drawn in a gap at the bottom center, one item height tall and
					// 10% of screen width to each side of center, where the page text sits.
					float gapTop = DisplayManager.getScreenHeight() - state.itemSize;
					float gapWidth = DisplayManager.getScreenWidth() * 0.1f;
					if (y >= gapTop && x > (DisplayManager.getScreenWidth() / 2 - gapWidth)
							&& x < (DisplayManager.getScreenWidth() / 2 + gapWidth)) {
						continue;
					}
					canvas.drawCircle(x, y, radius, backPattern);
				}
			}
		}
	}

	/**
	 * The bottom icons sit at whole icon widths from the edge icons. On the left: menu at 1, nav 0
	 * at 2, vibrate at 3. On the right: home at 1, nav 1 at 2, sound at 3.
	 */
	public Rect getVibrateRect() {
		Rect holder = getIconRect(2130837533);
		int width = holder.width();
		holder.left += width * 3;
		holder.right += width * 3;
		return holder;
	}

	/**
	 * Index 0 refers to the first gun on the page and any other index to the second. While that
	 * gun's bitmap is not loaded an empty Rect is returned, so the button is drawn with no area.
	 */
	public Rect getNavButtonRect(int index) {
		Rect holder;

		if (index == 0) {
			int c = state.page * state.itemsPerPage;
			boolean loaded = state.cacheManager.getGunInfo(c).isLoaded();
			if (!loaded) {
				holder = new Rect();
			} else {
				holder = getIconRect(2130837533);
				int width = holder.width();
				holder.left += width * 2;
				holder.right += width * 2;
			}
		} else {
			int c = state.page * state.itemsPerPage + 1;
			boolean loaded = state.cacheManager.getGunInfo(c).isLoaded();
			if (!loaded) {
				holder = new Rect();
			} else {
				holder = getIconRect(2130837697);
				int width = holder.width();
				holder.left -= width * 2;
				holder.right -= width * 2;
			}
		}
		return holder;
	}

	public Rect getSoundRect() {
		Rect holder = getIconRect(2130837697);
		int width = holder.width();
		holder.left -= width * 3;
		holder.right -= width * 3;
		return holder;
	}

	public Rect getMenuRect() {
		Rect holder = getIconRect(2130837533);
		int width = holder.width();
		holder.left += width;
		holder.right += width;
		return holder;
	}

	public Rect getHomeRect() {
		Rect holder = getIconRect(2130837697);
		int width = holder.width();
		holder.left -= width;
		holder.right -= width;
		return holder;
	}

	/**
	 * Icons are 10% of screen width wide and keep the bitmap's aspect ratio, e.g. a 64x32 bitmap
	 * on a 1280 px wide screen gives 128x64. Id 2130837697 is anchored to the right edge and every
	 * other id to the left, all on the bottom edge; without a bitmap the icon is square.
	 */
	public static Rect getIconRect(int iconId) {
		Rect holder = new Rect();

		Bitmap b = GlobalResourceManager.getBitmap(iconId);
		int menu_width = (int) (DisplayManager.getScreenWidth() * 0.1f);
		int menu_height = menu_width;
		if (b != null) {
			menu_height = menu_width * b.getHeight() / b.getWidth();
		}
		if (iconId == 2130837697) {
			holder.left = DisplayManager.getScreenWidth() - menu_width;
		} else {
			holder.left = 0;
		}
		holder.right = (holder.left + menu_width);
		holder.top = DisplayManager.getScreenHeight() - menu_height;
		holder.bottom = holder.top + menu_height;
		return holder;
	}

	/**
	 * The bounds check lets callers pass index - 8 and index + 8 directly. Only the pixels are
	 * freed and the GunInfo keeps its bitmap reference, so a later isRecycled check triggers a
	 * reload.
	 */
	private void recycleGunBitmap(int index) {
		CacheManager cacheManager = state.getCacheManager();
		if (index >= 0 && index < cacheManager.getGunCount()) {
			GunInfo info = cacheManager.getGunInfo(index);
			if (info != null && info.bitmap != null && !info.bitmap.isRecycled()) {
				info.bitmap.recycle();
			}
		}
	}

	private void drawTitle(Canvas canvas) {
		Paint paint = new Paint();

		paint.setColor(Color.GREEN);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(0.75f * state.itemSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		float posX = DisplayManager.getScreenWidth() * 0.5f;

		float posY = state.itemSize;
		canvas.drawText("Please choose your " + state.gunType, posX, posY, paint);
		String pageStr = "Page: "
				+ String.valueOf(state.page + 1) + "/"
				+ String.valueOf(state.getPageCount());

		if (theme.equalsIgnoreCase("0")) {
			paint.setColor(Color.WHITE);
		} else {
			paint.setColor(Color.BLUE);
		}

		// The page line sits half an item height above the bottom, in the dot-free gap left by
		// drawBackground.
		posY = DisplayManager.getScreenHeight() - (0.5f) * state.itemSize;
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(0.45f * state.itemSize);
		canvas.drawText(pageStr, posX, posY, paint);
	}

	
	private void drawNavIcons(Canvas canvas) {
		Paint paint = new Paint();
		CacheManager cacheManager = state.getCacheManager();

		Bitmap navButton = cacheManager.getBitmap(2130837645);
		canvas.drawBitmap(navButton, null,
				expandIfTouched(getNavButtonRect(0)), paint);
		// The second button is drawn only when the guns reach the end of this page, e.g. page 0
		// with 2 per page needs at least 2 guns.
		if (state.getGunCount() >= (state.page + 1) * state.itemsPerPage) {
			canvas.drawBitmap(cacheManager.getBitmap(2130837645), null,
					expandIfTouched(getNavButtonRect(1)), paint);
		}
	}

	private void drawPageArrows(Canvas canvas) {
		Paint paint = new Paint();
		// The left arrow shows after the first page and the right arrow before the last; both
		// bitmaps come from GlobalResourceManager rather than the cache.
		if (state.page > 0) {
			Bitmap menuImage = GlobalResourceManager
					.getBitmap(2130837533);
			canvas.drawBitmap(menuImage, null,
					expandIfTouched(getIconRect(2130837533)), paint);
		}
		if ((state.page + 1) < state.getPageCount()) {
			Bitmap nextButton = GlobalResourceManager
					.getBitmap(2130837697);
			canvas.drawBitmap(nextButton, null,
					expandIfTouched(getIconRect(2130837697)), paint);
		}
	}

	private void drawMenuButton(Canvas canvas) {
		Paint paint = new Paint();
		Rect rect = getMenuRect();
		expandIfTouched(rect);
		canvas.drawBitmap(GlobalResourceManager.getBitmap(2130837733), null, rect, paint);
	}

	private void drawHomeButton(Canvas canvas) {
		Paint paint = new Paint();
		Rect rect = getHomeRect();
		expandIfTouched(rect);
		canvas.drawBitmap(GlobalResourceManager.getBitmap(2130837717), null, rect, paint);
	}

	private void drawSoundToggle(Canvas canvas) {
		CacheManager cacheManager = state.getCacheManager();
		Paint paint = new Paint();
		boolean soundEnabled = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext())
				.getBoolean("enable_sound", true);
		canvas.drawBitmap(soundEnabled ? cacheManager.getBitmap(2130837765) : cacheManager.getBitmap(2130837764),
				null, expandIfTouched(getSoundRect()), paint);
	}

	private void drawVibrateToggle(Canvas canvas) {
		CacheManager cacheManager = state.getCacheManager();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		boolean vibrateEnabled = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext())
				.getBoolean("enable_vibrate", true);
		canvas.drawBitmap(vibrateEnabled ? cacheManager.getBitmap(2130837783) : cacheManager.getBitmap(2130837782),
				null, expandIfTouched(getVibrateRect()), paint);
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Drawing holds the GlobalObject instance monitor, so a frame never overlaps other code
		// that locks the same object.
		synchronized (GlobalObject.getInstance()) {
			CacheManager cacheManager = state.getCacheManager();

			if (cacheManager.getStatus() != CacheManager.LOADED) {
				GUtils.drawLoading(canvas, state);
			} else {
				// The state's snapshot is recycled once the real screen can be drawn.
				if (state.snapshot != null && !state.snapshot.isRecycled()) {
					state.snapshot.recycle();
				}

				// The theme is read on every frame, so a preference change applies on the next
				// frame.
				theme = getTheme();

				// The drawing order sets the layering: background first, then text and grid, with
				// the icon row painted over them.
				drawBackground(canvas);

				drawTitle(canvas);
				drawGunGrid(canvas);

				drawPageArrows(canvas);

				drawMenuButton(canvas);
				drawHomeButton(canvas);
				drawNavIcons(canvas);

				drawSoundToggle(canvas);
				drawVibrateToggle(canvas);
			}

		}

	}



	private void drawGunGrid(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		// The width minus one icon column on each side is split evenly. On a 1280 px wide screen
		// with 128 px icons and 2 per page, each slot is 512 px wide, and the second slot starts
		// at 128 + 512 = 640.
		int availableWidth = DisplayManager.getScreenWidth() - state.getButtonWidth() * 2;

		CacheManager cacheManager = state.getCacheManager();
		for (int i = 0; i < state.itemsPerPage; i++) {
			int index = state.page * state.itemsPerPage + i;

			// The last page may be only partly filled; the loop stops at the first index past the
			// cached guns.
			if (index >= cacheManager.getGunCount()) {
				break;
			}

			GunInfo info = cacheManager.getGunInfo(index);

			// the bitmap is not available: free the bitmaps 8 positions
			// before and after this one, then reload it
			if (info.bitmap == null || info.bitmap.isRecycled()) {
				recycleGunBitmap(index - 8);
				recycleGunBitmap(index
						+ 8);

				info.reloadBitmap();

			}

			Bitmap icon = info.bitmap;

			Rect rectDest = getGridRect();
			rectDest.left += i * availableWidth / state.itemsPerPage;
			rectDest.right = rectDest.left + availableWidth
					/ state.itemsPerPage;

			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(0.45f * state.itemSize);
			if (theme.equalsIgnoreCase("0")) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.BLUE);
			}
			// The label is centered over the slot at two item heights, which is the grid's top
			// edge.
			canvas.drawText(info.name, rectDest.centerX(), 2 * state.itemSize,
					paint);

			// The slot is expanded after the label is placed, so only the image grows when
			// touched.
			expandIfTouched(rectDest);
			// Guns with resource 2130837658 are drawn with drawGunIcon, and every other gun's
			// bitmap with fitBitmap.
			if (info.resourceId == 2130837658) {
				GUtils.drawGunIcon(rectDest, info, canvas, 1);
			} else {
				GUtils.fitBitmap(rectDest, icon, canvas, 1);
			}
		}

	}

	
	private String getTheme() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(GlobalObject.getContext());
		// When the preference is missing it falls back to "0", the black theme.
		return prefs.getString("bg_type_2", "0");
	}

}
