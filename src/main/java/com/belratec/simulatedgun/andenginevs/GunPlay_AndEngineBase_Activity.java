/*
 * Shared activity base for the gun-play screens. a() reads the screen size, builds a camera over
 * the whole screen and landscape engineOptions, and returns a new a_2. c() creates the scene and
 * registers this activity with it. Subclasses inherit screenWidth, screenHeight, camera and scene,
 * so code that uses them must run after a() and c() have set them. The back key finishes the
 * activity, and onResume records it as GlobalObject's current activity.
 */
package com.belratec.simulatedgun.andenginevs;

import android.view.KeyEvent;

import com.belratec.gunlib.AdUtils;
import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.R;

import org.anddev.andengine.c.a_2;
import org.anddev.andengine.d.d.b;
import org.anddev.andengine.d.d.d;
import org.anddev.andengine.e.a.a.a.a;
import org.anddev.andengine.g.a.c;

/**
 * This is a base activity to hold common methods that are similar in GunPlay 
 * variations. Use this where possible
 *
 */
public class GunPlay_AndEngineBase_Activity extends c implements
		d {

	/**
	 * Filled by a() from DisplayManager and used as both the camera size and the layout basis for
	 * subclasses.
	 */
	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Null until c() runs; each call to c() replaces it.
	 */
	protected b scene;
	protected org.anddev.andengine.c.a.c camera;

	@Override
	protected int f() {
		return R.layout.activity_ad_layout;
	}

	@Override
	protected int g() {
		return 2131230751;
	}

	@Override
	protected void e() {
		super.e();
		// super.e() runs first, then the ad is set up on the view found by a raw id; findViewById
		// returns null if that id is not in the current content.
		AdUtils.setupAd(
				GunPlay_AndEngineBase_Activity.this,
				findViewById(2131230752), true);
	}

	@Override
	public a_2 a() {
		GlobalObject.init(this);
		GlobalCacheManager.init();

		screenWidth = DisplayManager.getScreenWidth();
		screenHeight = DisplayManager.getScreenHeight();
		// The camera starts at the origin and spans the full screen, with the size passed twice.
		camera = new org.anddev.andengine.c.a.c(0, 0,
				screenWidth, screenHeight, screenWidth, screenHeight, 5);

		org.anddev.andengine.c.c.a_2 engineOptions = new org.anddev.andengine.c.c.a_2(
				true, org.anddev.andengine.c.c.b.LANDSCAPE,
				new org.anddev.andengine.c.c.a.c(screenWidth, screenHeight),
				camera);

		a_2 engine = new a_2(engineOptions);
		// An exception of type c from a.a or engine.a is swallowed, so the engine is returned even
		// when that step fails.
		try {
			if (a.a(this))
				engine.a(new org.anddev.andengine.e.a.a.a.b());
		} catch (org.anddev.andengine.e.a.a.a.c e) {
		}
		return engine;
	} 
	
	@Override
	public void b() {
		
	}
	
	@Override
	public b c() {
		scene = new b(2);
		scene.a(this);
		return scene;
	}

	@Override
	public boolean a(b pScene, org.anddev.andengine.f.a.a_2 pSceneTouchEvent) {
		// Returning false leaves the event unhandled here; subclasses override this.
		return false;
	}

	@Override
	public void d() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, but the key is still passed on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GlobalObject points at whichever activity resumed last, which code calling
		// getCurrentActivity relies on.
		GlobalObject.setCurrentActivity(this);
	}
}
