/*
 * Drives the gun screen under Robolectric. play starts GunPlayActivity with a gun's Intent, takes
 * its generic processor and state, and waits for the cache to load; frame renders one frame onto
 * an 800x480 RecordingCanvas. The tests touch the content view, change settings through the
 * default preferences, and check ammo, drawn bitmaps, the sound pool, vibration time and reloading
 * across the lifecycle.
 */
package com.belratec.simulatedgun;

import static com.belratec.simulatedgun.GameTestSupport.tap;
import static com.belratec.simulatedgun.GameTestSupport.touch;
import static com.belratec.simulatedgun.GameTestSupport.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.simulatedgun.GameTestSupport.RecordingCanvas;
import com.belratec.simulatedgun.vs.GunPlay_Generic_Processor;
import com.belratec.simulatedgun.shootingrange.ShootingRangeActivity;
import com.belratec.simulatedgun.vs.GunPlay_Generic_State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GunPlayActivityTest {
	private ActivityController<GunPlayActivity> controller;
	private GunPlayActivity activity;
	private GunPlay_Generic_Processor processor;
	private GunPlay_Generic_State state;
	private View view;

	private void play(String name) throws InterruptedException {
		// setup runs create, start and resume, so the screen is live before the loading wait.
		controller = Robolectric.buildActivity(GunPlayActivity.class, GameTestSupport.gunIntent(name)).setup();
		activity = controller.get();
		processor = (GunPlay_Generic_Processor) activity.processor;
		state = processor.getState();
		view = shadowOf(activity).getContentView();
		waitLoaded(state.getCacheManager());
	}

	private RecordingCanvas frame() {
		RecordingCanvas canvas = new RecordingCanvas(800, 480);
		// Frames are also what moves time-driven behaviour forward, such as held fire and
		// autoreload.
		processor.draw(canvas);
		return canvas;
	}

	private void setting(String key, Object value) {
		// Saved with commit so the very next touch or frame reads the new value.
		if (value instanceof Boolean)
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, (Boolean) value).commit();
		else
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, (String) value).commit();
	}

	private long vibrated() {
		// Total milliseconds requested from the vibrator's shadow; 0 when it never vibrated.
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void touchFiresWithFlashProjectileShotSoundAndVibration() throws Exception {
		play("Desert Eagle .50 AE");
		touch(view, MotionEvent.ACTION_DOWN, 400, 100);
		// One press spends one round: the pistol holds 7 (as the reload below shows) and drops to
		// 6.
		assertEquals(6, state.ammo);
		RecordingCanvas canvas = frame();
		assertTrue(canvas.bitmaps.contains(GlobalResourceManager.getBitmap(R.drawable.muzzleflash)));
		assertTrue(shadowOf(state.shotInfo.getSoundPool()).wasResourcePlayed(R.raw.gunshot));
		assertEquals(200, vibrated());

		// a semi-automatic gun fires once per press
		for (int i = 0; i < 10; i++) {
			touch(view, MotionEvent.ACTION_MOVE, 400, 100);
			frame();
		}
		assertEquals(6, state.ammo);
		touch(view, MotionEvent.ACTION_UP, 400, 100);
		// Only a new down after an up fires the second shot.
		touch(view, MotionEvent.ACTION_DOWN, 400, 100);
		assertEquals(5, state.ammo);
	}

	@Test
	public void soundAndVibrationFollowTheirSettings() throws Exception {
		play("Desert Eagle .50 AE");
		// Changed after play, so the screen reads these settings when it fires, not only when it
		// starts.
		setting("enable_sound", false);
		setting("enable_vibrate", false);
		touch(view, MotionEvent.ACTION_DOWN, 400, 100);
		frame();
		assertFalse(shadowOf(state.shotInfo.getSoundPool()).wasResourcePlayed(R.raw.gunshot));
		assertEquals(0, vibrated());
	}

	@Test
	public void automaticGunRepeatsWhileHeldAsRepeatingFireSays() throws Exception {
		play("UZI");
		touch(view, MotionEvent.ACTION_DOWN, 400, 100);
		for (int i = 0; i < 20; i++) {
			touch(view, MotionEvent.ACTION_MOVE, 400, 100);
			frame();
		}
		assertTrue(state.ammo < 22);

		// With repeatingfire_type 2, a held automatic fires a single round per press, as the block
		// below checks.
		setting("repeatingfire_type", "2");
		touch(view, MotionEvent.ACTION_UP, 400, 100);
		// Idle frames after release let any fire in progress finish before the count is taken.
		for (int i = 0; i < 10; i++)
			frame();
		int ammo = state.ammo;
		touch(view, MotionEvent.ACTION_DOWN, 400, 100);
		for (int i = 0; i < 20; i++) {
			touch(view, MotionEvent.ACTION_MOVE, 400, 100);
			frame();
		}
		assertEquals(ammo - 1, state.ammo);
	}

	@Test
	public void ammoBarReloadsAndAutoreloadRefillsAnEmptyGun() throws Exception {
		play("Desert Eagle .50 AE");
		touch(view, MotionEvent.ACTION_DOWN, 400, 100);
		touch(view, MotionEvent.ACTION_UP, 400, 100);
		// Tapping the ammo bar after one shot takes the gun from 6 back to 7.
		tap(view, processor.getAmmoRect());
		assertEquals(7, state.ammo);

		// An empty gun stays empty through a frame until autoreload is on; the next frame then
		// refills it to 7.
		state.ammo = 0;
		frame();
		assertEquals(0, state.ammo);
		setting("enable_autoreload", true);
		frame();
		assertEquals(7, state.ammo);
	}

	@Test
	public void shakeFiresOnlyWhenShakeToFireIsOn() throws Exception {
		play("Desert Eagle .50 AE");
		SensorListener device = (SensorListener) activity.processor.getInputHandler();
		// A rest reading, a pause, then a large one is a shake; with the default settings it
		// fires, taking the gun from 7 to 6.
		device.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {0, 0, 0});
		Thread.sleep(120);
		device.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {20, 20, 20});
		assertEquals(6, state.ammo);

		setting("enable_shaketofire", false);
		// cooldown is cleared and 600 ms pass, so only the setting can be what keeps the next
		// shake from firing.
		state.cooldown = 0;
		Thread.sleep(600);
		device.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {0, 0, 0});
		// The drop from 20 back to 0 is just as large a change, so ammo staying at 6 shows the
		// setting blocked it.
		assertEquals(6, state.ammo);
	}

	@Test
	public void comingBackFromARangeLoadsTheGunAgain() throws Exception {
		play("Desert Eagle .50 AE");
		// Picks the first field and then pauses the gun screen, as leaving it would.
		tap(view, processor.getFieldChooseArea());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		controller.pause();
		Robolectric.buildActivity(ShootingRangeActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		assertTrue(state.getCacheManager().getStatus() != CacheManager.LOADED);

		// While the range runs, the gun's cache is not LOADED; resume must load it again before
		// the primary bitmap is drawn.
		controller.resume();
		waitLoaded(state.getCacheManager());
		assertTrue(frame().bitmaps.contains(state.primaryInfo.bitmap));
	}

	@Test
	public void backLeaves() throws Exception {
		play("Desert Eagle .50 AE");
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
