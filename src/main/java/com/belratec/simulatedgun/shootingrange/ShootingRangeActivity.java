/*
 * Runs a 2D shooting range on the game engine: a range backdrop and a target sprite that can be
 * panned, zoomed to simulate distance, and shot at, leaving hole or stain sprites. a() picks the
 * mode flags, calibration and screen size from the gun and preferences, b() loads the textures
 * those modes need, and c() builds the scene from them, so c() depends on fields the other two
 * set. Pan and zoom always move the range, the target and every bullet hole together, so holes
 * stay on the spot they hit. Sensors and the hold sound are started in onResume and stopped or
 * released in onPause under matching conditions.
 */
package com.belratec.simulatedgun.shootingrange;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.belratec.gunlib.AdUtils;
import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.LoopedSound;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.SettingsDialogActivity;
import com.belratec.simulatedgun.shootingrange.external.DrawableTextureSource;
import com.belratec.simulatedgun.shootingrange.external.LocalTextureSource;
import com.belratec.simulatedgun.shootingrange.external.ScalableAnalogOnScreenControl;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.d.b.b_2;
import org.anddev.andengine.d.d.d;
import org.anddev.andengine.d.d.e;
import org.anddev.andengine.g.a.c;
import org.anddev.andengine.opengl.b.a;
import org.anddev.andengine.opengl.c.a_2;
import org.anddev.andengine.opengl.c.b.b;
import org.anddev.andengine.opengl.c.f;

public class ShootingRangeActivity extends c implements d {
	/**
	 * Static, so a() overwrites screenWidth and screenHeight for every later instance too;
	 * distances are in metres, shown by updateDistanceText.
	 */
	static float minDistance = 10;
	static float maxDistance = 100;
	static int screenWidth = 720;
	static int screenHeight = 480;
	static float referenceSize = screenHeight * 2;
	static float targetScaleRatio = 0.3f;
	static float maxSizeRatio = 0.5f;
	/**
	 * Works out to 0.5 * 10 / 100 = 0.05, so the target's smallest height is a tenth of its
	 * largest, matching the 10 m to 100 m range.
	 */
	static float minSizeRatio = maxSizeRatio * minDistance / maxDistance;
	private ScalableAnalogOnScreenControl analogControl;
	private org.anddev.andengine.d.f.b zoomInButton;
	private org.anddev.andengine.d.f.b zoomOutButton;
	
	private b controlBaseRegion;
	private b controlKnobRegion;
	private b pullFarRegion;
	private b pullNearRegion;
	
	private a_2 controlAtlas;
	private a_2 pullAtlas;
	
	private org.anddev.andengine.d.f.b rangeSprite;
	org.anddev.andengine.d.f.b targetSprite;
	/**
	 * Shared by the touch handler that adds holes and the pan, zoom and clear code that walks
	 * them, so every access locks on the list itself.
	 */
	List<org.anddev.andengine.d.f.b> bulletHoles;
	b holeRegion;
	private b rangeRegion;
	private b targetRegion;
	private b fireRegion;
	private b rotateOnRegion;
	
	private a_2 mainAtlas;
	private a_2 hudAtlas;
	
	private b_2 holdIndicator;
	private b decalRegion;
	private a_2 decalAtlas;
	private a hudFont;
	
	boolean multiShot;
	/**
	 * Aim point used instead of a random spread when sniperMode and randomSniper are both set;
	 * moveRandomAim rewrites it.
	 */
	float aimX;
	float aimY ;
	boolean scoped = false;
	
	Random random = new Random();
	AndEngineNormalCalibration normalCalibration;
	private AndEngineSniperCalibration sniperCalibration;
	private ShootingRangeSensorManager sensorController = new ShootingRangeSensorManager();
	private org.anddev.andengine.d.f.b aimModeButton;
	private org.anddev.andengine.d.f.b rotateModeButton;
	private org.anddev.andengine.d.c.c crosshair;
	private org.anddev.andengine.d.c.c flashOverlay;
	boolean sensorMode;
	private int crosshairSize = 5;
	
	/**
	 * Read both by the repeat-fire rate limit and by updateFlash, which fades the overlay over the
	 * second after this time.
	 */
	long lastShotTime;
	long lastDistanceUpdate;
	private a_2 calibrationAtlas;
	private b calibrationRegion;
	boolean flashing;
	private String targetName;
	private String targetUrl;
	private String targetLocalUrl;

