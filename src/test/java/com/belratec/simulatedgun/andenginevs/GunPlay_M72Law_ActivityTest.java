/*
 * Fires the M72 LAW play screen twice, by two routes, on an 800x480 landscape screen. The first
 * route drags the trigger slider to load, is refused a shot until the rocket is dragged to raise
 * it, and then fires with a touch. The second route taps the fire button three times, stepping
 * through load, raise and fire. assertFires checks each shot's effects, then waits out the
 * launcher scrolling off screen and back. It clears the played sounds so the next check sees only
 * new ones.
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

import java.time.Duration;

import org.anddev.andengine.d.f.b;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GunPlay_M72Law_ActivityTest {
	private GunPlay_M72Law_Activity activity;

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Presses at (x, y), moves by dx and lets go there. */
	private void drag(float x, float y, float dx) {
		// Down, move and up are sent separately, so the drag reaches the scene as one continuous
		// gesture ending at x + dx.
		touch(activity.r, MotionEvent.ACTION_DOWN, x, y);
		touch(activity.r, MotionEvent.ACTION_MOVE, x + dx, y);
		touch(activity.r, MotionEvent.ACTION_UP, x + dx, y);
	}

	/** The fire button takes two taps a second at most, by the wall clock. */
	private void tap(b sprite) throws InterruptedException {
		Thread.sleep(500);
		// Down and up at the sprite's centre make a tap.
		touch(activity.r, MotionEvent.ACTION_DOWN, sprite.x + sprite.width / 2, sprite.y + sprite.height / 2);
		touch(activity.r, MotionEvent.ACTION_UP, sprite.x + sprite.width / 2, sprite.y + sprite.height / 2);
	}

	/** Fired: flash, overlay, launch sound, recoil and vibration; then it scrolls away and resets. */
	private void assertFires(ShadowSoundPool sounds) {
		// 50 ms of looper time lets the shot's effects start before they are checked.
		idle(50);
		assertTrue(activity.flash.h() && activity.overlay.h());
		assertTrue(sounds.wasResourcePlayed(R.raw.m72_on));
		assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		idle(100);
		// After another 100 ms the recoil has tilted the body by 2 degrees.
		assertEquals(2, activity.body.rotation, 0.01f);
		idle(3000);
		// After 3 more seconds the body is below the bottom of the 480-tall screen.
		assertTrue(activity.body.y > 480);
		idle(2500);
		// After 2.5 more seconds it is back at y = 120 and both loaded and raised are cleared,
		// ready for the next round.
		assertEquals(120, activity.body.y, 0.01f);
		assertFalse(activity.loaded || activity.raised);
		// Without this, the second assertFires would pass on the first shot's m72_on.
		sounds.clearPlayed();
	}

	@Test
	public void dragsOrTheFireButtonLoadRaiseAndFire() throws InterruptedException {
		GunInfo gun = ResourceManager.findGunByIconId(2130837724);
		Intent intent = new Intent();
		ResourceManager.putGunInfoIndex(gun, intent);
		activity = Robolectric.buildActivity(GunPlay_M72Law_Activity.class, intent).setup().get();
		ShadowSoundPool sounds = shadowOf(gun.getSoundPool());
		// The fire button is the third registered touch area.
		b fireButton = (b) activity.q.scene.touchAreas.get(2);

		// the trigger slider loads it, folding sight and cover; then a tap is denied until the rocket is raised
		drag(activity.trigger.x + 10, activity.trigger.y + activity.trigger.height - 10, 200);
		assertTrue(activity.loaded);
		assertEquals(0, activity.sight.rotation + activity.back.rotation, 0.01f);
		assertTrue(sounds.wasResourcePlayed(R.raw.m72_click));
		// A touch at (100, 450) is the fire request; here it must only play the denied sound.
		touch(activity.r, MotionEvent.ACTION_DOWN, 100, 450);
		assertTrue(sounds.wasResourcePlayed(R.raw.denied));
		// Dragging the rocket 40 px left raises it.
		drag(activity.rocket.x + 10, activity.rocket.y + 10, -40);
		assertTrue(activity.raised);
		touch(activity.r, MotionEvent.ACTION_DOWN, 100, 450);
		assertFires(sounds);

		// the fire button steps through load, raise (zooming in) and fire
		tap(fireButton);
		// 1.1 s of looper time lets the loading step finish.
		idle(1100);
		assertTrue(activity.loaded && !activity.raised);
		tap(fireButton);
		// The raise takes 600 ms plus 1300 ms of looper time; the camera check midway and again at
		// the end shows the zoom during the raise.
		idle(600);
		assertTrue(activity.camera.m() > 2);
		idle(1300);
		assertTrue(activity.raised);
		assertEquals(1, activity.camera.m(), 0.01f);
		tap(fireButton);
		assertFires(sounds);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
