/*
 * Shows the preference screen defined in R.xml.preferences; the game reads its values through the
 * default shared preferences.
 */
package com.belratec.simulatedgun;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences the game reads.
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