	org.anddev.andengine.d.g.a distanceText;
	GunInfo gunInfo;
	org.anddev.andengine.d.d.b scene;
	private org.anddev.andengine.c.a.d camera;
	/**
	 * A positive dx is dropped once rangeSprite.b_() exceeds screenWidth * (1 - zoom) / 2 and a
	 * negative dx once b_() + x() falls below screenWidth * (1 + zoom) / 2; dy works the same with
	 * a_() and y(). With a scope scale of 0.5 and width 720 the thresholds are 180 and 540, and
	 * unscoped they are 0 and 720.
	 */
	private void panScene(float dx, float dy) {
		float zoom = scoped ? sniperCalibration.scale : 1;
		if(rangeSprite.b_() > screenWidth * (1 - zoom) / 2 && dx > 0)	dx = 0;
		if(rangeSprite.b_() + rangeSprite.x() < screenWidth * (1 + zoom) / 2 && dx < 0)	dx = 0;
		if(rangeSprite.a_() > screenHeight * (1 - zoom) / 2 && dy > 0)	dy = 0;
		if(rangeSprite.a_() + rangeSprite.y() < screenHeight * (1 + zoom) / 2 && dy < 0)	dy = 0;
		
		rangeSprite.g(dx, dy);
		targetSprite.g(dx, dy);
		synchronized (bulletHoles) {
			for (org.anddev.andengine.d.f.b s : bulletHoles)
				s.g(dx, dy);
		}
	}
	
	/**
	 * Applies one scale about (cx, cy) to the range, target and all holes so their relative layout
	 * is kept; used only when entering and leaving the scope.
	 */
	private void zoomScene(float zoom, float cx, float cy) {
		zoomSpriteAround(rangeSprite, zoom, cx, cy);
		zoomSpriteAround(targetSprite, zoom, cx, cy);
		
		synchronized (bulletHoles) {
			for (org.anddev.andengine.d.f.b s : bulletHoles)
				zoomSpriteAround(s, zoom, cx, cy);
		}
	}
	
	/**
	 * POST: ALWAYS fit inside target range
	 * @param percent Negative for zooming out and positive for zooming in
	 */
	private void applyZoom(org.anddev.andengine.d.f.b s, float percent) {
		float left = s.b_();
		float top = s.a_();
		float width = s.b();
		float height = s.c();
		// percent is 1 or -1 from the zoom buttons, so a height of 288 becomes 290.88 or 285.12
		// per press.
		float newWidth = width * (1 + percent / 100);
		float newHeight = height * (1 + percent / 100);
		
		// Clamp to [referenceSize * minSizeRatio, referenceSize * maxSizeRatio], which is [48,
		// 480] on a 480-high screen; a clamped width is rebuilt from targetRegion's aspect, not
		// the sprite's.
		if (newHeight > referenceSize * maxSizeRatio) {
			newHeight = referenceSize * maxSizeRatio;
			newWidth = newHeight * targetRegion.b() / targetRegion.c();
		}
		if (newHeight < referenceSize * minSizeRatio) {
			newHeight = referenceSize * minSizeRatio;
			newWidth = newHeight * targetRegion.b() / targetRegion.c();
		}
		
		// Shifting by half the growth keeps the sprite's centre fixed, so the target grows or
		// shrinks in place.
		float newLeft = left - (newWidth - width) / 2;
		float newTop = top - (newHeight - height) / 2;
		
		s.e(newWidth, newHeight);
		s.c(newLeft, newTop);
		
		float centerX = newLeft + newWidth / 2;
		float centerY = newTop + newHeight / 2;
		// The actual ratio after clamping, so holes follow the target even when the requested
		// percent was cut short; at either limit it is 1 and holes don't move.
		float zoom = newHeight / height;
		
		synchronized (bulletHoles) {
			for (org.anddev.andengine.d.f.b b : bulletHoles) {
				float bulletHeight = b.c();
				float bulletWidth = b.b();
				b.e(bulletWidth * zoom, bulletHeight * zoom);
				
				left = b.b_();
				top = b.a_();
				float newBulletLeft =  centerX + zoom * (left - centerX);
				float newBulletTop = centerY + zoom * (top - centerY);
				b.c(newBulletLeft, newBulletTop);
			}
		}
		
		updateDistanceText();
		GUtils.vibrate(20);
	}
	
	/**
	 * POST: NOT ALWAYS fit inside target range
	 */
	private static void zoomSpriteAround(org.anddev.andengine.d.f.b s,
			float zoom, float cx, float cy) {
		// Scales the position about (cx, cy), then shifts by (screenWidth / 2 - cx, screenHeight /
		// 2 - cy) so that (cx, cy) lands on the screen centre. Example: zoom 2, cx 100, left 80
		// gives 100 + 2 * (80 - 100) = 60, then 60 + 360 - 100 = 320 on a 720-wide screen.
		float left = s.b_();
		float top = s.a_();
		s.e(s.b() * zoom, s.c() * zoom);
		s.c(cx + zoom * (left - cx), cy + zoom * (top - cy));
		s.c(s.b_() + screenWidth / 2 - cx, s.a_() + screenHeight / 2 - cy);
	}
	
