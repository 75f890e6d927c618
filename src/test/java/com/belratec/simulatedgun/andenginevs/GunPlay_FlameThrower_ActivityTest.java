/*
 * Exercises the flamethrower play screen on an 800x480 landscape screen. Pressing and dragging
 * shows the flame and starts the roar as an endlessly looped sound; lifting the finger stops both.
 * After a second of looper time the trigger sprite takes touches again; touching it plays the
 * shared bullet sound and opens the field dialog, whose first item starts the shooting range with
 * the same gun. The sound objects keep their state in private fields, so the field helper reads
 * them through reflection.
 */
package com.belratec.simulatedgun.andenginevs;

import static com.belratec.simulatedgun.GameTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.shootingrange.ShootingRangeActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.d.b.b_2;
import org.anddev.andengine.d.f.b;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GunPlay_FlameThrower_ActivityTest {
	/** A private field of the owner (a Class for a static one): sound pools have no other way out. */
	private static Object field(Object owner, String name) throws Exception {
		// For a Class owner the field is looked up on that class itself, not on java.lang.Class,
		// and f.get then ignores the owner because the field is static.
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void holdingShowsTheRoaringFlameAndTheTriggerTakesTheGunToAField() throws Exception {
		GunInfo gun = ResourceManager.findGunByIconId(2130837672);
		Intent intent = new Intent();
		ResourceManager.putGunInfoIndex(gun, intent);
		GunPlay_FlameThrower_Activity activity = Robolectric.buildActivity(GunPlay_FlameThrower_Activity.class, intent).setup().get();
		b gunSprite = (b) activity.q.scene.k().entities.get(0);
		// The gun picture is 720 wide and right-aligned, so its left edge sits at 800 - 720 = 80.
		assertEquals(800, gunSprite.x + gunSprite.width, 0.01f);
		assertEquals(720, gunSprite.width, 0.01f);
		b_2 flame = (b_2) activity.q.scene.j().entities.get(0);
		Object roar = field(activity, "flameSound");

		touch(activity.r, MotionEvent.ACTION_DOWN, 600, 100);
		touch(activity.r, MotionEvent.ACTION_MOVE, 650, 300);
		// The drag is followed by 300 ms of looper time so the flame and its effects can get going
		// before the checks.
		idle(300);
		assertTrue(flame.h());
		assertTrue((Boolean) field(roar, "playing"));
		// A loop value of -1 is SoundPool's setting for repeating until stopped, so the roar lasts
		// as long as the hold.
		assertEquals(-1, shadowOf((SoundPool) field(roar, "soundPool")).getResourcePlaybacks(R.raw.flame_loop).get(0).loop);
		assertTrue(activity.camera.h() < 400);

		touch(activity.r, MotionEvent.ACTION_UP, 650, 300);
		assertFalse(flame.h());
		assertFalse((Boolean) field(roar, "playing"));
		// A full second of looper time passes before the trigger is checked and touched.
		idle(1000);
		b trigger = (b) activity.q.scene.touchAreas.get(0);
		assertTrue(trigger.h());
		touch(activity.r, MotionEvent.ACTION_DOWN, trigger.x + 10, trigger.y + 10);
		assertFalse(flame.h());
		// The bullet sound comes from the static soundPool of GlobalResourceManager, reached by
		// passing the Class to the field helper.
		assertTrue(shadowOf((SoundPool) field(GlobalResourceManager.class, "soundPool")).wasResourcePlayed(R.raw.bullet));
		// Item 0 of the field list is the shooting range, as the next assertion confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent range = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShootingRangeActivity.class.getName(), range.getComponent().getClassName());
		assertEquals(gun, ResourceManager.getGunInfo(range));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
