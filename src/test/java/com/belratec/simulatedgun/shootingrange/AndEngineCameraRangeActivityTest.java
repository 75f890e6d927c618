/*
 * Opens the camera range for the first gun on an 800x480 landscape screen. It checks that the
 * camera preview lies under the game view, with holding fire driving the effect and its looped
 * sound, and that the camera is released when the surface goes. The preview's camera opens only
 * when its surface callbacks run, so the test calls surfaceCreated and surfaceDestroyed on every
 * registered callback itself. The reflection helper comes from ShootingRangeActivityTest and reads
 * instance fields only.
 */
package com.belratec.simulatedgun.shootingrange;

import static com.belratec.simulatedgun.GameTestSupport.chooseField;
import static com.belratec.simulatedgun.GameTestSupport.touch;
import static com.belratec.simulatedgun.shootingrange.ShootingRangeActivityTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;

import org.anddev.andengine.d.b.b_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AndEngineCameraRangeActivityTest {
	@Test
	public void cameraPreviewRunsBehindAndHoldingFireShowsTheEffectWithItsSound() throws Exception {
		AndEngineCameraRangeActivity range = Robolectric.buildActivity(AndEngineCameraRangeActivity.class,
				chooseField(ResourceManager.gunInfos[0], 1)).setup().get();
		ViewGroup content = range.findViewById(android.R.id.content);
		// Child 0 is drawn first and child 1 over it, so the preview sits behind the game view,
		// and the game view must stay the second child.
		assertSame(range.r, content.getChildAt(1));
		CameraPreviewSurfaceView preview = (CameraPreviewSurfaceView) content.getChildAt(0);
		FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		Camera camera = preview.camera;
		assertTrue(shadowOf(camera).isPreviewing());

		b_2 effect = (b_2) range.q.scene.k().entities.get(0);
		Object sound = field(range, "sound");
		// (740, 420) is the fire spot near the bottom-right corner; the move that follows keeps
		// the press held, as in the flamethrower tests.
		touch(range.r, MotionEvent.ACTION_DOWN, 740, 420);
		touch(range.r, MotionEvent.ACTION_MOVE, 700, 400);
		assertTrue(effect.h());
		assertTrue((Boolean) field(sound, "playing"));
		// A loop value of -1 repeats the flame sound until it is stopped.
		assertEquals(-1, shadowOf((SoundPool) field(sound, "soundPool")).getResourcePlaybacks(R.raw.flame_loop).get(0).loop);
		touch(range.r, MotionEvent.ACTION_UP, 700, 400);
		assertFalse(effect.h());
		assertFalse((Boolean) field(sound, "playing"));

		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
		// Destroying the surface must release the camera; once released, the camera can no longer
		// be used.
		assertTrue(shadowOf(camera).isReleased());
		range.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(range.isFinishing());
	}
}
