package com.belratec.simulatedgun.andenginevs;

import android.view.MotionEvent;

import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.shootingrange.external.DrawableTextureSource;

import java.util.Iterator;
import java.util.LinkedList;

import org.anddev.andengine.d.c.c;
import org.anddev.andengine.d.d.d;
import org.anddev.andengine.d.d.e;
import org.anddev.andengine.d.e.a.a;
import org.anddev.andengine.d.e.a.f;
import org.anddev.andengine.d.e.a.h;
import org.anddev.andengine.d.e.a.k;
import org.anddev.andengine.opengl.c.a_2;
import org.anddev.andengine.opengl.c.b.b;

public class GunPlay_M72Law_Activity extends GunPlay_AndEngineBase_Activity implements d {

	// Textures
    private a_2 texture;
    private b baseRegion;
    private b triggerRegion;
    private b sightRegion;
    private b backRegion;
    private b bulletRegion;
    private b rocketRegion;
    private b overlayRegion;
    private b flashRegion;
    
    private float scale;
    
    // Objects

    org.anddev.andengine.d.f.b body;
    org.anddev.andengine.d.f.b trigger;
    org.anddev.andengine.d.f.b sight;
    org.anddev.andengine.d.f.b rocket;
    org.anddev.andengine.d.f.b flash;
    org.anddev.andengine.d.f.b overlay;
    org.anddev.andengine.d.f.b back;
    
    private org.anddev.andengine.d.f.b fireArea;
    private c reticle;
    private c ground;
    
    // Sounds from GunInfo
    GunInfo gunInfo;
    int soundOn;
    int soundClick;
    int soundSwap;
    int soundToggle;
    private int soundDenied;
    int shotSound;
    
    // Fractions of the body width for various positions
    /* Trigger in the unloaded position */
    float trackLow = .41f;
    /* Trigger in the loaded position */
    float trackHigh = .83723956f;
    /* Trigger at the swap point for opening the back */
    float trackSplit = .55338544f;
    /* Rocket before it is raised */
    float rocketHigh = .52994794f;
    /* Rocket once it is raised */
    float rocketLow = .5f;
    
    // Lists for scrolling and touchability
    private LinkedList touchables = new LinkedList();
    private LinkedList scrollables = new LinkedList();
    
    boolean raised;
    boolean loaded;
    boolean inputEnabled;
    
