/*
 * Holds the ballistic knife's assets, layout ratios and throw and drag state, shared by the
 * processor that draws and the listener that handles touches. loadAssets loads the sound ids and
 * both bitmaps once per cache cycle. The geometry methods derive their rectangles from the
 * inherited getKnifeRect. A throwStartTime of -1 means idle; the listener sets it when a throw
 * starts and resets it when the knife is dropped back.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;

public class GunPlay_BallisticKnife_State extends GunPlay_Knife_State {

	public Bitmap knifeBitmap2;
	public boolean dragging;
	public Point downPoint;
	public Point movePoint;
	public int throwSoundId;
	public long throwStartTime;
	public int hitSoundId;
	public long maxHoldTime;
	/**
	 * These are fractions of the knife bitmap: bladeXRatio is where the handle starts
	 * horizontally, bladeHeightRatio is the height of the blade slice, and pivotRatio is the line
	 * where the handle begins.
	 */
	public float bladeXRatio;
	public float bladeHeightRatio;
	public float pivotRatio;
	/**
	 * These are fractions of the knife rect height that bound the band where a dragged knife is
	 * accepted back.
	 */
	public float dropTopRatio;
	public float dropBottomRatio;

	GunPlay_BallisticKnife_State() {
		maxHoldTime = 3000;
		bladeXRatio = 0.47f;
		bladeHeightRatio = 0.13978495f;
		pivotRatio = 0.21505377f;
		dropTopRatio = 0.5f;
		dropBottomRatio = 0.9f;
		downPoint = new Point();
		movePoint = new Point();
		// -1 marks no throw, because callers test for throwStartTime > 0.
		throwStartTime = -1;
	}

	@Override
	public void loadAssets(Handler handler) {
		int id = 2130837655;
		// Loading runs only while the cache is not LOADED and ends by setting LOADED, so repeated
		// calls do nothing until the cache is reset.
		if (cacheManager.getStatus() != CacheManager.LOADED) {
			cacheManager.reset();
			GlobalCacheManager.clear();

			info.initSoundPool();

			if (gunId == 2130837655) {
				id = 2130837655;
				soundStart = info.getSoundPool().load(GlobalObject.getContext(),
						2131034164, 1);
				soundSwing = info.getSoundPool().load(GlobalObject.getContext(), 2131034165,
						1);
				soundHit = info.getSoundPool().load(GlobalObject.getContext(),
						2131034166, 1);
				throwSoundId = info.getSoundPool().load(GlobalObject.getContext(), 2131034126, 1);
				hitSoundId = info.getSoundPool()
						.load(GlobalObject.getContext(), 2131034169, 1);
			} else {
				// For any other gunId, the id becomes 0 and no sounds are loaded.
				id = 0;
			}

			// Each bitmap is loaded only if it is absent or recycled, and the handler gets an
			// empty message after each load.
			if (knifeBitmap == null || knifeBitmap.isRecycled()) {
				cacheManager.load(id);
				knifeBitmap = cacheManager.getBitmap(id);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}

			// The second bitmap id is fixed whatever gunId is.
			id = 2130837656;
			if (knifeBitmap2 == null || knifeBitmap2.isRecycled()) {
				cacheManager.load(id);
				knifeBitmap2 = cacheManager.getBitmap(id);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}

			cacheManager.setStatus(CacheManager.LOADED);
			GlobalCacheManager.register(cacheManager);
		}
	}

	@Override
	public void tick() {
		super.tick();
	}
	
	/**
	 * Returns the rest rectangle of knifeBitmap2 moved by the offset from downPoint to movePoint;
	 * it is unmoved when not dragging.
	 */
	public Rect getDragRect() {
		Rect dst = getKnifeRect2();
		if (dragging) {
			dst.left += movePoint.x - downPoint.x;
			dst.right += movePoint.x - downPoint.x;
			dst.top += movePoint.y - downPoint.y;
			dst.bottom += movePoint.y - downPoint.y;
		}
		return dst;
	}

	/**
	 * Places knifeBitmap2 at the bottom-left of the screen, scaled by the ratio of the knife rect
	 * width to the knifeBitmap width, so both bitmaps must be loaded. For example, a 300 px rect
	 * over a 600 px bitmap gives a scale of 0.5, so a 200x100 knifeBitmap2 spans x 0..100 across
	 * the bottom 50 px.
	 */
	public Rect getKnifeRect2() {
		Rect dst = getKnifeRect();
		float scale = 1.0f * dst.width() / knifeBitmap.getWidth();
		dst.left = 0;
		dst.right = (int) (scale * knifeBitmap2.getWidth());
		dst.bottom = DisplayManager.getScreenHeight();
		dst.top = (int) (dst.bottom - scale * knifeBitmap2.getHeight());
		return dst;
	}
	
	/**
	 * The zone covers the top 40% of the knife rect, starting 45% across and 10% wide; e.g. a
	 * 500x1000 rect at the origin gives x 225..275 and y 0..400.
	 */
	public Rect getTouchZone() {
		Rect rect = getKnifeRect();
		Rect touchZone = new Rect();
		touchZone.top = rect.top;
		touchZone.bottom = (int) (touchZone.top + rect.height() * 0.4f);
		touchZone.left = (int) (rect.left + rect.width() * 0.45f);
		touchZone.right = (int) (touchZone.left + rect.width() * 0.1f);
		return touchZone;
	}
}
