package com.belratec.gunlib;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad service, which is not rebuilt: it leaves the ad's place empty.
 */
public class AdUtils {
	public static void setupAd(Activity activity, View stub, boolean show) {
	}
}