	/**
	 * Both mode buttons sit at the same corner; this swaps which one is registered with the scene,
	 * so each tap on the visible one toggles the mode.
	 */
	private void setSensorMode(boolean sensor) {
		org.anddev.andengine.d.f.b oldButton = sensor ? aimModeButton: rotateModeButton;
		org.anddev.andengine.d.f.b newButton = !sensor ? aimModeButton: rotateModeButton;
		
		oldButton.a(false);
		scene.b(oldButton);
			
		sensorMode = sensor;
		newButton.a(true);
		scene.a((e) newButton);
		
		if (sensorMode) {
			startSensors();
			analogControl.a(false);
			sensorController.reset();
		}
		else {
			// Random sniper aiming reads sensorController.getDeviation() in moveRandomAim, so the
			// sensors keep running in that case even outside sensor mode.
			if (!sniperMode || !randomSniper)
				stopSensors();
			analogControl.a(true);
		}
	}

	private void stopSensors() {
		SensorManager sensorManager = sensorController.sensorManager;
		sensorManager.unregisterListener(sensorController);
	}

	private void startSensors() {
		//Start listening for events.
		SensorManager sensorManager = sensorController.sensorManager;
		sensorManager.registerListener(sensorController,
				SensorManager.SENSOR_ORIENTATION,SensorManager.SENSOR_DELAY_FASTEST);
	}

	private void updateDistanceText() {
		float maxHeight = referenceSize * maxSizeRatio;
		float minHeight = referenceSize * minSizeRatio;
		float height = targetSprite.c() - minHeight;
		// Maps height linearly from [minHeight, maxHeight] onto [100, 10] metres. Example on a
		// 480-high screen: height 288 gives 100 - (288 - 48) * 90 / 432 = 50, which is the
		// starting distance set by createTargets.
		float distance = maxDistance - height * (maxDistance - minDistance) / (maxHeight - minHeight);
		distance = Math.min(Math.max(distance, minDistance), maxDistance);
		DecimalFormat df = new DecimalFormat("##0.00");
		String text = "Distance: " + df.format(distance) + "m";
		
		// hideDistanceText hides the text one second after this time, so each zoom shows it again
		// for a fresh second.
		lastDistanceUpdate = System.currentTimeMillis();
		distanceText.a(text);
		distanceText.a(true);
	}
	
	private void createDistanceText() {
		distanceText = new org.anddev.andengine.d.g.a(screenWidth / 3, screenHeight / 10, hudFont, "", 100);
		scene.k().a(distanceText);
		updateDistanceText();
		
		// Integer division keeps the size odd so it has a centre pixel: 480 gives 5, 720 gives 7,
		// 1080 gives 9.
		crosshairSize = (screenHeight / 240) * 2 + 1;
		crosshair = new org.anddev.andengine.d.c.c(0, 0, crosshairSize, crosshairSize);
		crosshair.a(1, 0, 0);
		// The crosshair is only placed for random sniper aiming, where shots land on aimX and aimY
		// rather than the screen centre.
		if (sniperMode && randomSniper) {
			scene.k().a(crosshair);
		}
	}
	/**
	 * Called for each DOWN or MOVE on the fire button in hold-fire mode; the h() check decides
	 * whether the sound is started again. holdSound must already exist, which onResume ensures.
	 */
	final void startHolding() {
		if(holdIndicator != null && !holdIndicator.h()) {
			holdIndicator.a(true);
			holdSound.play();
		}
	}
	
	/**
	 * Also recentres the camera on the screen middle before stopping the effect and the looping
	 * sound.
	 */
	final void stopHolding() {
		if (holdIndicator!=null) {
			camera.a(screenWidth / 2, screenHeight / 2);
			holdIndicator.a(false);
			holdSound.stop();
		}
	}
	
