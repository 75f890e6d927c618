/*
 * Holds a single CacheManager. register() replaces it without freeing the old one, so clear(),
 * which releases it, must come first; init() forgets it without releasing it.
 */
package com.belratec.gunlib;

import com.belratec.simulatedgun.CacheManager;

/**
 * Remembers the cache of the screen that loaded last, so the next screen can free its bitmaps
 * before loading its own.
 */
public class GlobalCacheManager {
	private static CacheManager current;

	public static void init() {
		current = null;
	}

	public static void register(CacheManager cacheManager) {
		current = cacheManager;
	}

	public static void clear() {
		if (current != null) {
			current.release();
			current = null;
		}
	}
}
