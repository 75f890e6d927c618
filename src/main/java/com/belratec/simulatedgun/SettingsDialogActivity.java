/*
 * Builds a check list from three boolean keys and writes each toggle straight to the default
 * shared preferences. It adds a button that clears the range's bullet holes and one that opens a
 * single-choice list for the repeating-fire type. That choice is kept under repeatingfire_type as
 * the decimal string of its index.
 */
package com.belratec.simulatedgun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belratec.simulatedgun.shootingrange.ShootingRangeActivity;

/**
 * The shooting range's settings, opened by its Menu key: clears the bullet holes and edits the
 * preferences the range reads.
 */
public class SettingsDialogActivity {
	/**
	 * keys and names are read by the same index, so they must keep the same length and order.
	 */
	private static final String[] keys = {"enable_sound", "enable_vibrate", "enable_randomSniper"};
	private static final int[] names = {R.string.pref_sound, R.string.pref_vibrate, R.string.pref_randomsniper};
	private final SharedPreferences prefs;

	public SettingsDialogActivity(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void show(final Activity activity) {
		String[] items = new String[keys.length];
		boolean[] checked = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++) {
			items[i] = activity.getString(names[i]);
			checked[i] = prefs.getBoolean(keys[i], i < 2);	// sound and vibration are on by default
		}
		new AlertDialog.Builder(activity)
				.setTitle("Settings")
				.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean on) {
						// commit() writes at once, so the value is stored before the next click is
						// handled.
						prefs.edit().putBoolean(keys[which], on).commit();
					}
				})
				.setPositiveButton("Clear bullet holes", new DialogInterface.OnClickListener() {
					// show() must be given a ShootingRangeActivity, or the cast in this button
					// fails.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ShootingRangeActivity) activity).clearBulletHoles();
					}
				})
				.setNeutralButton(R.string.pref_repeatingfire, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showRepeatingFire(activity);
					}
				})
				.show();
	}

	private void showRepeatingFire(Activity activity) {
		// The stored string is parsed back to the checked row, "0" when unset. A choice stores the
		// row's index and closes the list.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.pref_repeatingfire)
				.setSingleChoiceItems(R.array.repeatingfire_names,
						Integer.parseInt(prefs.getString("repeatingfire_type", "0")),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								prefs.edit().putString("repeatingfire_type", String.valueOf(which)).commit();
								dialog.dismiss();
							}
						})
				.show();
	}
}
