/*
 * Base state for a screen: a tick counter, a snapshot bitmap and the CacheManager whose status
 * gates loading. startCacheLoad moves an idle cache to loading and runs the subclass's loadAssets
 * on a CacheLoadThread.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.os.Handler;

import com.belratec.simulatedgun.CacheManager;

public class GameBaseState {
	public int tickCount;
	public Bitmap snapshot;
	protected CacheManager cacheManager;
	
	public CacheManager getCacheManager() {
		return cacheManager;
	}

	public void loadAssets(Handler handler) {
		assert(false);	//subclasses must override 
	}

	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void tick() {
		tickCount++;
	}
	
	/**
	 * Setting STATE_LOADING before starting the thread means a later call sees a non-idle status
	 * and starts no second load.
	 */
	public void startCacheLoad() {
		if (cacheManager != null) {
			if (cacheManager.getStatus() == CacheManager.STATE_IDLE) {
				cacheManager.setStatus(CacheManager.STATE_LOADING);
				CacheLoadThread cacheLoadThread = new CacheLoadThread();
				cacheLoadThread.state = this;
				cacheLoadThread.start();
			}
		}
	}

}
