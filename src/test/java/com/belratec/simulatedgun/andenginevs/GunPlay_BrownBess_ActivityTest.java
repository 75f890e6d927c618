/*
 * Builds the musket play screen on an 800x480 landscape screen and checks the gun picture's
 * placement. A touch on the open screen fires, with the gunshot sound and a 200 ms vibration, and
 * the flash ends after 200 ms of looper time. A touch on the trigger sprite fires nothing and
 * opens the field dialog, whose second item starts the camera range with the same gun. The back
 * key then finishes the activity.
 */
package com.belratec.simulatedgun.andenginevs;

import static com.belratec.simulatedgun.GameTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.shootingrange.AndEngineCameraRangeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GunPlay_BrownBess_ActivityTest {
	@Test
	public void touchFiresTheMusketAndTheTriggerTakesItToAField() {
		// The gun is looked up by its icon resource id, and its index is put into the intent the
		// way a launch would carry it.
		GunInfo gun = ResourceManager.findGunByIconId(2130837658);
		Intent intent = new Intent();
		ResourceManager.putGunInfoIndex(gun, intent);
		GunPlay_BrownBess_Activity activity = Robolectric.buildActivity(GunPlay_BrownBess_Activity.class, intent).setup().get();
		// the 200x100 musket picture at 90% of the width, on the right
		assertTrue(activity.q.scene.k().entities.contains(activity.gunSprite));
		// 90% of the 800-wide screen is 720 wide, so the right-aligned picture starts at 800 - 720
		// = 80, and the 2:1 picture is 720 / 2 = 360 tall.
		assertEquals(80, activity.gunSprite.x, 0.01f);
		assertEquals(360, activity.gunSprite.height, 0.01f);
		assertFalse(activity.flash.h());

		touch(activity.r, MotionEvent.ACTION_DOWN, 400, 100);
		assertTrue(activity.flash.h());
		assertTrue(shadowOf(gun.getSoundPool()).wasResourcePlayed(R.raw.gunshot));
		assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Advancing the looper clock by 200 ms lets the flash's delayed task run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(activity.flash.h());

		// The +10 offsets put the touch inside the trigger sprite rather than on its corner.
		touch(activity.r, MotionEvent.ACTION_DOWN, activity.triggerSprite.x + 10, activity.triggerSprite.y + 10);
		assertFalse(activity.flash.h());
		// Item 1 of the field list is the camera range, as the next assertion confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent field = shadowOf(activity).getNextStartedActivity();
		assertEquals(AndEngineCameraRangeActivity.class.getName(), field.getComponent().getClassName());
		assertEquals(gun, ResourceManager.getGunInfo(field));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
