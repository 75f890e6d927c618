/*
 * Flame-thrower screen. b() packs gun, splotch and fire images into one 1024x512 atlas. c() scales
 * the gun to fit at the right edge, attaches a particle system built by createFlame, and places a
 * fire-image trigger sprite at the bottom left. Scene touches call showFlame or hideFlame, which
 * pass true or false to flameParticles.a, play or pause flameSound, and move the camera; pressing
 * the trigger opens a field chooser dialog. A timer handler with ShootingTargetVisibilityCallBack
 * gives the trigger a(true) again once the camera is back at screen centre. flameSound is
 * recreated in onResume and released in onPause.
 */
package com.belratec.simulatedgun.andenginevs;

import android.view.MotionEvent;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.gunlib.LoopedSound;
import com.belratec.simulatedgun.FieldChooseDialogActivity;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.shootingrange.external.DrawableTextureSource;

import org.anddev.andengine.d.b.a.c;
import org.anddev.andengine.d.b.b.a;
import org.anddev.andengine.d.b.b.i;
import org.anddev.andengine.d.b.b.j;
import org.anddev.andengine.d.b.b.k;
import org.anddev.andengine.d.b.b.n;
import org.anddev.andengine.d.b.b.o;
import org.anddev.andengine.d.b.b_2;
import org.anddev.andengine.d.d.d;
import org.anddev.andengine.d.d.e;
import org.anddev.andengine.opengl.c.a_2;
import org.anddev.andengine.opengl.c.b.b;
import org.anddev.andengine.opengl.c.f;

