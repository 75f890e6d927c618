/*
 * Shooting range drawn over a live camera preview. A translucent render surface sits on top of a
 * CameraPreviewSurfaceView. a() repeats the base setup but takes the height from getDisplayHeight.
 * b() loads a splotch drawable and fire.png into a 256x128 atlas. c() builds a scene holding a
 * crosshair particle system from GUtils and a fire sprite in the bottom-right corner; pressing or
 * moving on that sprite calls showCrosshair, and up, cancel or outside calls hideCrosshair. sound
 * is created in onResume and released in onPause.
 */
package com.belratec.simulatedgun.shootingrange;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.LoopedSound;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.andenginevs.GunPlay_AndEngineBase_Activity;
import com.belratec.simulatedgun.shootingrange.external.DrawableTextureSource;

import org.anddev.andengine.d.b.b_2;
import org.anddev.andengine.d.d.d;
import org.anddev.andengine.d.d.e;
import org.anddev.andengine.e.a.a.a.a;
import org.anddev.andengine.opengl.c.a_2;
import org.anddev.andengine.opengl.c.b.b;
import org.anddev.andengine.opengl.c.f;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public class AndEngineCameraRangeActivity extends
		GunPlay_AndEngineBase_Activity implements d {
	private a_2 atlas;
	private b_2 crosshair;
	private LoopedSound sound;
	private b backgroundRegion;
	private b fireRegion;
	private CameraPreviewSurfaceView cameraPreview;

	final void showCrosshair() {
		if (null != crosshair) {
			// a(true) and sound.play() are called only while crosshair.h() returns false.
			if (!crosshair.h()) {
				crosshair.a(true);
				sound.play();
			}
		}
	}

	final void hideCrosshair() {
		// The null check covers calls, such as onPause, made before c() has built crosshair.
		if (null != crosshair) {
			camera.a(screenWidth / 2, (screenHeight) / 2);
			crosshair.a(false);
			sound.pause();
		}
	}

	@Override
	public org.anddev.andengine.c.a_2 a() {

		GlobalObject.init(this);
		GlobalCacheManager.init();

		screenWidth = DisplayManager.getScreenWidth();
		// Uses getDisplayHeight where the base a() uses getScreenHeight; everything else matches
		// the base setup.
		screenHeight = DisplayManager.getDisplayHeight();
		camera = new org.anddev.andengine.c.a.c(0, 0,
				screenWidth, screenHeight, screenWidth, screenHeight, 5);

		org.anddev.andengine.c.c.a_2 engineOptions = new org.anddev.andengine.c.c.a_2(
				true, org.anddev.andengine.c.c.b.LANDSCAPE,
				new org.anddev.andengine.c.c.a.c(screenWidth, screenHeight),
				camera);

		org.anddev.andengine.c.a_2 engine = new org.anddev.andengine.c.a_2(engineOptions);
		try {
			if (a.a(this))
				engine.a(new org.anddev.andengine.e.a.a.a.b());
		} catch (org.anddev.andengine.e.a.a.a.c e) {
		}
		return engine;
	}

	@Override
	public void b() {
		// Runs before fire.png, the only region here loaded by file name rather than as a
		// drawable.
		org.anddev.andengine.opengl.c.b.c.a("gfx/");

		// The splotch goes at (0,0) and the fire image 2 to the right of it on row 0; both must
		// fit in 256x128.
		this.atlas = new a_2(256, 128,
				f.b);
		this.backgroundRegion = org.anddev.andengine.opengl.c.b.c
				.a(this.atlas,  new DrawableTextureSource(AndEngineCameraRangeActivity.this, R.drawable.splotch3), 0, 0);
		int positionY = 0;
		this.fireRegion = org.anddev.andengine.opengl.c.b.c.a(this.atlas,
				this, "fire.png", 2 + this.backgroundRegion.b(), positionY);
		q.g().a(atlas);

	}

	@Override
	public org.anddev.andengine.d.d.b c() {
		scene = new org.anddev.andengine.d.d.b(1);
		scene.a(this);
		scene.a(new org.anddev.andengine.d.d.a.b(0, 0, 0, 0));
		// GUtils builds the crosshair from the screen size and the splotch region; it starts in
		// the a(false) state until the sprite is touched.
		crosshair = GUtils.createParticleSystem(screenWidth, screenHeight, backgroundRegion);
		scene.k().a(crosshair);
		crosshair.a(false);

		final float scale = 0.25F;

		// The sprite is given radius for both sides and placed at (screenWidth - radius,
		// screenHeight - radius); a 1280x720 screen gives 180 and (1100, 540).
		float radius = (scale) * screenHeight;

		org.anddev.andengine.d.f.b spriteCircle = new org.anddev.andengine.d.f.b(
				(screenWidth) - radius, (screenHeight) - radius,
				fireRegion) {
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Down and move both call showCrosshair, so sliding onto the sprite also starts
				// it.
				if ((pSceneTouchEvent.e() == MotionEvent.ACTION_DOWN)
						|| (pSceneTouchEvent.e() == MotionEvent.ACTION_MOVE)) {
					showCrosshair();
				}

				// Any other action type matches neither check and changes nothing.
				if ((pSceneTouchEvent.e() == MotionEvent.ACTION_CANCEL)
						|| (pSceneTouchEvent.e() == MotionEvent.ACTION_OUTSIDE)
						|| (pSceneTouchEvent.e() == MotionEvent.ACTION_UP)) {
					hideCrosshair();
				}

				return true;
			}
		};

		scene.c(true);
		spriteCircle.e(radius, radius);
		spriteCircle.g(0.5F);

		scene.k().a(spriteCircle);
		scene.a((e) spriteCircle);

		return scene;
	}

	@Override
	protected void e() {
		// This override does not call super.e(), so the base ad layout is skipped. The TRANSLUCENT
		// format lets transparent pixels of the render surface show the preview behind it.
		this.r = new RenderSurfaceView(this);
		this.r.setEGLConfigChooser(new org.anddev.andengine.opengl.view.b(4, 4, 4, 4, 16,
				0));
		this.r.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.r.setRenderer(this.q);

		setContentView(r, n());
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Build.VERSION.SDK is a string; below level 5 the activity shows a toast and finishes
		// before any preview is added.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() < 5) {
			Toast.makeText(this, "System version is too low.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		cameraPreview = new CameraPreviewSurfaceView(AndEngineCameraRangeActivity.this);
		addContentView(cameraPreview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// r must already exist here; setZOrderMediaOverlay(true) and bringToFront keep it above
		// the preview added just before.
		r.setZOrderMediaOverlay(true);
		r.bringToFront();

	}

	@Override
	protected void onPause() {
		super.onPause();
		hideCrosshair();
		// hideCrosshair pauses sound, so it runs before release; onResume then builds a fresh
		// LoopedSound.
		sound.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sound = new LoopedSound(AndEngineCameraRangeActivity.this,
				2131034149);
	}
}
