/*
 * Fills the info layout from the gun the Intent names: the picture from its resource id, and the
 * name and category as text. The description is set only when textId is not -1; otherwise the text
 * view is left as the layout has it.
 */
package com.belratec.simulatedgun;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The gun in the Intent: its picture, name, category and text.
 */
public class InfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		GunInfo info = ResourceManager.getGunInfo(getIntent());
		((ImageView) findViewById(R.id.info_picture)).setImageResource(info.resourceId);
		((TextView) findViewById(R.id.info_name)).setText(info.name);
		((TextView) findViewById(R.id.info_category)).setText(info.category);
		if (info.textId != -1)
			((TextView) findViewById(R.id.info_text)).setText(info.textId);
	}
}
