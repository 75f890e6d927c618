/*
 * Renders the launcher screen for a fixed set of guns each frame and reports the on-screen
 * rectangles that the touch listener uses for hit-testing. Every layout rectangle is built from
 * the screen size and the fractions held in the shared state object. Nothing is drawn until that
 * state's cache manager reports LOADED. After that, the state's phase picks the path: LOADING
 * draws the loaded gun, FIRING plays a timed flash animation and then moves to AIM, and AIM draws
 * the gun with a part the player drags back into its slot. init must run before start, draw or any
 * input, since it creates the state and the listener.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;

public class GunPlay_RocketLauncher_Processor implements IProcessor {
	private GunPlay_RocketLauncher_TouchListener touchListener;
	private GunPlay_RocketLauncher_State state;
	private GunPlayView view;

	/**
	 * Covers the whole screen with the flash bitmap, but only while a shot is active and still
	 * within its first drawPhaseFrames frames.
	 */
	private void drawFlash(Canvas canvas)
	{
		if(state.cooldown > 0 && state.cycleFrames - state.cooldown < state.drawPhaseFrames)
		{
			Paint p = new Paint();

			Rect dest = new Rect();
			dest.top = 0;
			dest.left = 0;
			dest.right = DisplayManager.getScreenWidth();
			dest.bottom = DisplayManager.getScreenHeight();
			canvas.drawBitmap(
					GlobalResourceManager.getBitmap(R.drawable.ps),
					null,
					dest,
					p);
		}
	}

	/**
	 * Horizontal band from leftFraction to rightFraction of the screen width, full screen height.
	 * fitBitmap fits mainSlice into it. Callers that only need the geometry pass a null canvas and
	 * use the returned rectangle.
	 */
	private Rect getRangeRect(Canvas canvas)
	{
		Rect dest = new Rect();
		dest.left = (int) (state.getLeftFraction()*DisplayManager.getScreenWidth());
		dest.top = 0;
		dest.right =(int)(state.getRightFraction()*DisplayManager.getScreenWidth());
		dest.bottom = DisplayManager.getScreenHeight();

		Bitmap bmp = state.mainSlice;
		return GUtils.fitBitmap(dest, bmp, canvas, 0);
	}

	/**
	 * Same band as getRangeRect, but filled with mirroredSlice. It is shown during the second half
	 * of a firing cycle.
	 */
	private Rect getAltRangeRect(Canvas canvas)
	{
		Rect dest = new Rect();
		dest.left = (int) (state.getLeftFraction()*DisplayManager.getScreenWidth());
		dest.top = 0;
		dest.right =(int)(state.getRightFraction()*DisplayManager.getScreenWidth());
		dest.bottom = DisplayManager.getScreenHeight();

		Bitmap bmp = state.mirroredSlice;
		return GUtils.fitBitmap(dest, bmp, canvas, 0);
	}

	/**
	 * Builds on the body rectangle. rightPart is drawn three body-heights tall, starting one
	 * body-height above it: body top 244 and height 88 give 156 to 420. Two guns shift it left by
	 * 30% or 35% of the screen width. rightEdge then runs from the range's right edge to the
	 * screen edge. Returns the last rectangle drawn.
	 */
	private Rect drawLauncher(Canvas canvas)
	{
		Rect dest = getBodyRect(null);
		int height = dest.height();
		int top = dest.top;
		dest.left = 0;
		if(state.info.resourceId == R.drawable.grenadelauncher)
			dest.left = (int)(DisplayManager.getScreenWidth()*-0.30f);
		if(state.info.resourceId == R.drawable.offroadlauncher)
			dest.left = (int)(DisplayManager.getScreenWidth()*-0.35f);

		dest.top = top-height;
		dest.bottom = dest.top+height*3;

		Paint p = new Paint();
		canvas.drawBitmap(state.rightPart,
				null,
				dest,
				p);

		Rect range = getRangeRect(null);
		dest.top = top-height/2;
		dest.bottom = dest.top+height*2;
		dest.left = range.right;
		dest.right = DisplayManager.getScreenWidth();
		if(state.info.resourceId == R.drawable.offroadlauncher)
		{
			// For this gun the edge piece is taller and reaches 35% past the screen's right edge.
			dest.top = top-height;
			dest.bottom = top+height*2;
			dest.right = (int)(DisplayManager.getScreenWidth()*1.35f);
		}

		canvas.drawBitmap(state.rightEdge,
				null,
				dest,
				p);

		return dest;
	}

	/**
	 * Loaded pose: the main slice plus the back slice seated in its body position.
	 */
	private void drawReady(Canvas canvas)
	{
		getRangeRect(canvas);
		getBodyRect(canvas);

	}

	/**
	 * Aim pose: the main slice plus the draggable back part, drawn at its dragged position.
	 */
	private void drawAiming(Canvas canvas)
	{
		getRangeRect(canvas);
		getDraggedRect(canvas);
	}

	/**
	 * cooldown counts down from cycleFrames. With 20 and 10, cooldown 20 to 11 draws the flash
	 * frames, 10 to 1 draws the alternate image, and 0 gives elapsed 20, which switches to AIM.
	 */
	private void drawFiring(Canvas canvas)
	{
		int elapsed = state.cycleFrames - state.cooldown;
		if(elapsed < state.drawPhaseFrames)
		{
			getRangeRect(canvas);
			drawLauncher(canvas);
			drawFlash(canvas);

			state.cooldown --;
		}
		else if(elapsed < state.cycleFrames)
		{
			getAltRangeRect(canvas);

			state.cooldown --;
		}
		else 
		{
			// Resetting dragging makes the back part start at its bottom rest position in the new
			// phase.
			state.phase = state.PHASE_AIM;
			state.dragging = false;
		}
	}



	/**
	 * A full-width strip along the bottom of the screen whose height is heightFraction times the
	 * range height. yOffset does not affect the result.
	 */
	public Rect getBottomRect(int yOffset)
	{
		Rect range = getRangeRect(null);
		int height = (int)(range.height()*state.getHeightFraction());
		
		Rect dest = new Rect();
		dest.left = 0;
		dest.bottom = DisplayManager.getScreenHeight();
		dest.right = DisplayManager.getScreenWidth();
		dest.top = dest.bottom - height;
		
		return dest;

	}
	
	public GunPlay_RocketLauncher_State getState() {
		return this.state;
	}
	
	@Override
	public void draw(Canvas canvas) {

		// Tick runs every frame, including while assets are still loading.
		state.tick();

		if(state.getCacheManager()!= null && state.getCacheManager().getStatus() == CacheManager.LOADED)
		{
			// released makes the snapshot recycle happen only once, on the first frame after
			// loading completes.
			if(!state.released)
			{
				state.released = true;
				if(state.snapshot != null && !state.snapshot.isRecycled())
					state.snapshot.recycle();
			}

			canvas.drawColor(Color.BLACK);

			if(state.phase == state.PHASE_LOADING)
				drawReady(canvas);
			if(state.phase == state.PHASE_AIM)
				drawAiming(canvas);
			if(state.phase == state.PHASE_FIRING)
				drawFiring(canvas);
		}
		else
		{
			GUtils.drawLoading(canvas, state);	
		}
	}

	@Override
	public void init(GunPlayView view, GunInfo info) {

		this.view = view;
		
		state = new GunPlay_RocketLauncher_State();
		touchListener = new GunPlay_RocketLauncher_TouchListener(this);

		this.state.setGunInfo(info);
	}
	
	public boolean accepts(GunInfo info)
	{
		return info.resourceId == R.drawable.leatherlauncher || 
		info.resourceId == R.drawable.grenadelauncher ||
		info.resourceId == R.drawable.offroadlauncher; 
	}

	/**
	 * Body rectangle inside the range: top is range.top + topFraction*range.height and height is
	 * heightFraction*range.height. With range top 100, height 400, fractions 0.36 and 0.22, that
	 * gives 244 to 332. It spans horizontally from the left offset to leftFraction of the screen
	 * width, then fitBitmap fits backSlice using mode 2.
	 */
	public Rect getBodyRect(Canvas canvas)
	{
		Rect range = getRangeRect(null);

		float top = state.getTopFraction();
		float height = state.getHeightFraction();

		top = range.top + top*range.height();
		height = height*range.height();

		Rect dest = new Rect();
		dest.top = (int)(top);
		dest.left = (int)(state.getLeftOffset() * DisplayManager.getScreenWidth());
		dest.bottom = (int)(dest.top + height);
		dest.right = (int)((state.getLeftFraction()*DisplayManager.getScreenWidth()));

		Bitmap bmp = state.backSlice;
		return GUtils.fitBitmap(dest, bmp, canvas, 2);

	}

	public View.OnTouchListener getTouchListener()
	{
		return this.touchListener;
	}

	/**
	 * The bottom strip moved by the drag distance from touchDown to touchPos, only while a drag is
	 * active, then fitted to backBitmap.
	 */
	public Rect getDraggedRect(Canvas canvas)
	{
		Rect dest = getBottomRect(0);
	
		if(state.dragging)
		{
			dest.left += (state.touchPos.x - state.touchDown.x);
			dest.right += (state.touchPos.x - state.touchDown.x);
			dest.top += (state.touchPos.y - state.touchDown.y);
			dest.bottom += (state.touchPos.y - state.touchDown.y);
		}

		return GUtils.fitBitmap(dest,state.backBitmap,canvas, 0);
	}

	

	@Override
	public void start() {

		// A fresh CacheManager per start; draw and input stay inactive until it reports LOADED.
		state.setCacheManager(new CacheManager());

		state.startCacheLoad();
	}

	@Override
	public Object getInputHandler() {
		return getTouchListener();
	}

	@Override
	public int getFrameInterval() {
		return 30;
	}

	/**
	 * Same geometry as getBodyRect, without fitting to a bitmap. This is the drop target checked
	 * when a drag ends.
	 */
	public Rect getSlotRect()
	{
		Rect range = getRangeRect(null);

		float top = state.getTopFraction();
		float height = state.getHeightFraction();

		top = range.top + top*range.height();
		height = height*range.height();

		Rect dest = new Rect();
		dest.top = (int)(top);
		dest.left = (int)(state.getLeftOffset() * DisplayManager.getScreenWidth());
		dest.bottom = (int)(dest.top + height);
		dest.right = (int)((state.getLeftFraction()*DisplayManager.getScreenWidth()));

		if(state.info.resourceId == R.drawable.grenadelauncher)
		{
			// For the grenade launcher, the slot lies to the right of leftFraction instead,
			// reaching the screen's right edge.
			dest.left = dest.right;
			dest.right = DisplayManager.getScreenWidth();
		}

		return dest;
	}
}
