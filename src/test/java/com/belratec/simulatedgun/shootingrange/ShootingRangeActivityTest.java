/*
 * Covers the shooting range on an 800x480 landscape screen: choosing a field from the play screen,
 * the fire button's holes and effects, repeat-fire settings, distance buttons and panning, sensor
 * mode, the sniper scope and random aim, the flamethrower hold, the settings menu and a bad target
 * picture. Before each test a fake orientation sensor is registered, and hold() feeds it readings
 * while the looper clock runs. open() builds a range for a named gun and keeps its controller for
 * lifecycle calls. Timing checks mix Thread.sleep with looper idling because the range follows
 * both clocks.
 */
package com.belratec.simulatedgun.shootingrange;

import static android.os.Looper.getMainLooper;
import static com.belratec.simulatedgun.GameTestSupport.chooseField;
import static com.belratec.simulatedgun.GameTestSupport.gun;
import static com.belratec.simulatedgun.GameTestSupport.tap;
import static com.belratec.simulatedgun.GameTestSupport.touch;
import static com.belratec.simulatedgun.GameTestSupport.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.GunPlayActivity;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.SearchDialogActivity;
import com.belratec.simulatedgun.vs.GunPlay_Generic_Processor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.anddev.andengine.d.b.b_2;
import org.anddev.andengine.d.c.c;
import org.anddev.andengine.d.f.b;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ShootingRangeActivityTest {
	/**
	 * A sensor of the deprecated orientation type, whose readings are azimuth, pitch and roll in
	 * degrees.
	 */
	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	private ActivityController<ShootingRangeActivity> controller;
	private ShootingRangeActivity range;

	/** A private field: the looped sounds and the play screen's processor have no other way out. */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}


	@Before
	public void setUp() {
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
	}

	private void open(String gun) {
		// The controller is kept so the sensor test can pause, stop, restart and resume this same
		// range.
		controller = Robolectric.buildActivity(ShootingRangeActivity.class, chooseField(gun(gun), 0)).setup();
		range = controller.get();
	}

	private void setting(String key, String value) {
		// commit() writes synchronously, so a fire or open on the next line already sees the
		// setting.
		PreferenceManager.getDefaultSharedPreferences(range).edit().putString(key, value).commit();
	}

	private List<b> holes() {
		// the bottom layer: the range, the target, then the holes
		return range.scene.j().entities.stream().skip(2).map(b.class::cast).toList();
	}

	private void fire() {
		touch(range.r, MotionEvent.ACTION_DOWN, 740, 420);
		touch(range.r, MotionEvent.ACTION_UP, 740, 420);
	}

	/**
	 * Counts the holes added during one held press with that many moves 10 ms apart; a single-shot
	 * setting yields 1, a repeating one more.
	 */
	private int holdFire(int moves) throws InterruptedException {
		int before = holes().size();
		touch(range.r, MotionEvent.ACTION_DOWN, 740, 420);
		for (int i = 0; i < moves; i++) {
			Thread.sleep(10);
			touch(range.r, MotionEvent.ACTION_MOVE, 740, 420);
		}
		touch(range.r, MotionEvent.ACTION_UP, 740, 420);
		return holes().size() - before;
	}

	/** The device held at an orientation for that many readings, 20 ms apart, while the range ticks. */
	private void hold(float azimuth, float pitch, int readings) {
		// Each reading follows 20 ms of looper time and is stamped with the shadow clock, so the
		// range sees readings spaced in time; 200 ms more lets it settle.
		for (int i = 0; i < readings; i++) {
			idle(20);
			shadowOf((SensorManager) range.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(orientation).setValues(new float[] {azimuth, pitch, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		}
		idle(200);
	}

	private long vibrated() {
		// The vibration length recorded by the Vibrator shadow.
		return shadowOf((Vibrator) range.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void fieldChooserOffersTheRangesAndOpensTheChoiceWithTheGun() throws Exception {
		GunInfo gun = gun("Desert Eagle .50 AE");
		Intent intent = new Intent();
		ResourceManager.putGunInfoIndex(gun, intent);
		GunPlayActivity play = Robolectric.buildActivity(GunPlayActivity.class, intent).setup().get();
		GunPlay_Generic_Processor processor = (GunPlay_Generic_Processor) field(play, "processor");
		// The play screen must finish loading its cache before its field-choose area responds.
		waitLoaded(processor.getState().getCacheManager());
		Class<?>[] fields = {ShootingRangeActivity.class, AndEngineCameraRangeActivity.class, SearchDialogActivity.class};
		String[] names = {"Shooting Range", "Camera Range", "Search a Target Picture"};
		// Each round reopens the chooser, checks the label of item i, picks it and checks the
		// started activity and the same GunInfo instance.
		for (int i = 0; i < 3; i++) {
			tap(shadowOf(play).getContentView(), processor.getFieldChooseArea());
			shadowOf(getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(names[i], dialog.getListView().getAdapter().getItem(i));
			shadowOf(dialog).clickOnItem(i);
			Intent next = shadowOf(play).getNextStartedActivity();
			assertEquals(fields[i].getName(), next.getComponent().getClassName());
			assertSame(gun, ResourceManager.getGunInfo(next));
		}
	}

	@Test
	public void fireButtonShootsHolesStainsAndPelletsAndRepeatsAsSet() throws Exception {
		open("Desert Eagle .50 AE");
		c flash = (c) range.scene.k().entities.get(0);
		// The aim lines' resting radius, for comparing during and after the shot's spread.
		float radius = range.normalCalibration.getCurrentRadius();
		fire();
		assertTrue(shadowOf(range.gunInfo.getSoundPool()).wasResourcePlayed(R.raw.gunshot));
		assertEquals(200, vibrated());
		b hole = holes().get(0);
		assertEquals(1, holes().size());
		assertTrue(range.targetSprite.a(hole.x + hole.width / 2, hole.y + hole.height / 2));
		// A hole is 3% of the target's height: a 400-pixel-tall target gives a 12-pixel hole.
		assertEquals(range.targetSprite.height * 0.03f, hole.height, 0.01f);
		// the lines spread for half a second and close in the next; the white flash fades in one
		idle(500);
		assertTrue(flash.alpha > 0 && flash.red == 1 && flash.green == 1 && flash.blue == 1);
		assertTrue(range.normalCalibration.getCurrentRadius() > radius);
		// The spread is timed partly by wall clock, so both real time and looper time must pass
		// before the radius is back to rest.
		Thread.sleep(600);
		idle(500);
		assertEquals(radius, range.normalCalibration.getCurrentRadius(), 0.01f);
		Thread.sleep(500);
		idle(200);
		assertEquals(0, flash.alpha, 0);

		// Held for five moves, the Desert Eagle fires once by default and repeats under setting
		// "1"; the UZI fires once under "2" and repeats under "0".
		assertEquals(1, holdFire(5));
		setting("repeatingfire_type", "1");
		assertTrue(holdFire(5) > 1);
		setting("repeatingfire_type", "2");
		// The preference written just before survives the reopen because it lives in the default
		// shared preferences.
		open("UZI");
		assertEquals(1, holdFire(5));
		setting("repeatingfire_type", "0");
		assertTrue(holdFire(5) > 1);

		open("Benelli M3 Super90");
		for (int i = 0; i < 8; i++) {
			int before = holes().size();
			fire();
			// Each shotgun shot adds between one and three pellet holes.
			assertTrue(holes().size() - before >= 1 && holes().size() - before <= 3);
		}
		for (b pellet : holes())
			assertEquals(range.targetSprite.height * 0.015f, pellet.height, 0.01f);
		open("BT Delta Elite Paintball Gun");
		fire();
		// A paintball hit uses one of the stain regions instead of a hole.
		assertTrue(range.stainRegions.contains(holes().get(0).region));
		range.onBackPressed();
		assertTrue(range.isFinishing());
	}

	@Test
	public void distanceButtonsResizeTheTargetAndStickPansTheView() throws Exception {
		open("Desert Eagle .50 AE");
		fire();
		b target = range.targetSprite, hole = holes().get(0);
		float height = target.height, holeHeight = hole.height;
		touch(range.r, MotionEvent.ACTION_DOWN, 64, 160);
		// One press on the lower button grows the target by 1%, and the holes on it grow by the
		// same factor.
		assertEquals(height * 1.01f, target.height, 0.01f);
		assertEquals(holeHeight * 1.01f, hole.height, 0.001f);
		assertTrue(range.distanceText.text.matches("Distance: \\d\\d\\.\\d\\dm") && range.distanceText.h());
		// 300 presses are far more than the range needs, so the distance clamps: the upper button
		// stops at 100.00m, the lower at 10.00m.
		for (int i = 0; i < 300; i++)
			touch(range.r, MotionEvent.ACTION_DOWN, 64, 50);
		assertEquals("Distance: 100.00m", range.distanceText.text);
		for (int i = 0; i < 300; i++)
			touch(range.r, MotionEvent.ACTION_DOWN, 64, 160);
		assertEquals("Distance: 10.00m", range.distanceText.text);
		// The distance label's timeout runs on the wall clock, so a real second passes before the
		// looper is idled and the label checked.
		Thread.sleep(1000);
		idle(100);
		assertFalse(range.distanceText.h());

		float x = target.x;
		// Holding the stick at (124, 424) pans the target left over 300 ms; after release and 200
		// ms to settle, further time must not move it.
		touch(range.r, MotionEvent.ACTION_DOWN, 124, 424);
		idle(300);
		assertTrue(target.x < x);
		touch(range.r, MotionEvent.ACTION_UP, 124, 424);
		idle(200);
		x = target.x;
		idle(200);
		assertEquals(x, target.x, 0);
	}

	@Test
	public void sensorModeKeepsTheTargetStillUntilTheDeviceTurnsOrTilts() {
		open("Desert Eagle .50 AE");
		b target = range.targetSprite;
		// The mode button's touch area in the top-right corner; tapping it toggles sensor mode.
		Rect modeButton = new Rect(700, 10, 790, 100);
		// each switch to sensor mode registers anew, facing away from north
		for (float heading : new float[] {100, 250}) {
			float x = target.x, y = target.y;
			tap(range.r, modeButton);
			hold(heading, 0, 15);
			assertEquals(x, target.x, 3);
			assertEquals(y, target.y, 3);
			tap(range.r, modeButton);
		}
		tap(range.r, modeButton);
		// The reference is taken at 358 degrees, so turning to 2 crosses north as a 4-degree turn:
		// at 10 px per degree the target moves 40 px left. Turning to 7 is 9 degrees, or 90 px.
		hold(358, 0, 15);
		float x = target.x, y = target.y;
		hold(2, 0, 15);
		assertEquals(x - 40, target.x, 5);
		hold(7, 0, 15);
		assertEquals(x - 90, target.x, 5);
		// Tilting the pitch by 5 degrees moves the target 50 px up, and levelling it brings the
		// target back.
		hold(7, 5, 15);
		assertEquals(y - 50, target.y, 5);
		hold(7, 0, 15);
		assertEquals(y, target.y, 5);

		// leaving the range and coming back registers anew too; the range picture stops at its
		// left bound when the device turns from 100 to 80 degrees
		b picture = (b) range.scene.j().entities.get(0);
		for (float heading : new float[] {100, 80}) {
			hold(heading, 0, 15);
			x = target.x;
			float pictureX = picture.x;
			controller.pause().stop().restart().resume();
			// the first reading comes a tick before the rest
			hold(heading, 0, 1);
			assertEquals(x, target.x, 3);
			hold(heading, 0, 14);
			assertEquals(x, target.x, 3);
			assertEquals(pictureX, picture.x, 3);
		}
		// After the second round the reference is 80 degrees, so turning to 85 is 5 degrees and 50
		// px left.
		hold(85, 0, 15);
		assertEquals(x - 50, target.x, 5);
	}

	@Test
	public void sniperScopeTogglesAndRandomAimWandersWithHandShake() throws Exception {
		open("Barrett M82");
		float height = range.targetSprite.height;
		// A zero-size rectangle at (400, 240) taps the screen centre, which toggles the scope
		// between 1.5 times the target height and back.
		tap(range.r, new Rect(400, 240, 400, 240));
		assertEquals(height * 1.5f, range.targetSprite.height, 0.01f);
		tap(range.r, new Rect(400, 240, 400, 240));
		assertEquals(height, range.targetSprite.height, 0.01f);

		PreferenceManager.getDefaultSharedPreferences(range).edit().putBoolean("enable_randomSniper", true).commit();
		open("Barrett M82");
		c dot = (c) range.scene.k().entities.get(2);
		assertTrue(dot.red == 1 && dot.green == 0 && dot.h());
		// Fifteen identical readings are a steady hand, so the random aim must stay at the centre
		// x of 400.
		for (int i = 0; i < 15; i++) {
			hold(100, 0, 1);
			assertEquals(400, range.aimX, 0);
		}
		// a shaking hand: each reading differs from the one before it
		for (int i = 0; i < 4; i++)
			hold(100 + i % 2, i % 2, 1);
		assertNotEquals(400, range.aimX, 0);
		// The red dot is drawn 2 px left of aimX.
		assertEquals(range.aimX, dot.x + 2, 0);
		fire();
		b hole = holes().get(0);
		// The hole is centred on the wandered aim, not on the screen centre.
		assertEquals(range.aimX, hole.x + hole.width / 2, 0.01f);
		assertEquals(range.aimY, hole.y + hole.height / 2, 0.01f);
	}

	@Test
	public void flamethrowerShowsTheHoldIndicatorWithItsSoundWhileHeld() throws Exception {
		open("Flamethrower");
		// For this gun the third entity of the layer is the flame rather than a hole.
		b_2 flame = (b_2) range.scene.j().entities.get(2);
		touch(range.r, MotionEvent.ACTION_DOWN, 740, 420);
		assertTrue(flame.h());
		Object sound = field(range, "holdSound");
		assertTrue((Boolean) field(sound, "playing"));
		assertEquals(-1, shadowOf((SoundPool) field(sound, "soundPool")).getResourcePlaybacks(R.raw.flame_loop).get(0).loop);
		touch(range.r, MotionEvent.ACTION_UP, 740, 420);
		assertFalse(flame.h());
		assertFalse((Boolean) field(sound, "playing"));
	}

	@Test
	public void menuOpensSettingsThatClearHolesAndSilenceTheRange() throws Exception {
		open("Desert Eagle .50 AE");
		fire();
		range.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0 and 1 are toggled and then confirmed; afterwards the holes are gone and a shot
		// plays no gunshot and adds no vibration, yet still makes a hole.
		shadowOf(dialog).clickOnItem(0);
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(0, holes().size());
		shadowOf(range.gunInfo.getSoundPool()).clearPlayed();
		long vibration = vibrated();
		fire();
		assertFalse(shadowOf(range.gunInfo.getSoundPool()).wasResourcePlayed(R.raw.gunshot));
		assertEquals(vibration, vibrated());
		assertEquals(1, holes().size());

		range.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The neutral button opens a second list whose third item stores "2" as the repeat-fire
		// type; the default of "0" keeps a missing value from passing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(range).getString("repeatingfire_type", "0"));
	}

	@Test
	public void unreadableTargetPictureSaysErrorAndCloses() throws Exception {
		File bad = File.createTempFile("target", ".jpg");
		// Three bytes are not a readable image, so the range cannot load its target.
		Files.write(bad.toPath(), new byte[] {1, 2, 3});
		// The local path is the one read; no server listens on the given URL.
		Intent intent = chooseField(gun("Desert Eagle .50 AE"), 0)
				.putExtra("com.belratec.simulatedgun.Key_TargetUrl", "http://127.0.0.1/target.jpg")
				.putExtra("com.belratec.simulatedgun.Key_TargetLocalUrl", bad.getPath());
		range = Robolectric.buildActivity(ShootingRangeActivity.class, intent).setup().get();
		assertEquals("Error loading image", ShadowToast.getTextOfLatestToast());
		assertTrue(range.isFinishing());
	}
}