	public void b() {
	    
	    // Initialize texture for backgrounds and GUI elements
	    this.texture =
	    	new a_2(1024, 1024, org.anddev.andengine.opengl.c.f.b);
	    this.baseRegion =
	        org.anddev.andengine.opengl.c.b.c.a(this.texture, new DrawableTextureSource(this, 2130837724), 0, 0);
	    // Regions in the first column all start at x 0. offset grows by each region's c() plus a
	    // one-unit gap, so each region begins one unit past the end of the one before it.
	    int offset = this.baseRegion.c() + 1 + 0;

	    this.triggerRegion =
	        org.anddev.andengine.opengl.c.b.c.a(this.texture, new DrawableTextureSource(this, 2130837726), 0, offset);
	    offset += this.triggerRegion.c() + 1;

	    this.sightRegion =
	        org.anddev.andengine.opengl.c.b.c.a(this.texture, new DrawableTextureSource(this, 2130837725), 0, offset);
	    offset += this.sightRegion.c() + 1;
	    
	    this.backRegion =
	        org.anddev.andengine.opengl.c.b.c.a(this.texture, new DrawableTextureSource(this, 2130837723), 0, offset);
	    offset += this.backRegion.c() + 1;

	    this.bulletRegion =
	        org.anddev.andengine.opengl.c.b.c.a(this.texture, new DrawableTextureSource(this, 2130837638), 0, offset);
	    offset += this.bulletRegion.c() + 1;

	    this.rocketRegion =
	        org.anddev.andengine.opengl.c.b.c.a(this.texture, new DrawableTextureSource(this, 2130837727), 0, offset);
	    offset += this.rocketRegion.c() + 1;

	    // The flash and overlay go in a second column at x 400, so they do not collide with the
	    // column at x 0.
	    this.flashRegion =
		        org.anddev.andengine.opengl.c.b.c.a(this.texture, new DrawableTextureSource(this, 2130837613), 400, 400);
	    // offset restarts from 400 here rather than continuing the first column's running total.
	    offset = this.flashRegion.c() + 1 + 400;

	    this.overlayRegion =
		        org.anddev.andengine.opengl.c.b.c.a(this.texture, new DrawableTextureSource(this, 2130837615), 400, offset);
	    
	    // Load the shared textures to the graphics system
	    q.g().a(new a_2[]{this.texture});
	    
	    this.gunInfo = ResourceManager.getGunInfo(getIntent());
	    // The sound pool has to be initialised before any of the load calls below use it.
	    this.gunInfo.initSoundPool();

	    // Load the sounds
	    this.soundOn = gunInfo.getSoundPool()
	    	      .load(GlobalObject.getContext(), 2131034181, 1);
	    this.soundClick = this.gunInfo.getSoundPool()
	      	      .load(GlobalObject.getContext(), 2131034182, 1);
	    this.soundSwap = this.gunInfo.getSoundPool()
	      	      .load(GlobalObject.getContext(), 2131034180, 1);
	    this.soundToggle = gunInfo.getSoundPool()
	      	      .load(GlobalObject.getContext(), 2131034183, 1);
	    
	    this.soundDenied = this.gunInfo.getSoundPool()
    	      .load(GlobalObject.getContext(), 2131034131, 1);

	    this.shotSound = this.gunInfo.getSoundPool()
	      	      .load(GlobalObject.getContext(), 2131034142, 1);

	}

	private void initOverlays(){
		
		// Firing flash
		this.flash = new org.anddev.andengine.d.f.b(0, 0, flashRegion);
		this.flash.e(0.8f * this.body.b(), 0.7f * this.body.c());
		this.flash.c(this.body.b_() - this.flash.b(), 
				this.body.a_() + (0.55f * this.body.c()) - this.flash.c() / 2);
		this.scene.j().a(this.flash);

		// Full-screen overlay shown while firing
		this.overlay = new org.anddev.andengine.d.f.b(0, 0, overlayRegion);
		this.overlay.e(this.screenWidth, this.screenHeight);
		this.overlay.c(0, 0);
		this.scene.j().a(this.overlay);
		
	}
	
	public org.anddev.andengine.d.d.b c() {
	    super.c();

	    // The body is sized to six tenths of screenWidth, e.g. 1280 gives 768. Every part is then
	    // multiplied by the same scale, so they keep their proportions to the body.
	    float intendedSize = screenWidth * 6 / 10;
	    scale = intendedSize * 1.0f / this.baseRegion.b();
	    
	    this.body = new org.anddev.andengine.d.f.b(0, 0, this.baseRegion);
	    this.body.e(this.body.b() * scale, this.body.c() * scale);
	    int upperLeftX = screenWidth / 10;
    	// upperLeftY is half of screenHeight minus half of body.c(). The same formula is repeated
    	// in setupLayout, so the two must be changed together.
    	float upperLeftY = (screenHeight / 2) - this.body.c() / 2.0f;
    	this.body.c(upperLeftX, upperLeftY);

		this.rocket = new org.anddev.andengine.d.f.b(0, 0, rocketRegion) {
	    	// A value of -1 in both fields means no drag is in progress. They are set on the first
	    	// event and reset when e.e() is 1.
	    	private float startX = -1;
	    	private float startY = -1;
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 e, float touchX, float touchY){
				
	    		// Ignore touch events while an animation is running
			  	if(inputEnabled || e == null) {

					if(startX < 0 && startY < 0){
						startX = touchX;
						startY = touchY;
					}
					
					float currentX = e.b();
					

					// newX is clamped between the rocketLow and rocketHigh positions. Example:
					// with b_() 128 and b() 768, that range is 512 to about 535.
					float relativeX = Math.max(currentX - startX, body.b_() + rocketLow * body.b());

					float newX = Math.min(relativeX, body.b_() + rocketHigh * body.b());
					
					if(e.e() == MotionEvent.ACTION_UP){
						startX = -1;
						startY = -1;
						// On release the rocket snaps to whichever end is nearer; the midpoint is
						// about 0.515 of the body. The toggle sound only plays when raised
						// actually changes. Snapping to rocketHigh clears raised, which matches
						// the retracted layout.
						if(newX > body.b_() + ((rocketLow + rocketHigh) / 2) * body.b()){
							newX = body.b_() + rocketHigh * body.b();
							if(raised){
								raised = false;
								gunInfo.playSound(soundToggle, 0);
							}
						} else {
							newX = body.b_() + rocketLow * body.b();
							if(!raised){
								raised = true;
								gunInfo.playSound(soundToggle, 0);
							}
						}
					}

					this.c(newX, this.a_());
	    		}
				return true;
			}
	    };
	    this.rocket.e(this.rocket.b() * scale, this.rocket.c() * scale);

