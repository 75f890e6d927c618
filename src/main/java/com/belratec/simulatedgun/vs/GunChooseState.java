/*
 * Paging and loading state for the gun selection screen. gunType picks which entries of
 * ResourceManager.gunInfos are shown, itemsPerPage of them per page. touchX and touchY hold the
 * touch point the view uses for highlighting. loadAssets, run by startCacheLoad on a
 * CacheLoadThread, fills the cache manager with the matching guns and the screen's shared bitmaps,
 * then marks it loaded.
 */
package com.belratec.simulatedgun.vs;

import android.os.Handler;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.ResourceManager;

public class GunChooseState extends GameBaseState {
	public int itemSize;
	public int page;
	public int itemsPerPage;
	public String gunType;

	public float touchX, touchY; // touch event position;

	public GunChooseState() {
		computeItemSize();
		page = 0;
		itemsPerPage = 2;
		touchX = -1;
		touchY = -1;
	}

	public int getButtonWidth() {
		return GunChooseView.getIconRect(2130837533).width();
	}

	public void computeItemSize() {
		// The item size is 10% of screen height, e.g. 72 px on a 720 px tall screen; the view
		// scales title and label text from it.
		itemSize = (int) (DisplayManager.getScreenHeight() * 0.1f);
	}

	/**
	 * Ceiling division: 5 guns at 2 per page give 2 + 1 = 3 pages, and no matching guns give 0.
	 */
	public int getPageCount() {
		int gunCount = getGunCount();
		if (gunCount == 0) {
			return 0;
		}
		if (itemsPerPage == 1) {
			return gunCount;
		} else {
			if (gunCount % itemsPerPage != 0) {
				return gunCount / itemsPerPage + 1;
			} else
				return gunCount / itemsPerPage;
		}
	}

	public int getGunCount() {
		int i = 0;
		for (GunInfo gunInfo : ResourceManager.gunInfos) {

			// equalsIgnoreCase returns false for a null gunType, so the count is then 0.
			if (gunInfo.category.equalsIgnoreCase(gunType)) {
				i++;
			}
		}
		return i;
	}

	@Override
	public void loadAssets(Handler handler) {
		// The cache is reset and the global registry cleared before refilling. The cache is
		// registered and marked LOADED last, so the view's onDraw keeps showing the loading screen
		// until everything has been added.
		if (cacheManager.getStatus() != CacheManager.LOADED) {
			cacheManager.reset();
			GlobalCacheManager.clear();
			int loadingProgress = 0;
			for (GunInfo gunInfo : ResourceManager.gunInfos) {
				if (gunInfo.category.compareToIgnoreCase(gunType) == 0) {
					if (loadingProgress < 8) { // only
																// load first
																// 8 images;
						cacheManager.addGun(gunInfo, true);
					} else {
						cacheManager.addGun(gunInfo, false);
					}
					loadingProgress++;
					// Each matching gun sends message 0 to handler, when one is given, as one
					// progress step.
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
				}
			}
			cacheManager
					.addResource(2130837645);
			cacheManager.addResource(2130837765);
			cacheManager.addResource(2130837764);
			cacheManager
					.addResource(2130837783);
			cacheManager
					.addResource(2130837782);
			GlobalCacheManager.register(cacheManager);
			cacheManager.setStatus(CacheManager.LOADED);
		}
	}
}
