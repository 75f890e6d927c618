/*
 * Runs state.loadAssets with no progress handler on a background thread, holding the state's
 * monitor throughout.
 */
package com.belratec.simulatedgun.vs;

import android.util.Log;

class CacheLoadThread extends Thread {
	GameBaseState state;

	@Override
	public void run() {
		Log.v("DEBUGTAG3", state.toString());
		synchronized(state) {
			state.loadAssets(null);
		}
	}
}
