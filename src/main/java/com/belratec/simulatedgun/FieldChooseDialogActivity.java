/*
 * Builds a list dialog of three fields. The chosen row's index picks the activity class at the
 * same position, and ResourceManager puts the gun into the Intent. The dialog is built on the
 * activity that GlobalObject holds as current, so that activity must be in front when show() runs.
 */
package com.belratec.simulatedgun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.shootingrange.AndEngineCameraRangeActivity;
import com.belratec.simulatedgun.shootingrange.ShootingRangeActivity;

/**
 * Lets the player take the gun to a field: the shooting range, the camera range, or a range
 * whose target is a picture found by a search.
 */
public class FieldChooseDialogActivity {
	/**
	 * fieldNames and fieldActivities are read by the same index, so they must keep the same length
	 * and order.
	 */
	private static final String[] fieldNames = new String[] {
		"Shooting Range",
		"Camera Range",
		"Search a Target Picture"};
	private static final Class<?>[] fieldActivities = new Class<?>[] {
		ShootingRangeActivity.class,
		AndEngineCameraRangeActivity.class,
		SearchDialogActivity.class};

	private final GunInfo gunInfo;

	public FieldChooseDialogActivity(Context context, GunInfo gunInfo) {
		this.gunInfo = gunInfo;
	}

	/**
	 * May be called off the UI thread: the dialog opens on the front activity's UI thread.
	 */
	public void show() {
		final Activity activity = GlobalObject.getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("Choose a field")
						.setItems(fieldNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(activity, fieldActivities[which]);
								// The extra must be in place before startActivity, which sends the
								// Intent as it stands.
								ResourceManager.putGunInfoIndex(gunInfo, intent);
								activity.startActivity(intent);
							}
						}).show();
			}
		});
	}
}