public class GunPlay_FlameThrower_Activity extends GunPlay_AndEngineBase_Activity implements
		d {

	//gun variables
	private a_2 atlas;
	private b gunRegion;
	private b fireRegion;
	private b targetRegion;
	private org.anddev.andengine.d.f.b gunSprite;
	private org.anddev.andengine.d.f.b triggerSprite;

	private b_2 flameParticles;

	/**
	 * Set only at the end of c(); until then the scene handler ignores touches unless the event is
	 * null.
	 */
	boolean ready;

	/**
	 * Factor applied to the gun region so the gun fits within 90% of the screen width or the full
	 * screen height.
	 */
	private float fitScale;
	
	/**
	 * Set in createFlame and read again by showFlame to place the camera.
	 */
	private float spawnWidth;
	private float spawnHeight;
	private float scale;
	private float emitterX;
	private float emitterY;
	private float emitterRadius;
	
	private LoopedSound flameSound;

	private void setReady() {
		this.ready = true;
	}

	private b_2 createFlame() {

		// spawnWidth is gun width / 1.5 and spawnHeight is gun height * 0.1 / 1.5, so a 900x300
		// gun gives 600 and 20.
		scale = 1.5F;
		spawnWidth = (gunSprite.b() / scale);
		spawnHeight = (gunSprite.c() * 0.1F / scale);

		// 3% of gun height divided by targetRegion.b(); for example, 300 * 0.03 / 64 = 0.14.
		float particleSize = gunSprite.c() * 0.03F / targetRegion.b();

		org.anddev.andengine.h.d.a.setSeed(0L);

		// emitter sits at the gun's left edge, a third of the way down the gun
		emitterRadius = gunSprite.c()*0.03f;
		emitterX = gunSprite.b_();
		emitterY = gunSprite.a_() + 0.33f*gunSprite.c();
		c emitter = new c(emitterX-(targetRegion.b()/2), emitterY-(targetRegion.c()/2), emitterRadius);
		
		
		b_2 spriteParticleSystem = new b_2(emitter, 300.0F, 400.0F,
				800, this.targetRegion);

		// now configure the particle system
		spriteParticleSystem.a(770, 1);

		// The ranges passed to o are -spawnWidth to -0.6*spawnWidth and -spawnHeight to
		// spawnHeight; with 600 and 20 these are -600..-360 and -20..20.
		o shapeModifier = new o(spawnWidth*-1.0F, -0.60F*spawnWidth, spawnHeight*-1.0F, spawnHeight);
		spriteParticleSystem.a(shapeModifier);

		spriteParticleSystem.a(new i(1.0F, 1.0F, 0.3F));
		spriteParticleSystem.a(new a(0.7F));

		n particleInitializer = new n(
				particleSize, 2.0f, 0.0f, 1.0f);
		spriteParticleSystem
				.a(particleInitializer);

		org.anddev.andengine.d.b.b.b angularInitializer = new org.anddev.andengine.d.b.b.b(
				0.7f, 0.2f, 1.0f, 2.0f);
		spriteParticleSystem.a(angularInitializer);

		// k gets the same scale of 1.5 that divided spawnWidth and spawnHeight above, and
		// showFlame multiplies it back in.
		spriteParticleSystem.a(new k(scale));
		spriteParticleSystem.a(new j(1.0F, 0.98F,
				1.0F, 0.5F, 0.8F, 0.2F, 0.0F, 0.5F));

		return spriteParticleSystem; 

	}

	
	private void showFlame() {

		// Null until c() has run createFlame.
		if (null != flameParticles) {
			// The camera move, a(true) and the start of the sound happen only while
			// flameParticles.h() returns false.
			if(!flameParticles.h()){
				
				// camera.a gets emitterX - scale*spawnWidth/2 and half the screen height; for
				// example, 380 - 1.5*600/2 = -70.
				camera.a(emitterX-((scale*spawnWidth)/2), (screenHeight)/2);
				flameParticles.a(true);
				flameSound.play();
			}
			
			// The trigger gets a(false) while flaming, and the timer callback restores it once
			// camera.h() is within 1 of screenWidth/2, which hideFlame sets up.
			if(triggerSprite.h()){
				triggerSprite.a(false);
			}
		}

	}
	
	private void hideFlame() {
		if (null != flameParticles) {
			// The screen midpoint given here is the value the visibility callback tests for.
			camera.a(screenWidth/2, (screenHeight)/2);
			flameParticles.a(false);
			flameSound.pause();
		}
	}
	
	@Override
	public boolean a(org.anddev.andengine.d.d.b pScene,
			org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
		
		// Up, cancel and outside hide the flame. Everything else,
		// including moves and a null event, calls showFlame.
		if (ready || null == pSceneTouchEvent) {
			
			if (pSceneTouchEvent != null
					&& (pSceneTouchEvent.e() == MotionEvent.ACTION_UP
							|| pSceneTouchEvent.e() == MotionEvent.ACTION_CANCEL || pSceneTouchEvent
							.e() == MotionEvent.ACTION_OUTSIDE)) {
				hideFlame();
			} else {
				showFlame();
			}
			
		} 

		// Returns true even when ready is false and nothing was done.
		return true;
	}

	@Override
	public void b() {
		// Layout in the atlas: the gun at (0,0), the splotch at x 0 one row below the gun region's
		// c(), and the fire image 2 to the right of the splotch on that same row.
		this.atlas = new a_2(1024, 512,
				f.b);
		this.gunRegion = org.anddev.andengine.opengl.c.b.c
				.a(this.atlas, new DrawableTextureSource(GunPlay_FlameThrower_Activity.this, R.drawable.ak47raven_03), 0, 0);
		int positionY = this.gunRegion.c() + 1;
		
		this.targetRegion = org.anddev.andengine.opengl.c.b.c
				.a(this.atlas, new DrawableTextureSource(GunPlay_FlameThrower_Activity.this, R.drawable.splotch3), 0, positionY);
		
		
		this.fireRegion = org.anddev.andengine.opengl.c.b.c.a(this.atlas,
				new DrawableTextureSource(GunPlay_FlameThrower_Activity.this, R.drawable.fire),
				this.targetRegion.b() + 2, positionY);
		
		positionY += ( Math.max(this.fireRegion.c(), this.targetRegion.c())+ 1 );
		
		// The atlas is passed to the inherited q only after all three regions are placed in it.
		q.g().a(atlas);
		
	}

	@Override
	public org.anddev.andengine.d.d.b c() {
		// super.c() builds this.scene and registers the activity, so the rest of this method adds
		// to that scene.
		super.c();

		int personalMaxWidth = screenWidth * 9 / 10;
		int personalMaxHeight = screenHeight;

		gunSprite = new org.anddev.andengine.d.f.b(0, 0,
				gunRegion);
		
		//if the (width/height ratio of the gun) >= (width/height ratio of our space for the gun)
		if ((gunSprite.b() / gunSprite.c()) >= ((personalMaxWidth * 1.0f) / (personalMaxHeight))) {
			fitScale = ((personalMaxWidth * 1.0f) / gunSprite.b());
		} else {
			fitScale = ((personalMaxHeight * 1.0f) / gunSprite.c());
		}

		//resize gun to fit in the previously calculated fitScale ratio
		gunSprite.e(gunSprite.b() * fitScale,
				gunSprite.c() * fitScale);
		// The gun is flush with the right edge and centred vertically: 1280 - 1152 = 128 and 360 -
		// 384/2 = 168.
		int gunX =  (int) (screenWidth - gunSprite.b());
		int gunY = (int) ((screenHeight / 2) - (gunSprite.c() / 2));
		gunSprite.c(gunX, gunY);
		
		// createFlame reads gunSprite's size and position, so it must run after the resize and
		// move above.
		flameParticles = createFlame();
		scene.k().a(gunSprite);
		scene.j().a(flameParticles);
		
		// This is the same a(false) state that hideFlame leaves it in.
		flameParticles.a(false);
		
		//trigger sprite
		triggerSprite = new org.anddev.andengine.d.f.b(0, 0, fireRegion){
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (GunPlay_FlameThrower_Activity.this.ready || null == pSceneTouchEvent) {
					
					//open the field chooser when the trigger is pressed down
					if (pSceneTouchEvent.e() == MotionEvent.ACTION_DOWN) {
						
						GlobalResourceManager.playSound(R.raw.bullet, 0);
						
						// GunInfo comes from this activity's intent, and the dialog is built on
						// GlobalObject's current activity, which the base onResume sets.
						GunInfo gunInfo = ResourceManager.getGunInfo(getIntent());
						
						FieldChooseDialogActivity dlg = new FieldChooseDialogActivity(
								GlobalObject.getCurrentActivity(), gunInfo);
						dlg.show();
					}
				
				} 

				return true;
			}
		};
		
		// Height is 20% of the screen and width keeps fireRegion's proportions; for example, 720
		// gives 144 high, and a 100x50 image gives 288 wide.
		float spriteHeight = (0.2f*DisplayManager.getScreenHeight());
		float spriteWidth = (fireRegion.b()*spriteHeight)/fireRegion.c(); //keep aspect ratio
		triggerSprite.e(spriteWidth, spriteHeight);

		// x is screenHeight/20 (36 on a 720 screen); y subtracts the trigger's c() from
		// screenHeight.
		triggerSprite.c(screenHeight / 20, screenHeight - (triggerSprite.c() * 1.0f));
		
		scene.j().a(triggerSprite);
		
		scene.a((e) triggerSprite);

		
		ShootingTargetVisibilityCallBack cb = new ShootingTargetVisibilityCallBack(this, camera, triggerSprite);
		org.anddev.andengine.c.b.b.b timerHandler = new org.anddev.andengine.c.b.b.b(0.5f, true, cb);
		
		scene.a(timerHandler);
		
		// Set last, after flameParticles, triggerSprite and the timer handler exist.
		this.setReady();

		return scene;
	}
	
	/**
	 * Timer callback: it applies a(true) to the sprite only when both references are set,
	 * sprite.h() is false, and camera.h() is within 1 of screenWidth/2.
	 */
	static class ShootingTargetVisibilityCallBack implements org.anddev.andengine.c.b.b.a

	{
		final GunPlay_FlameThrower_Activity activity;
		org.anddev.andengine.c.a.c camera;
		org.anddev.andengine.d.f.b sprite;

		public ShootingTargetVisibilityCallBack(GunPlay_FlameThrower_Activity theActivity, org.anddev.andengine.c.a.c camera, org.anddev.andengine.d.f.b sprite) {
			this.activity = theActivity;
			this.camera = camera;
			this.sprite = sprite;
		}
		
		@Override
		public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {

			if(null!=this.camera 
					&& null!=this.sprite
					&& !this.sprite.h()
					&& (Math.abs(camera.h() - (activity.screenWidth)/2) < 1)
					) {
				this.sprite.a(true);
			}
		
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// hideFlame pauses flameSound, so it must run before release.
		hideFlame();
		flameSound.release();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new LoopedSound is built on every resume because onPause released the previous one.
		flameSound = new LoopedSound(GunPlay_FlameThrower_Activity.this, 2131034149);

	}


}
