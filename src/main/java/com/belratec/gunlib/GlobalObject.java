/*
 * Static holder filled by init(), which must run before getContext() returns anything but null. It
 * keeps the application context, which outlives any one activity. It also keeps the activity given
 * last to init() or setCurrentActivity(), which the activities here set in onResume.
 */
package com.belratec.gunlib;

import android.app.Activity;
import android.content.Context;

/**
 * The application context and the activity in front, for code that has neither at hand.
 * getInstance() is the lock that drawing and loading share.
 */
public class GlobalObject {
	private static final GlobalObject instance = new GlobalObject();
	private static Context context;
	private static Activity currentActivity;

	public static void init(Activity activity) {
		context = activity.getApplicationContext();
		currentActivity = activity;
	}

	public static Context getContext() {
		return context;
	}

	public static GlobalObject getInstance() {
		return instance;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
