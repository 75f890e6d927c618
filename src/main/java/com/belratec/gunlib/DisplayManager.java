/*
 * Reports the screen's pixel size from the shared application context. Width and height come from
 * its resources' display metrics, and a full height comes from the default display's real metrics.
 * GlobalObject.init must run first, since every call reads its context.
 */
package com.belratec.gunlib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels, read from the context GlobalObject holds.
 */
public class DisplayManager {
	public static int getScreenWidth() {
		return GlobalObject.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return GlobalObject.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The display's whole height, system bars included, for a screen that shows no ad.
	 */
	public static int getDisplayHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) GlobalObject.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRealMetrics(metrics);
		return metrics.heightPixels;
	}
}
