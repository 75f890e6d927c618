/*
 * Holds the data shared by the processor and the touch listener: touch points, phase, frame counts
 * and layout fractions. It also builds every bitmap the launcher screen draws. loadAssets sets
 * per-gun parameters from the id given to setGunInfo, so setGunInfo must run first. It then loads
 * each bitmap and cuts slices from them, sending a handler message after each step. The last step
 * marks the cache LOADED, which lets drawing and input proceed.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;

public class GunPlay_RocketLauncher_State
	extends GunPlayBaseState
{
	/**
	 * Drag anchor and current finger position; their difference offsets the dragged part.
	 */
	public Point touchDown = new Point();
	public Point touchPos = new Point();
	
	
	public Bitmap backBitmap;
	public Bitmap mainBitmap;

	public Bitmap mainSlice;
	public Bitmap backSlice;
	public Bitmap mirroredSlice;
	public Bitmap rightPart;
	public Bitmap rightEdge;

	private Bitmap spriteSheet;

	public int drawPhaseFrames;
	public int cycleFrames;
	public int offsetPixels;	
	public float progress;
	public boolean finished;
	public boolean dragging;
	
	/**
	 * Holds one of the PHASE_ constants. It starts at PHASE_LOADING and moves LOADING to FIRING to
	 * AIM and back to LOADING.
	 */
	public int phase;
	public final int PHASE_LOADING = 2;
	public final int PHASE_FIRING = 3;
	public final int PHASE_AIM = 4;
	
	/**
	 * top and height are fractions of the range rectangle's height. left, right and offset are
	 * fractions of the screen width. cropX and width are pixel columns used to slice the source
	 * bitmaps.
	 */
	private float top;
	private float height;
	private float left;
	private float right;
	private float offset;
	private int cropX;
	private int width;
	private int gunId;

	GunInfo info;
	int soundId;

	public GunPlay_RocketLauncher_State()
	{
		this.touching = false;
		// Ten percent of the screen height, measured when the state is constructed.
		this.offsetPixels = (int)(DisplayManager.getScreenHeight() * 0.10f);
		this.cooldown = 0;
		this.progress = 0;	
		this.released = false;
		this.finished = false;
		this.phase = PHASE_LOADING;		
	}

	
	@Override
	public void loadAssets(Handler handler) {

		// A repeat call after a full load does nothing.
		if(this.cacheManager.getStatus()== CacheManager.LOADED)
			return;

		this.cacheManager.reset();
		GlobalCacheManager.clear();

		info.initSoundPool();
		
		int drawableId = 0;
		// Exactly one of the three branches runs for each id that the processor's accepts()
		// allows.
		if(gunId == R.drawable.leatherlauncher)
		{
			drawableId = R.drawable.leatherlauncherleft;
			offset= 0.0f;
			left =0.35f;
			cropX = 159;
			width = 264;
			top = 0.36f;
			height = 0.22f;
			right = 0.90f;
			this.cycleFrames = 20;
			this.drawPhaseFrames = 10;
			soundId = info.getSoundPool().load(GlobalObject.getContext(),R.raw.launcherlaunch, 1 );
		}

		if(gunId == R.drawable.grenadelauncher)
		{
			drawableId = R.drawable.grenadelauncherleft;
			offset= 0.0f;
			left =0.15f;
			cropX = 1;
			width = 1;
			top = 0.24f;
			height = 0.22f;
			right = 0.90f;
			this.cycleFrames = 20;
			this.drawPhaseFrames = 10;
			soundId = info.getSoundPool().load(GlobalObject.getContext(),R.raw.grenadelaunch, 1 );
		}
		if(gunId == R.drawable.offroadlauncher)
		{
			drawableId = R.drawable.offroadlauncherleft;
			offset= 0.0f;
			left =0.15f;
			cropX = 1;
			width = 1;
			top = 0.24f;
			height = 0.48f;
			right = 0.90f;
			this.cycleFrames = 20;
			this.drawPhaseFrames = 10;
			soundId = info.getSoundPool().load(GlobalObject.getContext(),R.raw.missilelaunch, 1 );
		}		
		

		// Each asset is rebuilt only if it is null or recycled, so a reload restores just what is
		// missing. The order matters: each slice needs its source bitmap to be loaded first.
		if(backBitmap == null || backBitmap.isRecycled())
		{
			cacheManager.load(drawableId);
			backBitmap = cacheManager.getBitmap(drawableId);
			if(handler != null)
				handler.sendEmptyMessage(0);
		}

		if(backSlice == null || backSlice.isRecycled())
		{
			// backSlice is the leftmost width columns of the back bitmap: 264 for the leather
			// launcher, 1 for the other two.
			backSlice = Bitmap.createBitmap(backBitmap, 0, 0, width,
							backBitmap.getHeight());
			cacheManager.add(backSlice);
			if(handler != null)
				handler.sendEmptyMessage(0);
		}

		if(mainBitmap == null || mainBitmap.isRecycled())
		{
			cacheManager.load(gunId);
			mainBitmap = cacheManager.getBitmap(gunId);	
			if(handler != null)
				handler.sendEmptyMessage(0);
		}

		if(mainSlice == null || mainSlice.isRecycled())
		{					

			// Drops the first cropX columns: for a 600-pixel-wide leather image with cropX 159,
			// the slice is 441 wide.
			mainSlice = Bitmap.createBitmap(mainBitmap, cropX, 0 , 
					mainBitmap.getWidth() - cropX,	
					mainBitmap.getHeight());
			cacheManager.add(mainSlice);
			if(handler != null)
				handler.sendEmptyMessage(0);
		}

		if(mirroredSlice == null || mirroredSlice.isRecycled())
		{					

			mirroredSlice = GUtils.transformBitmap(mainSlice, 1.0f,5.0f,-1.f,-1.0f,false);
			cacheManager.add(mirroredSlice);
			if(handler != null)
				handler.sendEmptyMessage(0);
		}		

		

		if(spriteSheet == null || spriteSheet.isRecycled())
		{
			cacheManager.load(R.drawable.launchersprites);
			spriteSheet = cacheManager.getBitmap(R.drawable.launchersprites);	
			if(handler != null)
				handler.sendEmptyMessage(0);
		}
		
		if(rightPart == null || rightPart.isRecycled())
		{					

			int w=spriteSheet.getWidth();
			// Everything from column 260 to the right edge of the sprite sheet.
			rightPart = Bitmap.createBitmap(spriteSheet, 260, 0, w - 260,
					spriteSheet.getHeight());
			cacheManager.add(rightPart);
			if(handler != null)
				handler.sendEmptyMessage(0);
		}
		
		if(rightEdge == null || rightEdge.isRecycled())
		{
			// A 75-pixel strip from column 445, so columns 445 to 519.
			rightEdge = Bitmap.createBitmap(spriteSheet, 445, 0,
					75, spriteSheet.getHeight());
			cacheManager.add(rightEdge);
			if(handler != null)
				handler.sendEmptyMessage(0);
		}
		
		// Set only after every asset exists; the processor and listener wait on this status.
		cacheManager.setStatus(CacheManager.LOADED);
		GlobalCacheManager.register(cacheManager);
	}

	@Override
	public void setGunInfo(GunInfo info)
	{
		this.info = info;
		gunId = info.resourceId;
	}

	@Override
		public void tick() {
			super.tick();
		}

	public float getTopFraction()
	{
		return top;
	}

	public float getHeightFraction()
	{
		return height;
	}

	public float getLeftFraction()
	{
		return left;
	}

	public float getRightFraction()
	{
		return right;
	}
	
	public float getLeftOffset()
	{
		return offset;
	}
}
