/*
 * Plays each special gun's processor under Robolectric the way a player would, then checks what it
 * drew, played and vibrated. A test starts a gun by name through GunPlayActivity, or builds one
 * from a drawable id through ProcessorCreator. loaded then takes the processor's state and waits
 * for its cache. Input goes either as touches on the view or straight into the processor's input
 * handler as accelerometer readings. Frames exist only when frame() calls the processor's draw on
 * a RecordingCanvas. Game time is mostly moved by setting the state's start times into the past
 * instead of sleeping.
 */
package com.belratec.simulatedgun.vs;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.belratec.simulatedgun.GameTestSupport.tap;
import static com.belratec.simulatedgun.GameTestSupport.touch;
import static com.belratec.simulatedgun.GameTestSupport.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;

import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GameTestSupport;
import com.belratec.simulatedgun.GameTestSupport.RecordingCanvas;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.GunPlayActivity;
import com.belratec.simulatedgun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

/**
 * The processors of the special guns, each played as the player plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GunPlayProcessorsTest {
	/**
	 * An empty rectangle on the centre of the 800 by 480 frame, for taps where only the point
	 * matters.
	 */
	private static final Rect MIDDLE = new Rect(400, 240, 400, 240);
	/**
	 * Set by play and loaded and read by every helper below, so no helper may run before play.
	 */
	private Activity activity;
	private IProcessor processor;
	private GameBaseState state;
	private View view;

	/** Starts the gun as the chooser does. */
	private void play(String name) throws Exception {
		// The processor is a private field of GunPlayActivity, read here by reflection; renaming
		// that field breaks every test that plays a gun by name.
		activity = Robolectric.buildActivity(GunPlayActivity.class, GameTestSupport.gunIntent(name)).setup().get();
		Field field = GunPlayActivity.class.getDeclaredField("processor");
		field.setAccessible(true);
		loaded((IProcessor) field.get(activity), shadowOf(activity).getContentView());
	}

	/** A gun of no table row, played through ProcessorCreator as GunPlayActivity plays one. */
	private void play(int resId) throws Exception {
		// A bare Activity only hosts the view. GlobalObject is initialised before the processor is
		// created, and the input handler is cast to View.OnTouchListener, so a processor whose
		// handler is not one fails here with a ClassCastException.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GlobalObject.init(activity);
		// Only the drawable id varies between tests that use this path; every other field of the
		// info is fixed here.
		GunInfo info = new GunInfo(resId, -1, "Handguns", "Test", 0f, 0.2f, 0.35f, 6, 4, 2, false, 1f, 0, 0);
		IProcessor p = ProcessorCreator.createProcessor(info);
		GunPlayView v = new GunPlayView(activity);
		p.init(v, info);
		v.setOnTouchListener((View.OnTouchListener) p.getInputHandler());
		p.start();
		loaded(p, v);
	}

	/** Waits for the cache; a frame drawn while it is not loaded is the loading screen. */
	private void loaded(IProcessor p, View v) throws Exception {
		processor = p;
		view = v;
		// getState is looked up by reflection on the processor's runtime class, so each processor
		// tested needs a public getState whose result is a GameBaseState.
		state = (GameBaseState) p.getClass().getMethod("getState").invoke(p);
		CacheManager cache = state.getCacheManager();
		waitLoaded(cache);
		// With the cache really loaded, the status is set back to loading for one frame to check
		// that the loading screen draws state.snapshot. It is then set to loaded so that later
		// frames draw the gun.
		cache.setStatus(CacheManager.STATE_LOADING);
		assertTrue(frame().bitmaps.contains(state.snapshot));
		cache.setStatus(CacheManager.LOADED);
	}

	@After
	public void backLeaves() {
		// Every test ends by pressing back; a test whose activity does not finish on back fails
		// here even if its own checks passed.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private RecordingCanvas frame() {
		// Each call draws exactly one frame synchronously on a fresh 800 by 480 canvas; the tests
		// call it wherever a shifted time or a new input should take effect.
		RecordingCanvas canvas = new RecordingCanvas(800, 480);
		processor.draw(canvas);
		return canvas;
	}

	private void drag(int fromX, int fromY, int toX, int toY) {
		// A single move means the processor sees the finger jump straight from start to end, with
		// no points between.
		touch(view, ACTION_DOWN, fromX, fromY);
		touch(view, ACTION_MOVE, toX, toY);
		touch(view, ACTION_UP, toX, toY);
	}

	private void drag(Rect from, int toX, int toY) {
		drag(from.centerX(), from.centerY(), toX, toY);
	}

	private void shake() throws InterruptedException {
		// The processor's input handler must also be a SensorListener. A still reading, then 20 on
		// every axis 120 ms later, gives the sudden change that the tests below expect to trigger
		// the shake action.
		SensorListener device = (SensorListener) processor.getInputHandler();
		device.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {0, 0, 0});
		Thread.sleep(120);
		device.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {20, 20, 20});
	}

	private static boolean played(GunInfo gun, int rawId) {
		// Robolectric's SoundPool shadow records every raw id played, so this holds once a sound
		// was played at any point in the test, not only by the last step.
		return shadowOf(gun.getSoundPool()).wasResourcePlayed(rawId);
	}

	private long vibrated() {
		// The shadow gives the duration of the last vibration only, so a check such as 500 sees
		// just the latest call.
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/** A random choice made for the test. */
	private static Random pick(final int choice) {
		// nextInt returns the choice whatever the bound, for example 2 from nextInt(3) for
		// pick(2); the other Random methods stay random.
		return new Random() {
			@Override
			public int nextInt(int bound) {
				return choice;
			}
		};
	}

	/** A frame drawn ms after the MK2 was armed, as the first of that second. */
	private RecordingCanvas armedFor(GunPlay_Grenade_State s, long ms) {
		// Moving startTime back by ms makes the next frame see that much time since arming; for
		// example, armedFor(s, 2100) makes the frame see 2.1 s.
		s.startTime = System.currentTimeMillis() - ms;
		s.lastTime = -1;
		return frame();
	}

	@Test
	public void mk2PinPulledArmsItThenItFliesCountsDownExplodesAndResets() throws Exception {
		play("MK2 Grenade");
		GunPlay_Grenade_State s = (GunPlay_Grenade_State) state;
		Rect pin = ((GunPlay_Grenade_Processor) processor).getSpriteRect();
		// The finger goes down just inside the pin's left edge and moves to x 795, near the right
		// edge, which pulls the pin; the next frame arms the grenade.
		touch(view, ACTION_DOWN, pin.left + 5, pin.centerY());
		touch(view, ACTION_MOVE, 795, pin.centerY());
		frame();
		assertEquals(s.stageArmed, s.stage);
		frame();
		// The armed times trace the fuse: the release sound by 1.5 s; the countdown 5 with the
		// warning at 2.1 s, gone at 2.7 s; 1 at 6.1 s; a white centre pixel with the blast sound
		// and a 500 ms vibration at 7.6 s; and back to stage 0 by 11.1 s.
		armedFor(s, 1500);
		assertTrue(played(s.info, R.raw.grenade_release));
		assertTrue(armedFor(s, 2100).texts.contains("5"));
		assertTrue(played(s.info, R.raw.grenade_warn));
		assertFalse(armedFor(s, 2700).texts.contains("5"));
		assertTrue(armedFor(s, 6100).texts.contains("1"));
		assertEquals(Color.WHITE, armedFor(s, 7600).bitmap.getPixel(400, 240));
		assertTrue(played(s.info, R.raw.grenade_start));
		assertEquals(500, vibrated());
		armedFor(s, 11100);
		assertEquals(0, s.stage);
	}

	@Test
	public void m24TapThrowsTheCapAndALongEnoughCordArmsIt() throws Exception {
		play("M24 Grenade");
		GunPlay_M24Grenade_State s = (GunPlay_M24Grenade_State) state;
		tap(view, MIDDLE);
		assertEquals(1, s.stage);
		frame();
		// With the cap thrown 850 ms ago, the next frame plays the pull-out sound.
		s.startTime = System.currentTimeMillis() - 850;
		frame();
		assertTrue(played(s.info, R.raw.pull_out));
		Rect head = ((GunPlay_M24Grenade_Processor) processor).getGrenadeRect();
		touch(view, ACTION_DOWN, head.centerX(), head.centerY());
		// A 60 px pull on the head keeps stage 1; at 150 px the cord arms it (stage 2) with the
		// countdown 5 and a tick.
		touch(view, ACTION_MOVE, head.centerX() + 60, head.centerY());
		frame();
		assertEquals(1, s.stage);
		touch(view, ACTION_MOVE, head.centerX() + 150, head.centerY());
		assertTrue(frame().texts.contains("5"));
		assertEquals(2, s.stage);
		assertTrue(played(s.info, R.raw.tick));
		// Moving the release 5.1 s into the past makes the next frame explode the grenade; 5 s
		// more returns it to stage 0.
		s.releaseTime -= 5100;
		s.lastUpdateTime = -1;
		frame();
		assertTrue(played(s.info, R.raw.explode));
		assertEquals(500, vibrated());
		s.releaseTime -= 5000;
		frame();
		assertEquals(0, s.stage);
	}

	@Test
	public void knivesStabThrowOrSpinOnATapOrAShake() throws Exception {
		// Both knives use GunPlay_Knife_State and the same script; the forced choice gives a stab
		// (0), a throw (1) or a spin (2).
		for (String name : new String[] {"Combat U.S.M.C Knife", "Tactical Knife"}) {
			play(name);
			GunPlay_Knife_State s = (GunPlay_Knife_State) state;
			s.random = pick(0);
			tap(view, MIDDLE);
			assertTrue(s.stabStart > 0);
			assertTrue(played(s.info, R.raw.knife_draw));
			// Moving the stab 2 s back lets the next frame end it before the shake.
			s.stabStart -= 2000;
			frame();
			s.random = pick(1);
			shake();
			assertTrue(s.throwStart > 0);
			frame();
			// Real time is slept here because the hit sound is expected within 550 ms of the
			// throw's start, measured by the clock.
			Thread.sleep(550);
			frame();
			assertTrue(played(s.info, R.raw.knife_hit));
			// 3 s back ends the throw. A move and an up with no down then start nothing, so all
			// three start times stay negative.
			s.throwStart -= 3000;
			frame();
			touch(view, ACTION_MOVE, 420, 240);
			touch(view, ACTION_UP, 420, 240);
			assertTrue(s.stabStart < 0 && s.throwStart < 0 && s.spinStart < 0);
			s.random = pick(2);
			tap(view, MIDDLE);
			assertTrue(s.spinStart > 0);
			assertTrue(played(s.info, R.raw.knife_swing));
		}
	}

	@Test
	public void ballisticKnifeLaunchesItsBladeAndTheBladeDraggedBackRearmsIt() throws Exception {
		play("Ballistic Knife");
		GunPlay_BallisticKnife_State s = (GunPlay_BallisticKnife_State) state;
		s.random = pick(2);
		// A tap at (300, 20) with choice 2 spins the knife; 2 s back ends the spin before the
		// blade is launched.
		tap(view, new Rect(300, 20, 300, 20));
		assertTrue(s.spinStart > 0);
		s.spinStart -= 2000;
		frame();
		tap(view, s.getTouchZone());
		assertTrue(s.throwStartTime > 0);
		assertTrue(played(s.info, R.raw.knife_throw));
		RecordingCanvas thrown = frame();
		int blade = thrown.bitmaps.indexOf(s.knifeBitmap);
		// In the launch frame, the bitmap drawn after the blade starts where the blade's target
		// ends, within 2 px, so the two pieces meet.
		assertEquals(thrown.targets.get(blade + 1).top, thrown.targets.get(blade).bottom, 2);
		// 2.1 s after the launch the frame draws knifeBitmap2; dragging it to 70% across and down
		// the knife rect rearms the gun with the empty thud.
		s.throwStartTime -= 2100;
		assertTrue(frame().bitmaps.contains(s.knifeBitmap2));
		Rect knife = s.getKnifeRect();
		drag(s.getKnifeRect2(), knife.left + knife.width() * 7 / 10, knife.top + knife.height() * 7 / 10);
		assertEquals(-1, s.throwStartTime);
		assertTrue(played(s.info, R.raw.empty_thud));
	}

	@Test
	public void combatAxeIsThrownOrHitsOnATapOrAShakeAndReturns() throws Exception {
		play("Combat Axe");
		GunPlay_CombatAxe_State s = (GunPlay_CombatAxe_State) state;
		s.random = pick(0);
		tap(view, MIDDLE);
		assertTrue(s.throwStartTime > 0);
		assertTrue(played(s.info, R.raw.axe_throw));
		// 2.3 s after the throw the frame brings the axe back and clears the start time to -1; a
		// lone move then starts neither a throw nor a hit.
		s.throwStartTime -= 2300;
		frame();
		assertEquals(-1, s.throwStartTime);
		touch(view, ACTION_MOVE, 420, 240);
		assertTrue(s.throwStartTime < 0 && s.hitStartTime < 0);
		s.random = pick(1);
		shake();
		assertTrue(s.hitStartTime > 0);
		frame();
		Thread.sleep(550);
		frame();
		assertTrue(played(s.info, R.raw.axe_hit));
	}

	@Test
	public void paintballGunLoadsFiresTenAShotRefillsAndOpensTheFieldChooser() throws Exception {
		play("BT Delta Elite Paintball Gun");
		GunPlay_BTElite_State s = (GunPlay_BTElite_State) state;
		// A tap on the body does not reload; only a drag from the body into the slot does, with
		// the unlock sound.
		tap(view, s.getGunBodyRect());
		assertFalse(s.reloading);
		Rect slot = s.getSlotRect();
		drag(s.getGunBodyRect(), slot.left + 10, slot.top + 10);
		assertTrue(s.reloading);
		assertTrue(played(s.gun, R.raw.paintball_unlock));
		touch(view, ACTION_DOWN, 400, 200);
		// The first press fires one shot, taking 200 down to 199, with the shot sound and a 100 ms
		// vibration.
		assertEquals(199, s.ammo);
		assertTrue(played(s.gun, R.raw.paintball_shot));
		assertEquals(100, vibrated());
		boolean flash = false;
		// Holding for 350 ms of frames both shows the muzzle flash and fires two or three more
		// shots, leaving 197 or 196.
		for (long end = System.currentTimeMillis() + 350; System.currentTimeMillis() < end;)
			flash |= frame().bitmaps.contains(s.flashBitmap);
		assertTrue(flash);
		assertTrue(s.ammo == 196 || s.ammo == 197);
		// With one round left, a frame after 110 ms fires it and releasing leaves 0; dragging
		// Retry onto the target then refills 200.
		s.ammo = 1;
		Thread.sleep(110);
		frame();
		touch(view, ACTION_UP, 400, 200);
		assertEquals(0, s.ammo);
		Rect target = s.getTargetRect();
		drag(s.getRetryRect(), target.centerX(), target.centerY());
		assertEquals(200, s.ammo);
		tap(view, s.getBulletRect());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void crossbowCocksNocksFiresAndResets() throws Exception {
		play("Crossbow");
		GunPlay_CrossBow_State s = (GunPlay_CrossBow_State) state;
		Point tip = s.getStringEndPoint(true), nock = s.getNockPoint();
		// Dragging from 60 px below the string's end to the nock point cocks the bow with the pull
		// sound; dragging from the pull zone onto the arrow rect nocks the arrow.
		drag(tip.x, tip.y + 60, nock.x, nock.y);
		assertTrue(s.cocked);
		assertTrue(played(s.gunInfo, R.raw.pull));
		Rect arrow = s.getArrowRect(false);
		drag(s.getPullZone(false), arrow.centerX(), arrow.centerY());
		assertTrue(s.nocked);
		tap(view, MIDDLE);
		assertTrue(played(s.gunInfo, R.raw.shoot));
		// 300 ms after the shot, the next frame clears both flags.
		s.fireTime -= 300;
		frame();
		assertFalse(s.cocked || s.nocked);

		// Two taps on the corner cock and nock at once with the cough sound, and a third tap puts
		// the bow inside its fire window.
		tap(view, s.getCornerRect());
		tap(view, s.getCornerRect());
		assertTrue(s.cocked && s.nocked);
		assertTrue(played(s.gunInfo, R.raw.cough));
		tap(view, s.getCornerRect());
		assertTrue(s.isWithinFireWindow(System.currentTimeMillis()));
	}

	@Test
	public void revolverFiresOrClicksByTheChamberLoadsInItsCylinderViewAndTellsTheChance() throws Exception {
		// The cast only holds while ProcessorCreator gives the revolver processor for this
		// drawable.
		play(R.drawable.glock);
		GunPlay_Revolver_Processor p = (GunPlay_Revolver_Processor) processor;
		GunPlay_Revolver_State s = p.getState();
		Rect gun = new Rect(120, 20, 120, 20);
		frame();
		// Firing empties chamber 0; four more frames are drawn after the gunshot before the
		// cylinder view is used.
		tap(view, gun);
		assertFalse(s.chambers[0]);
		frame();
		assertTrue(played(s.fireInfo, R.raw.gunshot));
		for (int i = 0; i < 4; i++)
			frame();

		// Tapping chambers 0 and 1 in the cylinder view leaves none loaded, and the side bar
		// returns to aim mode 0, where a tap only dry-fires.
		tap(view, p.getChamberRect(0));
		frame();
		tap(view, p.getChamberRect(1));
		assertEquals(0, s.countLoaded());
		tap(view, p.getSideBarRect());
		assertEquals(0, s.aimMode);
		tap(view, gun);
		// The dry-fire click plays on GlobalResourceManager's static soundPool rather than the
		// gun's, so that private field is read by reflection.
		Field pool = GlobalResourceManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.dryfire));

		// After the chance view, loading chamber 0 and tapping chamber position 3 shows 16%. After
		// one more shot, the text is 0% if the round fired and 20% if it is still in.
		tap(view, p.getChanceRect());
		tap(view, p.getChamberRect(0));
		frame();
		tap(view, p.getChamberPosition(3));
		tap(view, p.getSideBarRect());
		assertTrue(frame().texts.contains("16%"));
		tap(view, gun);
		assertTrue(frame().texts.contains(s.countLoaded() == 0 ? "0%" : "20%"));
	}

	@Test
	public void pumpShotgunEjectsAShellWithThePumpAfterAShotThatLeavesARound() throws Exception {
		play(R.drawable.shotgun_pump);
		GunPlay_Generic_State s = (GunPlay_Generic_State) state;
		// A press at (400, 100) fires; the next frame draws the ejected shell from the cache, and
		// the pump sound has played.
		touch(view, ACTION_DOWN, 400, 100);
		assertTrue(frame().bitmaps.contains(s.getCacheManager().getBitmap(R.drawable.shell)));
		assertTrue(played(s.shotInfo, R.raw.pump_action));
	}

	@Test
	public void rocketLauncherFiresOnATapOrAShakeAndReloadsFromTheStrip() throws Exception {
		play(R.drawable.leatherlauncher);
		GunPlay_RocketLauncher_Processor p = (GunPlay_RocketLauncher_Processor) processor;
		GunPlay_RocketLauncher_State s = p.getState();
		// A tap fires with the gunshot, a 200 ms vibration and the ps bitmap. Within 20 frames the
		// mirrored slice is drawn, and the launcher is back at PHASE_AIM.
		tap(view, MIDDLE);
		assertTrue(played(s.info, R.raw.gunshot));
		assertEquals(200, vibrated());
		assertTrue(frame().bitmaps.contains(GlobalResourceManager.getBitmap(R.drawable.ps)));
		boolean recoil = false;
		for (int i = 0; i < 20; i++)
			recoil |= frame().bitmaps.contains(s.mirroredSlice);
		assertTrue(recoil);
		assertEquals(s.PHASE_AIM, s.phase);
		Rect slot = p.getSlotRect(), strip = p.getBottomRect(0);
		// While a round from strip slot 0 is held over the launcher slot, backBitmap is drawn
		// last, over everything. Releasing loads it with the launch sound, and a shake then fires.
		touch(view, ACTION_DOWN, strip.centerX(), strip.centerY());
		touch(view, ACTION_MOVE, slot.centerX(), slot.centerY());
		List<Bitmap> aimed = frame().bitmaps;
		assertEquals(s.backBitmap, aimed.get(aimed.size() - 1));
		touch(view, ACTION_UP, slot.centerX(), slot.centerY());
		assertEquals(s.PHASE_LOADING, s.phase);
		assertTrue(played(s.info, R.raw.launcherlaunch));
		shake();
		assertEquals(s.PHASE_FIRING, s.phase);
	}
}