	private void createControls() {
		float controlDim = 0.25f * screenHeight;
		int controlX = 0;
		int controlY = (int) (screenHeight - controlDim);
		this.analogControl = new ScalableAnalogOnScreenControl(controlX, controlY, this.camera, controlBaseRegion, controlKnobRegion, 0.1f, new ScalableAnalogOnScreenControl.IAnalogOnScreenControlListener() {
			@Override
			public void onControlReset(ScalableAnalogOnScreenControl pAnalogOnScreenControl) {
			}
			@Override
			public void onControlMoved(org.anddev.andengine.c.a.a.a.a pAnalogOnScreenControl, float pValueX, float pValueY) {
				// In sensor mode the tilt drives panning through updateAim, so joystick movement
				// is ignored; values are negated so the scene moves opposite the stick, scaled by
				// 100.
				if (!sensorMode) {
					float speedX = -pValueX;
					float speedY = -pValueY;
					float updateFactor = 100;
					panScene(speedX * updateFactor, speedY * updateFactor);
				}
			}
		});
		
		this.analogControl.c().a(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.analogControl.c().g(0.5f);
		
		this.analogControl.a(controlDim / controlBaseRegion.c());
		scene.a((org.anddev.andengine.d.d.b) analogControl);
		
		float pullSize = screenHeight / 4.5f;
		float pullX = analogControl.d().b_() + analogControl.d().b()/2;
		zoomOutButton = new org.anddev.andengine.d.f.b(pullX - pullSize/2, 0, pullFarRegion) {
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Zooming is locked while scoped, since the scope already rescales the scene and
				// applyZoom's clamps assume unscoped sizes.
				if(!scoped) applyZoom(targetSprite, -1);
				return true;
			}
			
		};
		zoomOutButton.e(pullSize, pullSize);
		scene.k().a(zoomOutButton);
		scene.a((e) zoomOutButton);
		
		zoomInButton = new org.anddev.andengine.d.f.b(pullX - pullSize/2, zoomOutButton.c(), pullNearRegion) {
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(!scoped) {
					applyZoom(targetSprite, 1);
				}
				return true;
			}
		};
		zoomInButton.e(pullSize, pullSize);
		scene.k().a(zoomInButton);
		scene.a((e) zoomInButton);
		attachCalibration(scene);
		
