/*
 * The musket play screen on AndEngine. b() reads the gun from the Intent, starts loading its shot
 * sound and builds the gun, flash and trigger regions from drawables. c() builds the scene with
 * the gun, a hidden flash, the trigger sprite and the callback that hides the flash again. A touch
 * down anywhere on the scene shows the flash, plays the shot and vibrates for 200 ms; a touch down
 * on the trigger opens the field chooser.
 */
package com.belratec.simulatedgun.andenginevs;

import android.view.MotionEvent;

import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.FieldChooseDialogActivity;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.shootingrange.external.DrawableTextureSource;

import org.anddev.andengine.opengl.c.a_2;
import org.anddev.andengine.opengl.c.b.b;
import org.anddev.andengine.opengl.c.b.c;
import org.anddev.andengine.opengl.c.f;

/**
 * The musket: a touch on the scene fires it (flash, shot sound, vibration). The trigger sprite
 * opens the field chooser with this gun.
 */
public class GunPlay_BrownBess_Activity extends GunPlay_AndEngineBase_Activity {

	private GunInfo gunInfo;
	private b gunRegion;
	private b flashRegion;
	private b triggerRegion;
	org.anddev.andengine.d.f.b gunSprite;
	org.anddev.andengine.d.f.b flash;
	org.anddev.andengine.d.f.b triggerSprite;

	@Override
	public void b() {
		gunInfo = ResourceManager.getGunInfo(getIntent());
		// Loading here gives the sound time to be ready before the first touch. A touch before
		// that still sounds, because GunInfo marks the shot pending.
		gunInfo.loadSounds();
		a_2 atlas = new a_2(512, 512, f.b);
		gunRegion = c.a(atlas, new DrawableTextureSource(this, 2130837658), 0, 0);
		flashRegion = c.a(atlas, new DrawableTextureSource(this, R.drawable.muzzleflash), 0, gunRegion.c() + 1);
		// The trigger's position is computed from the first two regions' values, so these three
		// calls must keep this order.
		triggerRegion = c.a(atlas, new DrawableTextureSource(this, R.drawable.fire), flashRegion.b() + 2, gunRegion.c() + 1);
		q.g().a(atlas);
	}

	@Override
	public org.anddev.andengine.d.d.b c() {
		super.c();

		// 90% of the screen width, right-aligned and vertically centred; the muzzle points left.
		gunSprite = new org.anddev.andengine.d.f.b(0, 0, gunRegion);
		// With screenWidth 1000 and gunSprite.b() 450, fitScale is 2, and both of the sprite's
		// values are multiplied by that same factor.
		float fitScale = screenWidth * 0.9f / gunSprite.b();
		gunSprite.e(gunSprite.b() * fitScale, gunSprite.c() * fitScale);
		gunSprite.c(screenWidth - gunSprite.b(), (screenHeight - gunSprite.c()) / 2);
		scene.k().a(gunSprite);

		// The flash ends at the muzzle, centred a third of the way down the gun.
		flash = new org.anddev.andengine.d.f.b(0, 0, flashRegion);
		float flashHeight = 0.3f * gunSprite.c();
		// The flash keeps its region's ratio. With gunSprite.c() 200, flashHeight is 60, and a
		// region whose b() is twice its c() gives 120 by 60.
		flash.e(flashHeight * flashRegion.b() / flashRegion.c(), flashHeight);
		flash.c(gunSprite.b_() - flash.b(), gunSprite.a_() + 0.33f * gunSprite.c() - flash.c() / 2);
		flash.a(false);
		scene.j().a(flash);

		triggerSprite = new org.anddev.andengine.d.f.b(0, 0, triggerRegion) {
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only ACTION_DOWN opens the chooser, so one press opens one dialog; true is
				// returned for every event.
				if (pSceneTouchEvent.e() == MotionEvent.ACTION_DOWN)
					new FieldChooseDialogActivity(GlobalObject.getCurrentActivity(), gunInfo).show();
				return true;
			}
		};
		// 20% of the screen height, in the lower left corner as on the Flamethrower.
		triggerSprite.e(0.2f * screenHeight * triggerRegion.b() / triggerRegion.c(), 0.2f * screenHeight);
		// With screenHeight 720 the trigger is 144 high and sits 36 from the edge.
		triggerSprite.c(screenHeight / 20, screenHeight - triggerSprite.c());
		scene.j().a(triggerSprite);
		scene.a((org.anddev.andengine.d.d.e) triggerSprite);

		// The flash shows until the next tenth of a second.
		scene.a(new org.anddev.andengine.c.b.b.b(0.1f, true, new org.anddev.andengine.c.b.b.a() {
			@Override
			public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
				flash.a(false);
			}
		}));
		return scene;
	}

	@Override
	public boolean a(org.anddev.andengine.d.d.b pScene, org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
		// Only the down event fires, so a held or moving finger gives one shot. The flash stays up
		// until the callback set in c() hides it.
		if (pSceneTouchEvent.e() == MotionEvent.ACTION_DOWN) {
			flash.a(true);
			gunInfo.playFireSound();
			GUtils.vibrate(200);
		}
		return true;
	}
}
