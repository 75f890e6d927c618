// Stand-in for the engine library (obfuscated AndEngine build): keeps state, draws nothing. Multi-touch check.
package org.anddev.andengine.e.a.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class a {
	public static boolean a(Context context) throws c {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