	    this.trigger = new org.anddev.andengine.d.f.b(0, 0, triggerRegion) {
	    	private float startX = -1;
	    	private float startY = -1;
			@Override
			public boolean a(org.anddev.andengine.f.a.a_2 e, float touchX, float touchY){
				
	    		// Ignore touch events while an animation is running
			  	if(inputEnabled || e == null) {

					if(startX < 0 && startY < 0){
						startX = touchX;
						startY = touchY;
					}
					
					float currentX = e.b();
					

					// The trigger is clamped between trackLow (0.41) and trackHigh (about 0.837)
					// along the body.
					float relativeX = Math.max(currentX - startX, body.b_() + trackLow * body.b());

					float newX = Math.min(relativeX, body.b_() + trackHigh * body.b());
					
					float splitPoint = body.b_() + trackSplit * body.b();
					
					// Moving right and crossing the split point must retract
					if(this.b_() <= splitPoint && newX > splitPoint){
						sight.d(0);
						back.d(0);
						gunInfo.playSound(soundSwap, 0);
					}
					// Moving left must extend
					if(this.b_() > splitPoint && newX <= splitPoint){
						sight.d(90);
						back.d(90);
					}
					
					if(e.e() == MotionEvent.ACTION_UP){
						startX = -1;
						startY = -1;
						// The release midpoint is about 0.624 of the body. Releasing below it
						// always sets sight and back to 90, even if the split was never crossed.
						if(newX > body.b_() + ((trackLow + trackHigh) / 2) * body.b()){
							newX = body.b_() + trackHigh * body.b();
							if(!loaded){
								loaded = true;
								gunInfo.playSound(soundClick, 0);
							}
						} else {
							newX = body.b_() + trackLow * body.b();
							sight.d(90);
							back.d(90);
							if(loaded){
								loaded = false;
								gunInfo.playSound(soundClick, 0);
							}
						}
					}

					this.c(newX, this.a_());

					
	    		}
				return true;
			}
	    };
	    this.trigger.e(this.trigger.b() * scale, this.trigger.c() * scale);

	    this.sight = new org.anddev.andengine.d.f.b(0, 0, sightRegion);
	    this.sight.e(this.sight.b() * scale, this.sight.c() * scale);
	    this.back = new org.anddev.andengine.d.f.b(0, 0, backRegion);
	    this.back.e(this.back.b() * scale, this.back.c() * scale);

	    this.reticle = new c(body.b_() + .57f * body.b(), body.a_() + .18f * body.c(), .07f * body.b(), .03f * body.c());
	    // The colour channels are divided by 255 to put them in the 0 to 1 range.
	    this.reticle.a(58.0f / 255, 38.0f / 255, 15.0f / 255);