		float fireSize = screenHeight * 0.25f;
		org.anddev.andengine.d.f.b fireButton = new org.anddev.andengine.d.f.b(screenWidth - fireSize, screenHeight - fireSize, fireRegion){
			// A fresh DOWN or second-pointer DOWN always fires. A MOVE fires only once
			// gun.fireInterval has passed since lastShotTime, and then only if the
			// "repeatingfire_type" preference is "1" or the gun has autoFire; a preference of "2"
			// blocks repeat fire even for autoFire guns.
			private boolean isFireEvent(GunInfo gun, MotionEvent event) {				
				boolean shouldFire=false;
				if (event.getAction() == MotionEvent.ACTION_DOWN ||
						event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
					shouldFire = true;
				else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					long now = System.currentTimeMillis();
					long fireInterval = gun.fireInterval;
					if (now - lastShotTime >= fireInterval) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext());
						String repeatingType = prefs.getString("repeatingfire_type", "0");
						
						shouldFire = repeatingType.equalsIgnoreCase("1") || gun.autoFire;
						if (repeatingType.equalsIgnoreCase("2"))
							shouldFire = false;
					}
				}
				return shouldFire;
			}
			
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 event, float pTouchAreaLocalX, float pTouchAreaLocalY)  {
				// Hold-fire guns never make holes: touch down or move starts the effect and up,
				// cancel or outside stops it.
				if (holdFireMode) {
					if (event.e()==MotionEvent.ACTION_DOWN || event.e()==MotionEvent.ACTION_MOVE)
						startHolding();
					if (event.e()==MotionEvent.ACTION_CANCEL || event.e()==MotionEvent.ACTION_OUTSIDE || event.e()==MotionEvent.ACTION_UP)
						stopHolding();
				} 
				else if (isFireEvent(gunInfo, event.f())) {
					gunInfo.playFireSound();
					GUtils.vibrate(200);
					// Multi-shot guns fire 1 to 3 pellets at random, each with its own spread and
					// hole.
					int pelletCount = multiShot ? random.nextInt(3) + 1 : 1;
					
					for(int i = 0; i < pelletCount; i++) {
					
					float radius = normalCalibration.getCurrentRadius();
					
					// Each axis gets an independent offset in [-radius, radius] around the screen
					// centre, so the spread is a square; the scope narrows it to 3.
					if (scoped)	radius = 3;
					float x = screenWidth / 2.0f + (2*random.nextFloat()-1)*radius;
					float y = screenHeight / 2.0f + (2*random.nextFloat()-1)*radius;
					
					// With random sniper aiming every pellet lands on the same jittered aim point.
					if (sniperMode && randomSniper) {
						x = aimX;
						y = aimY;
					}
					
					//Flash
					flashing = true;
					lastShotTime = System.currentTimeMillis();
					if (targetSprite.a(x, y)) {
						b region = holeRegion;
						if (stainMode)
							region = stainRegions.get(random.nextInt(stainRegions.size()));
						// Hole size scales with the target's current size, so holes shrink as the
						// target is pushed back; stain regions are only loaded in stain mode and
						// holeRegion only outside stain and hold-fire modes.
						float holeHeight = targetSprite.c() * holeSizeRatio;
						float holeWidth = holeHeight * region.b() / region.c();
				
						org.anddev.andengine.d.f.b h = new org.anddev.andengine.d.f.b(x - holeWidth/2, y - holeHeight/2, region);
						h.e(holeWidth, holeHeight);
				
						// Holes are added to the scene only when the shot point is on the target;
						// misses leave nothing.
						synchronized (bulletHoles) {
							bulletHoles.add(h);
						}
					
						scene.j().a(h);
					}
					
				}}
				return true;
			}
		};
	
		fireButton.e(fireSize, fireSize);
		scene.k().a(fireButton);
		scene.a((e) fireButton);
		
		//Rotate mode
		rotateModeButton = new org.anddev.andengine.d.f.b(screenWidth - pullSize, 0, rotateOnRegion) {
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 event, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if (event.e() == MotionEvent.ACTION_DOWN) {
					setSensorMode(!sensorMode);
					return true;
				}
				return false;
			}
		};
		rotateModeButton.e(pullSize, pullSize);
		scene.k().a(rotateModeButton);
		//Aim mode
		aimModeButton = new org.anddev.andengine.d.f.b(screenWidth - pullSize, 0, controlBaseRegion) {
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 event, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if (event.e() == MotionEvent.ACTION_DOWN) {
					setSensorMode(!sensorMode);
					return true;
				}
				return false;
			}
		};
		aimModeButton.e(pullSize, pullSize);
		scene.k().a(aimModeButton);
		
		// Runs with sensorMode false from c(), so the aim button starts registered and sensors are
		// stopped unless random sniper aiming needs them.
		setSensorMode(sensorMode);
	}
	
	private void createShootingTimer() {
		ShootingTimerCallback callback = new ShootingTimerCallback();
		callback.setActivity(this);
		// The callback keeps a reference to this activity; the handler is built with 0.1f and
		// true.
		scene.a(new org.anddev.andengine.c.b.b.b(0.1f, true, callback));
	}
	
	private void createTargets() {
		rangeSprite = new org.anddev.andengine.d.f.b(0, 0, rangeRegion);
		// Recomputed here because the static initialiser used the default height of 480, not the
		// one a() read from the display.
		referenceSize = screenHeight*2;
		rangeSprite.f(referenceSize);
		rangeSprite.e(referenceSize * rangeRegion.b() / rangeRegion.c());
		rangeSprite.c((screenWidth - rangeSprite.b()) / 2, (screenHeight - rangeSprite.c()) / 2);
		scene.j().a(rangeSprite);
		
		targetSprite = new org.anddev.andengine.d.f.b(0, 0, targetRegion);
		// Scales the target so its c() becomes targetScaleRatio * referenceSize, 0.3 * 960 = 288
		// on a 480-high screen, then centres it on the screen.
		float targetZoom = targetScaleRatio * referenceSize / targetSprite.c();
		targetSprite.f(targetSprite.c() * targetZoom);
		targetSprite.e(targetSprite.b() * targetZoom);
		targetSprite.c((screenWidth - targetSprite.b()) / 2, (screenHeight - targetSprite.c()) / 2);
		scene.j().a(targetSprite);
	}
	
	private LoopedSound holdSound;
	boolean holdFireMode;
	boolean sniperMode;
	boolean stainMode;
	boolean randomSniper;
	float holeSizeRatio;
	private void createHoldIndicator() {
		if (holdFireMode) {
			scene.c(true);
			
			
			holdIndicator = GUtils.createParticleSystem(screenWidth, screenHeight, decalRegion);
			
			scene.j().a(holdIndicator);
			holdIndicator.a(false);
			
		}
	}
	
	List<b> stainRegions;
	private void createFlashOverlay() {
		flashOverlay = new org.anddev.andengine.d.c.c(0, 0, screenWidth, screenHeight);
		flashOverlay.a(0xff/255f, 0xff/255f, 0xff/255f);
		flashOverlay.g(0);
		scene.k().a(flashOverlay);
	}
	
	@Override
	public org.anddev.andengine.c.a_2 a() {
		GlobalCacheManager.clear();
		gunInfo = ResourceManager.getGunInfo(getIntent());
		// Mode flags come from the gun's category index and resource id; stain and hold-fire modes
		// are chosen by two fixed ids.
		sniperMode = gunInfo.category.equals(ResourceManager.categoryNames[4]);
		stainMode = gunInfo.resourceId == 2130837664;
		holdFireMode = gunInfo.resourceId == 2130837672;
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext());
		randomSniper = settings.getBoolean("enable_randomSniper", false);
		
		multiShot = gunInfo.category.equals(ResourceManager.categoryNames[1]);
		holeSizeRatio = 0.03f;
		if (stainMode)
			holeSizeRatio = 0.06f;
		// Base hole ratio is 0.03 of the target, 0.06 for stains, halved for multi-shot guns, so a
		// stain from a multi-shot gun is 0.03.
		if (multiShot) holeSizeRatio /= 2;
		
		Display display = getWindowManager().getDefaultDisplay();
		
		// These overwrite the statics, so every size derived later in b(), c() and the handlers
		// follows the real display.
		screenWidth = display.getWidth();
		screenHeight = DisplayManager.getScreenHeight();
		
		// The calibration arguments grow from (5, 10, 10) for ordinary guns to (10, 20, 20) for
		// category 5 and (15, 30, 30) for snipers.
		if (sniperMode) {
			sniperCalibration = new AndEngineSniperCalibration();
			normalCalibration = new AndEngineNormalCalibration(15f, 30f, 30, screenWidth, screenHeight);
			if (randomSniper)
				Toast.makeText(this, "Sniper:Hold still while aiming!", 
						Toast.LENGTH_LONG).show();
		}
		else if(gunInfo.category.equals(ResourceManager.categoryNames[5])) {
			normalCalibration = new AndEngineNormalCalibration(10, 20, 20, screenWidth, screenHeight);			
		} else 
			normalCalibration = new AndEngineNormalCalibration(5, 10, 10, screenWidth, screenHeight);

		aimX = aimY = 0;
		lastDistanceUpdate = lastShotTime = 0;
		flashing = false;
		bulletHoles = new LinkedList<>();
		
		this.camera = new org.anddev.andengine.c.a.d(0, 0, screenWidth, screenHeight);
		org.anddev.andengine.c.c.a_2 config = new org.anddev.andengine.c.c.a_2(true, org.anddev.andengine.c.c.b.LANDSCAPE, new org.anddev.andengine.c.c.a.c(screenWidth, screenHeight), this.camera);
		
		org.anddev.andengine.c.a_2 engine = new org.anddev.andengine.c.a_2(config);

		// Without multi-touch the engine keeps its default touch handling and a toast warns that
		// firing needs the stick released.
		try {
			if(org.anddev.andengine.e.a.a.a.a.a(this)) {
					engine.a(new org.anddev.andengine.e.a.a.a.b());
			} else {
				Toast.makeText(this, "Sorry your device does NOT support MultiTouch!\n\nYou need to RELEASE the direction control when you fire.", Toast.LENGTH_LONG).show();
			}
		} catch (org.anddev.andengine.e.a.a.a.c e) {
			Toast.makeText(this, "Sorry your Android Version does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)\n\nControls are placed at different vertical locations.", Toast.LENGTH_LONG).show();
			
		}
		
		return engine;
	}

	@Override
	public void d() {
		
	}
	
	public void moveRandomAim(org.anddev.andengine.c.b.b.b b) {
		float jitterFactor = (scoped) ? 6 : 10;
		// The aim always lands on one of four diagonal points at distance range from the centre.
		// Example: height 480, unscoped factor 10 and deviation 0.01 give range 48, so aimX is
		// centre ± 48.
		float range = screenHeight * (jitterFactor * sensorController.getDeviation());
		float centerX = screenWidth / 2;
		aimX = ((random.nextBoolean()) ? 1: -1) * range + centerX;

		float centerY = screenHeight / 2;
		aimY = ((random.nextBoolean()) ? 1: -1) * range + centerY;
		
		crosshair.c(aimX - crosshairSize / 2, aimY - crosshairSize / 2);		
	}
	
	@Override
	public boolean a(org.anddev.andengine.d.d.b pScene, final org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
		if (pSceneTouchEvent.e() == MotionEvent.ACTION_DOWN) {
			if (sniperMode) {		
				// Each touch-down anywhere toggles the scope for sniper guns; the method returns
				// false in all cases.
				scoped = !scoped;
				
				if (scoped) {
					scene.b(zoomOutButton);
					scene.b(zoomInButton);
					normalCalibration.hide();
					sniperCalibration.show();
					
					float cx = pSceneTouchEvent.b();
					float cy = pSceneTouchEvent.c();
					
					// Clamps the tap point so a screen-sized window around it stays inside the
					// range sprite, so zooming to it leaves no gap at the edges.
					if (cx - screenWidth / 2 < rangeSprite.b_()) cx = rangeSprite.b_() + screenWidth / 2;
					if (cx + screenWidth / 2 > rangeSprite.b_() + rangeSprite.b()) cx = rangeSprite.b_() + rangeSprite.b() - screenWidth / 2;
					
					if (cy - screenHeight / 2 < rangeSprite.a_()) cy = rangeSprite.a_() + screenHeight / 2;
					if (cy + screenHeight / 2 > rangeSprite.a_() + rangeSprite.c()) cy = rangeSprite.a_() + rangeSprite.c() - screenHeight / 2;
					
					zoomScene(sniperCalibration.scale, cx, cy);
				}
				else  {
					scene.a((e) zoomOutButton);
					scene.a((e) zoomInButton);
					normalCalibration.show();
					sniperCalibration.hide();
					// Undoing the scale about the screen centre restores sizes; since scoping
					// moved the tapped point to the centre, the scene stays shifted by that
					// point's offset, keeping the view on it.
					zoomScene(1 / sniperCalibration.scale, screenWidth / 2, screenHeight / 2);
				}
			}
		}
	
		return false;
	}

	@Override
	public void b() {
		org.anddev.andengine.opengl.c.b.c.a("gfx/");
		
		mainAtlas = new a_2(1024, 1024, f.f);
		rangeRegion = org.anddev.andengine.opengl.c.b.c.a(this.mainAtlas, this, "range.jpg", 0, 0);
		// A named asset is used if given; with neither a name nor a URL it falls back to the
		// default target; with only a URL the picture comes from targetLocalUrl.
		String name = targetName;
		if (targetUrl == null && targetName == null)
			name = "target.jpg";
		if (name != null) {
			targetRegion = org.anddev.andengine.opengl.c.b.c.a(this.mainAtlas, this, name, 0, rangeRegion.c());
		} else {
			// An image with zero width or height loads the default target anyway and finishes the
			// activity after a toast.
			String targetPath = targetLocalUrl;
			org.anddev.andengine.opengl.c.c.b texSource = new LocalTextureSource(this, targetPath);
			
			if (texSource.b() > 0 && texSource.c() > 0)
				targetRegion = org.anddev.andengine.opengl.c.b.c.a(this.mainAtlas, texSource, 0, rangeRegion.c());
			else {
				Toast.makeText(this, "Error loading image", Toast.LENGTH_LONG).show();
				targetRegion = org.anddev.andengine.opengl.c.b.c.a(this.mainAtlas, this, "target.jpg", 0, rangeRegion.c());
				finish();
			}
		}
		fireRegion = org.anddev.andengine.opengl.c.b.c.a(this.mainAtlas, this, "fire.png", rangeRegion.b() + 1, 0);
		// Exactly one of stain regions, the hold-fire decal or the hole region is loaded, matching
		// the modes the fire handler reads.
		if (stainMode) {
			stainRegions = new LinkedList<>();
			for (int i = 0; i < 3; i++)
				stainRegions.add(org.anddev.andengine.opengl.c.b.c.a(this.mainAtlas, this, "stain_"+String.valueOf(i)+".png", rangeRegion.b() + fireRegion.b() + i * 26 + 2, 0));
		}
		else if (holdFireMode) {
			decalAtlas = new a_2(128, 128,
					f.b);
			decalRegion = org.anddev.andengine.opengl.c.b.c.a(decalAtlas,
					new DrawableTextureSource(this,
							2130837614), 0, 0);
		}
		else {
			
			holeRegion = org.anddev.andengine.opengl.c.b.c.a(this.mainAtlas, this, "hole.png", rangeRegion.b() + fireRegion.b() + 2, 0);
		}
		
		controlAtlas = new a_2(256, 128, f.f);
		controlBaseRegion = org.anddev.andengine.opengl.c.b.c.a(controlAtlas, this, "onscreen_control_base.png", 0, 0);
		controlKnobRegion = org.anddev.andengine.opengl.c.b.c.a(controlAtlas, this, "onscreen_control_knob.png", 128, 0);

		rotateOnRegion = org.anddev.andengine.opengl.c.b.c.a(controlAtlas, this, "rotate_on.png", 128, controlKnobRegion.c() + 1);
		
		pullAtlas = new a_2(256, 128, f.f);
		pullFarRegion = org.anddev.andengine.opengl.c.b.c.a(pullAtlas, this, "pull_far.png", 0, 0);
		pullNearRegion = org.anddev.andengine.opengl.c.b.c.a(pullAtlas, this, "pull_near.png", 128, 0);
		
		hudAtlas = new a_2(256, 256, f.f);
		hudFont = new a(hudAtlas, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 32, true, 0xff00ff00);
		
		calibrationAtlas = new a_2(256, 256, f.f);
		calibrationRegion = org.anddev.andengine.opengl.c.b.c.a(calibrationAtlas, this, "calibration_base.png", 0, 0);
		

		// decalAtlas exists only in hold-fire mode, so it is passed only then.
		if (holdFireMode) {
			q.g().a(mainAtlas, controlAtlas, pullAtlas, hudAtlas, calibrationAtlas, decalAtlas);
		} else q.g().a(mainAtlas, controlAtlas, pullAtlas, hudAtlas, calibrationAtlas);
		
		q.h().a(this.hudFont);
	}

	public void updateFlash(org.anddev.andengine.c.b.b.b b) {
		if (flashing) {
			normalCalibration.animate(b, lastShotTime);
			
			long duration = 1000;
			long timespan = System.currentTimeMillis() - lastShotTime;
			if (timespan > duration)
				flashing = false;
			if (timespan <= duration) {
				// The value passed fades linearly from 70/255 to 0 over the second: 250 ms after a
				// shot it is 0.75 * 70 / 255, about 0.206.
				flashOverlay.g((1 - timespan * 1.0f / duration) * (70/255f));
			}
		}
		else if (flashOverlay.o() > 0)
			flashOverlay.g(0);
	}
	
	@Override
	public org.anddev.andengine.d.d.b c() {
		q.a(new org.anddev.andengine.d.h.c());
		// The create calls depend on each other: createTargets first, since the zoom buttons,
		// distance text and fire handler read targetSprite, and createDistanceText before
		// createControls, which creates the crosshair that moveRandomAim moves.
		this.scene = new org.anddev.andengine.d.d.b(2);
	    sensorMode = false;
	
		createTargets();
		createFlashOverlay();
		
		createDistanceText();
		createControls();
		createShootingTimer();
		createHoldIndicator();
		
		scene.a(this);
	
		return this.scene;
	}

	public void hideDistanceText(org.anddev.andengine.c.b.b.b b) {
		float period = 1000;
		// Hides the text once a full second has passed since the last updateDistanceText.
		if((System.currentTimeMillis() - lastDistanceUpdate) >= period) {
			if (distanceText.h())
				distanceText.a(false);
		}
	}
	
	public void updateAim(org.anddev.andengine.c.b.b.b b) {
		if (sensorMode) {
			panScene(sensorController.getDeltaX(), sensorController.getDeltaY());
		}
	}

	@Override
	protected void e() {
		super.e();
		View stubView = findViewById(R.id.stub_ad);
		AdUtils.setupAd(this, stubView, true);
		// startSensors and stopSensors both use this manager, so it has to be set before either
		// runs.
		sensorController.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected int f() {
		return 2130903056;
	}

	@Override
	protected int g() {
		return R.id.shootingrange_surfaceview;
	}

	public void clearBulletHoles() {
		synchronized (bulletHoles) {
			for (org.anddev.andengine.d.f.b b : bulletHoles)
				scene.j().b(b);
			bulletHoles.clear();
		}
	}
	
	@Override
    protected void onCreate(Bundle pSavedInstanceState) {
		GlobalObject.init(this);
		
		Bundle bundle = getIntent().getExtras();
        // b() reads these three values to choose the target texture.
        targetName = bundle.getString("com.belratec.simulatedgun.Key_TargetName");
        targetUrl = bundle.getString("com.belratec.simulatedgun.Key_TargetUrl");
        targetLocalUrl = bundle.getString("com.belratec.simulatedgun.Key_TargetLocalUrl");
		super.onCreate(pSavedInstanceState);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	if(keyCode == KeyEvent.KEYCODE_MENU){
            SettingsDialogActivity dialog = new SettingsDialogActivity(this);
            dialog.show(this);
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
	@Override 
	protected void onPause() { 
		 gunInfo.pause(); 
		 // Same condition as onResume, so sensors registered there are unregistered here.
		 if (sensorMode ||
				 (sniperMode && randomSniper)) stopSensors(); 
		 if (holdFireMode) {
			 stopHolding();
			 holdSound.release();
		 }
		 super.onPause(); 
	}
	
	@Override 
	protected void onResume() { 
		 super.onResume();
		 GlobalObject.setCurrentActivity(this);
		 gunInfo.resume(); 
		 if (sensorMode ||
				 (sniperMode && randomSniper)) { startSensors(); sensorController.reset(); }
		 if (holdFireMode) {
			 // A new sound is made on each resume because onPause releases the old one after
			 // stopHolding.
			 holdSound = new LoopedSound(this, 2131034149);
		 }
	}
	
	private void attachCalibration(org.anddev.andengine.d.d.b scene) {
		normalCalibration.attachToScene(scene);
		// The sniper sight exists only for the sniper category and starts hidden until the scope
		// is entered; hold-fire guns also hide the normal calibration.
		if(gunInfo.category.equals(ResourceManager.categoryNames[4])) {
			sniperCalibration.attachSight(scene, screenWidth, screenHeight, calibrationRegion);
			sniperCalibration.hide();
		}
		if (holdFireMode) normalCalibration.hide();
	}
}