	    this.scene.j().a(this.reticle);
	    
	    this.scene.j().a(this.back);
	    this.scene.j().a(this.trigger);
	    this.scene.j().a(this.sight);
	    this.scene.j().a(this.body);
	    this.scene.j().a(this.rocket);

	    initOverlays();
	    initFireArea();

	    this.scene.c(true);

		scene.a(this);
		
		// After initialization, add these objects to the effect lists
		touchables.add(rocket);
		touchables.add(trigger);
		touchables.add(fireArea);

		for (Object touchable : touchables) {
			scene.a((e) touchable);
		}

		// Objects moved together when the layout scrolls
		scrollables.add(rocket);
		scrollables.add(trigger);
		scrollables.add(sight);
		scrollables.add(back);
		scrollables.add(body);
		scrollables.add(reticle);

		// Start in the retracted layout
		setupLayout(true);
		
		return scene;
	}
	
	/**
	 * Animation sequence for firing: shows the flash and overlay with the fire sound,
	 * recoils the body, hides the flash, scrolls the parts away and resets the layout.
	 * @return The sequence that was set up.
	 */
	private f createDropSequence(){

		f sequence =
			new f(new org.anddev.andengine.d.e.a.e(){
		    	public void a(org.anddev.andengine.h.a.e l, org.anddev.andengine.d.e.b y) {
		    		runOnUiThread(new Runnable(){
		    			public void run(){
		    			}
		    		});
		    	}
		    },
		    0,
		    new org.anddev.andengine.d.e.a.g() {
				public void a(org.anddev.andengine.h.a.g l, int y) { }
			},
		    	new k(null,
				    new org.anddev.andengine.d.e.a.l() {
				        // Step 4 lays out the loaded pose just before step 5 scrolls it. Step 6
				        // calls setupLayout(true), which is the only place input comes back on
				        // after fireShot turned it off.
				        public void a(final org.anddev.andengine.h.a.e end, final org.anddev.andengine.d.e.b sort, final int direction) {
				        	if(direction == 1){
				        		flash.a(true);
				        		overlay.a(true);
				        		gunInfo.playSound(soundOn, 0);
				        	}
				        	if(direction == 2){
				        		recoil();
				        	}
				        	if(direction == 3){
				        		flash.a(false);
				        		overlay.a(false);
				        	}
				        	if(direction == 4){
				        		setupLayout(false);
				        	}
				        	if(direction == 5){
				        		scrollRockets();
				        	}
				        	if(direction == 6){
				        		setupLayout(true);
				        	}
				        }
				    },
					new a(0.0001f),
					new a(.05f),
		    		new a(.3f),
		            new a(.1f),
		            new a(2.0f),
		            new a(3.1f),
		            new a(0.0001f)
				))
		    ;
	
	    sequence.a(true);
	    
	    return sequence;
	}
	
	/**
	 * Animation Sequence for raising the rocket.
	 * Moves the camera focus over to the rocket and zooms in as it raises.
	 * Puts the camera back at the standard zoom and focus afterwards.
	 * @return The sequence that was set up.
	 */
	f createLiftSequence(){

		f sequence =
			new f(new org.anddev.andengine.d.e.a.e() {
				public void a(org.anddev.andengine.h.a.e l, org.anddev.andengine.d.e.b y) {
					runOnUiThread(new Runnable(){
						public void run(){
							
						}
					});
				}
			},
			0,
			new org.anddev.andengine.d.e.a.g() {
				public void a(org.anddev.andengine.h.a.g l, int y) { }
			},
			new k(null,
				new org.anddev.andengine.d.e.a.l() {
					public void a(final org.anddev.andengine.h.a.e end, final org.anddev.andengine.d.e.b sort, final int direction) {
						if(direction == 1){
							disableInput();
							// Each value is four times the absolute difference (times 2, divided
							// by 0.5). Example: 640 and 512 give 512.
							camera.c(Math.abs(camera.h() - rocket.b_()) * 2 / .5f);
							camera.d(Math.abs(camera.i() - rocket.a_()) * 2 / .5f);
							camera.e(Math.abs(camera.m() - 3f) * 2 / .5f);
							camera.a(rocket.b_(),
									rocket.a_());
							camera.b(2.5f);
						}
						if(direction == 3){
							gunInfo.playSound(soundToggle, 0);
						}
						// Step 4 puts the camera back on the screen centre at 1f, sets raised and
						// re-enables the input that step 1 turned off.
						if(direction == 4){
							camera.a(screenWidth / 2f, screenHeight / 2f);
							camera.b(1f);
							raised = true;
							enableInput();
						}
					}
				},
				new a(0.0001f),
				new a(.5f),
				new h(.5f, body.b_() + rocketHigh * body.b(),
						body.b_() + rocketLow * body.b(),
						rocket.a_(),
						rocket.a_()
						),
				new a(.5f),
				new a(0.0001f)
			)
	);

	sequence.a(true);
    
    return sequence;

	}
	
	/**
	 * Animation sequence for loading: slides the trigger to the loaded position,
	 * unfolding the sight and back when it passes the split point.
	 * @return The sequence that was set up.
	 */
	f createHoldSequence(){
		
		// pcStart is about 0.336 and pcEnd about 0.664. They sum to 1 and are in proportion to
		// each leg's length, so both legs move at the same rate.
		float pcStart = (trackSplit - trackLow) / (trackHigh - trackLow);
		float pcEnd = (trackHigh - trackSplit) / (trackHigh - trackLow);
		
		f sequence =
			new f(new org.anddev.andengine.d.e.a.e(){
		    	public void a(org.anddev.andengine.h.a.e l, org.anddev.andengine.d.e.b y) {
		    		runOnUiThread(new Runnable(){
		    			public void run(){

		    		    	
		    			}
		    		});
		    	}
		    },
		    0,
		    new org.anddev.andengine.d.e.a.g() {
				public void a(org.anddev.andengine.h.a.g l, int y) { }
			},
		    new k(null,
				    new org.anddev.andengine.d.e.a.l() {
				        public void a(final org.anddev.andengine.h.a.e end, final org.anddev.andengine.d.e.b sort, final int direction) {
				        	// Step 1 folds sight and back to 0, the same state that crossing
				        	// trackSplit by drag produces.
				        	if(direction == 1){
				        		sight.d(0);
				        		back.d(0);
				        		gunInfo.playSound(soundSwap, 0);
				        	}
				        	// loaded is only set once the second leg is done. Input stays off
				        	// until then.
				        	if(direction == 2){
				        		loaded = true;
				        		enableInput();
				        		gunInfo.playSound(soundClick, 0);
				        	}
				        }
				    },
					new h(pcStart * 1f, body.b_() + trackLow * body.b(),
							body.b_() + trackSplit * body.b(),
							trigger.a_(),
							trigger.a_()
							),
					new h(pcEnd * 1f, body.b_() + trackSplit * body.b(),
							body.b_() + trackHigh * body.b(),
							trigger.a_(),
							trigger.a_()
							),
					new a(0.0001f)
			))
			;
	
		sequence.a(true);
	    
	    return sequence;
	}
	
	
	public void d() {
	    // nothing
	}
	
	/**
	 * Moves the body and its parts into the tilted recoil pose.
	 */
	final void recoil(){

    	float recoilDrop = .8f;
    	float recoilTilt = 2f;
    	float recoilTime = .5f;

    	float recoilDistX = body.b() * recoilDrop;
    	// The y offset uses recoilTime (0.5) as its factor, e.g. body.c() 200 gives 100.
    	float recoilDistY = body.c() * recoilTime;
    	
	    body.h(recoilDistX, recoilDistY);
	    body.d(recoilTilt);
	    
	    // The trigger's offset is measured from its current position to 0.8 of the body, so the
	    // result depends on where the trigger is when recoil runs.
	    float triggerPivotX = body.b_() + .8f * body.b() - trigger.b_();
    	float triggerPivotY = body.a_() + recoilDistY - trigger.a_();
    	
	    trigger.h(triggerPivotX, triggerPivotY);
	    trigger.d(recoilTilt);

	    back.c(body.b_() + .84f * body.b(),
	    		body.a_() + (-.46f * body.c()));
	    back.h(back.b() / 2, back.c() * .9f);
	    back.d(recoilTilt);
	    
    	float sightX = .055045873f;
    	float sightPivotY = .93846154f;
    	float sightRise = .34965035f;

	    // The x fraction matches setupLayout, but the y fraction is 0.34965035 here against
	    // 0.25174826 there.
	    sight.c(body.b_() + sightX * body.b(),
	    		body.a_() + (-sightRise * body.c()));
	    sight.h(sight.b() / 2, back.c() * sightPivotY);
	    sight.d(recoilTilt);

    	float rocketRise = .034965035f;

    	// The rocket goes to rocketLow, the raised position; rocketRise is one tenth of sightRise.
    	rocket.c(body.b_() + rocketLow * body.b(), 
    			body.a_() + (-rocketRise * body.c()));
	    
    	float reticleY = body.c() * 0.14f;
	    reticle.c(body.b_() + .57f * body.b(), body.a_() + reticleY);
	}
	
    /**
     * Disables touch input while an animation runs.
     */
	final void disableInput(){
		// inputEnabled true means touch input is accepted; every touch handler checks it before acting.
		inputEnabled = false;
	}
	
	// Enables touch input again
	final void enableInput(){
		inputEnabled = true;
	}
	
	// Adds the background rectangle and the fire button in the lower right corner
	private void initFireArea(){
	
		// ground is added to the scene's k() layer, not the j() layer used for every other part.
		ground = new c(0,0,1,1);
		ground.c(0, screenHeight * -2);
		ground.a(0, 1, 0);
		ground.g(.5f);
		this.scene.k().a(ground); 
		
		fireArea = new org.anddev.andengine.d.f.b(0, 0, bulletRegion) {
			// Used for rate limiting of fire events
			private long lastFire = -1;

			@Override
	        public boolean a(final org.anddev.andengine.f.a.a_2 e,
	             float touchX, float touchY) {
	
					// Only accept taps while input is enabled, or when no event is passed
				  	if(inputEnabled || e == null) {
	
						// Rate limiting to 2 taps / second to avoid accidentally shooting twice
						// Since that would cause the animation to restart
						long currentTime = System.currentTimeMillis();
						// Example: taps at 1000 ms and 1300 ms; the second is ignored because only
						// 300 ms have passed.
						if(currentTime - lastFire >= 500){
							lastFire = currentTime;
			            	if (e.e() == MotionEvent.ACTION_DOWN) {	    
	
			            		// Play the fire sound
				    			gunInfo.playSound(shotSound, 0);
				    			
				    			// Not loaded yet: run the loading animation
				    			if(!loaded){
				    				disableInput();
					    			trigger.a(createHoldSequence());
				    			}
				    			// Loaded but the rocket is not raised: raise it
				    			else if(!raised){
				    				disableInput();
					    			rocket.a(createLiftSequence());
				    			// Otherwise, fire the weapon
				    			} else {
						    		// Passing two nulls reaches the branch in a() that calls
						    		// fireShot, because loaded and raised are both true at this
						    		// point.
						    		GunPlay_M72Law_Activity.this.a((org.anddev.andengine.d.d.b) null, (org.anddev.andengine.f.a.a_2) null);
				    			}
							}
						}
					}

		        	return true;
		        }
		    };
		    
		// Both sides are screenHeight / 7, e.g. 720 gives about 102.9.
		fireArea.e(screenHeight / 7.0f, screenHeight / 7.0f);
		fireArea.c(screenWidth - fireArea.b() * 1.5f,
				screenHeight - fireArea.c() * 1.0f);
		
		this.scene.j().a(fireArea);
	}

	// Disables input, vibrates and runs the firing animation on the body
	private void fireShot(){
		disableInput();
    	GUtils.vibrate(200);
		body.a(createDropSequence());	
	}
	
	/**
	 * Handles touches on the scene.
	 * A touch without an event or a press fires the weapon if it is loaded and raised,
	 * and plays the denied sound if it is loaded but not raised.
	 * @param pScene The scene that received the event.
	 * @param e The touch event that was reported.
	 * @return true if input is disabled and a real event was passed, false otherwise.
	 */
	public boolean a(final org.anddev.andengine.d.d.b pScene, final org.anddev.andengine.f.a.a_2 e) {
		boolean result = false;

		// A real event is consumed, returning true, only while input is off. A press, or no event,
		// passes to the firing logic only when loaded is set.
		if(!inputEnabled && e != null){
			result = true;
		} else if((e == null || e.e() == MotionEvent.ACTION_DOWN) && loaded) {
			if (!raised){
				gunInfo.playSound(soundDenied, 0);
			} else 	{
				fireShot();
			}
		}

		return result;
	}

	// Puts all parts back into their starting positions; retracted also resets the scroll offsets and enables input
	final void setupLayout(boolean retracted){

		// raised and loaded are cleared on both paths, even for the loaded pose that
		// setupLayout(false) draws.
		raised = false;
		loaded = false;
		body.d(0f);

		if(retracted){
			this.scene.j().b();
			Iterator itr = scrollables.iterator();
			while(itr.hasNext()){
				((org.anddev.andengine.d.e.a_2) itr.next()).h(0);
			}
		}
    	int upperLeftX = screenWidth / 10;
    	float upperLeftY = (screenHeight / 2) - this.body.c() / 2.0f;
    	this.body.c(upperLeftX, upperLeftY);

    	// Retracted puts the rocket at rocketHigh and the trigger at trackLow. The other path uses
    	// rocketLow and trackHigh, matching the state after lifting and loading.
    	float startX = retracted ? rocketHigh : rocketLow;
	    this.rocket.c(body.b_() + startX * body.b(),
	    		body.a_() + ((body.c()) * 0f));

	    float tStart = retracted ? trackLow : trackHigh;
	    this.trigger.c(body.b_() + (tStart * body.b()),
	    		body.a_() + ((body.c()) * 0f));
	    this.trigger.d(0);
	    
	    this.back.c(body.b_() + .84f * body.b(),
	    		body.a_() + (-.46f * body.c()));
	    this.back.h(this.back.b() / 2, this.back.c() * .9f);
	    // Sight and back are at 0 for the loaded pose and 90 for the retracted one, the same rule
	    // the trigger drag applies.
	    if(!retracted) {
		    this.back.d(0);
		} else {
			this.back.d(90);
		}

	    this.sight.c(body.b_() + (.055045873f * body.b()),
	    		body.a_() + (-.25174826f * body.c()));
	    this.sight.h(this.sight.b() / 2, this.back.c() * .93846154f);
	    if(!retracted) {
		    this.sight.d(0);
		} else {
			this.sight.d(90);
		}
	    
	    this.reticle.c(body.b_() + .57f * body.b(), body.a_() + .18f * body.c());
	    
	    flash.a(false);
	    overlay.a(false);
		// Only the retracted path re-enables input. setupLayout(false) leaves inputEnabled as it was.
		if(retracted){
			enableInput();	
		}
	}
	
	// Scrolls all scrollable parts down by the distance from the body to the bottom of the screen
	void scrollRockets(){

		// The value is twice the gap between screenHeight and body.a_(). Example: 720 and 260 give
		// 920.
		float zoomFactor = (screenHeight - body.a_()) / .5f;
		Iterator itr = scrollables.iterator();
		while(itr.hasNext()){
			((org.anddev.andengine.d.e.a_2) itr.next()).h(zoomFactor);
		}
	}


}
