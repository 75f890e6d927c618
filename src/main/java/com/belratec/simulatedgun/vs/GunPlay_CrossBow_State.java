package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;

import java.util.Random;

/**
 * Crossbow geometry and user state. Rects and points are rebuilt from the screen size on every
 * call, so callers may change what is returned.
 */
public class GunPlay_CrossBow_State extends GunPlayBaseState {
	
	// For touch detection...
	// (Down, starts, ends)
	public Point touchDownPoint;
	
	// Current point.
	public Point touchMovePoint;
	
	GunInfo gunInfo;
	
	public Random random;
	
	// Sounds...
	public int fireSoundId, pullSoundId, cockSoundId;
	
	// Time the arrow was fired...
	// (For debouncing, and other such functionalites)
	public long fireTime;
	
	// How long, in ms after fireTime, the shot arrow flies; no new shot is taken within it.
	public long fireWindow;
	
	// To allow the arrow to move across the screen...
	public float speedPerMs;
	
	// Bitmaps
	public Bitmap bowBitmap, arrowBitmap, cornerBitmap;
	
	public Paint paint;
	
	// User action states
	public boolean cocked, nocked, dragging;
	
	GunPlay_CrossBow_State() {
		touchDownPoint = new Point();
		touchMovePoint = new Point();
		
		random = new Random();
		
		paint = new Paint();
		
		paint.setColor(Color.GREEN);
		
		int h = DisplayManager.getScreenHeight(), w = DisplayManager.getScreenWidth();
		
		// The stroke scales with screen height: 1080 px gives 9 px.
		paint.setStrokeWidth(h * 1.0f / 120);
		
		// -1 means not fired. Fire-window checks require fireTime > 0.
		fireTime = -1;
		fireWindow = 200;
		// This lets the arrow cross one screen width within fireWindow ms.
		speedPerMs = w * 1.0f / fireWindow;
		
		cocked = false;
		nocked = false;
		dragging = false;
	}
	
	// Rect calculation stuff
	
	/**
	 * Rect for the corner that the user can press to draw the string...
	 * @return The Rect
	 */
	public Rect getCornerRect() {
		Rect rect = new Rect();
		
		int h = DisplayManager.getScreenHeight(), w = DisplayManager.getScreenWidth();
		
		// The corner is a square of side h/7 at the bottom right. A 1080 px height gives 154 px.
		int cSize = h / 7;
		
		rect.left = w - cSize;
		rect.right = w;
		rect.bottom = h;
		rect.top = rect.bottom - cSize;
		
		return rect;
	}
	
	/**
	 * The rect in which we allow the user to begin pulling the arrow...
	 */
	public Rect getPullZone(boolean expand) {
		// The arrow is 0.576 of the bow width, and its height keeps the bitmap's aspect ratio.
		// arrowBitmap must already be loaded.
		int bowWidth = getBowRect().width(),
			arrowWidth = (int) (bowWidth * 0.57638425f), arrowHeight = (int) (1.0f * arrowBitmap.getHeight() * arrowWidth / arrowBitmap.getWidth()),
			screenHeight = DisplayManager.getScreenHeight();
		
		Rect rect = new Rect();
		
		// This is a band at the left edge, one arrow height tall, ending one arrow height above
		// the bottom. With h=1080 and arrowHeight=40 it spans 1000–1040. Expanded, it spans
		// 960–1080.
		rect.top = screenHeight - arrowHeight * 2;
		rect.left = 0;
		rect.right = arrowWidth + rect.left;
		rect.bottom = rect.top + arrowHeight;
		
		if(expand) {
			rect.top -= arrowHeight;
			rect.bottom += arrowHeight;
		}
		
		return rect;
	}
	
	/**
	 * The arrow Rect, moved along with the user's drag...
	 * 
	 * @return The Rect.
	 */
	public Rect getDraggedArrowRect() {
		Rect rect = getPullZone(false);
		
		if(dragging) {
			// The rect shifts by the drag distance from touchDownPoint, which is set when a drag
			// starts in the pull zone.
			rect.left += touchMovePoint.x - touchDownPoint.x;
			rect.right += touchMovePoint.x - touchDownPoint.x;
			rect.top += touchMovePoint.y - touchDownPoint.y;
			rect.bottom += touchMovePoint.y - touchDownPoint.y;
		}
		
		return rect;
	}
	
	/**
	 * The "grabbing" rect for a user to grab the string...
	 * 
	 * @return The Rect.
	 */
	public Rect getStringZone() {
		int screenHeight = DisplayManager.getScreenHeight();
		
		Point bowTip1 = getStringEndPoint(true), bowTip2 = getStringEndPoint(false);
		
		Rect curZone = new Rect();
		
		// The zone is widened by 10% of screen height on each side and runs from tip to tip
		// vertically.
		curZone.left = (int)(bowTip1.x - screenHeight * 0.1f);
		curZone.top = bowTip1.y;
		curZone.right = (int)(bowTip2.x + screenHeight * 0.1f);
		curZone.bottom = bowTip2.y;
		
		return curZone;
	}
	
	/**
	 * "Grab" Rect for the string once it has been pulled...
	 * 
	 * @return The Rect.
	 */
	public Rect getGrabZone() {
		int screenHeight = DisplayManager.getScreenHeight();
		
		Point centerPoint = getNockPoint();
		
		Rect curZone = new Rect();
		
		// This is a square 0.2 × screen height centred on the nock point. Releasing a string drag
		// inside it cocks the bow.
		curZone.left = (int)(centerPoint.x - screenHeight * 0.1f);
		curZone.top = (int)(centerPoint.y - screenHeight * 0.1f);
		curZone.right = (int)(centerPoint.x + screenHeight * 0.1f);
		curZone.bottom = (int)(centerPoint.y + screenHeight * 0.1f);
		
		return curZone;
	}
	
	public Rect getArrowRect(boolean expand) {
		Rect bowRect = getBowRect();
		
		int 	w = (int) (bowRect.width() * 0.57638425f),
				h =  (int) (1.0f * arrowBitmap.getHeight() * w / arrowBitmap.getWidth());
		
		Point arrowStartPoint = new Point();
		
		// These fractions of the bow rect place the arrow's right end, so they depend on the bow
		// image.
		float arrowStartX = 0.71047366f, arrowStartY = 0.41860464f;
		
		arrowStartPoint.x = (int)(bowRect.left + (bowRect.width() * arrowStartX));
		arrowStartPoint.y = (int)(bowRect.top + (bowRect.height() * arrowStartY));
		
		Rect arrowRect = new Rect();
		
		arrowRect.top = arrowStartPoint.y - h / 2;
		arrowRect.left = arrowStartPoint.x - w;
		arrowRect.right = arrowStartPoint.x;
		arrowRect.bottom = arrowStartPoint.y + h / 2;
		
		// Expanding adds one arrow height above and below, which makes nocking easier to hit.
		if(expand) {
			arrowRect.top -= h;
			arrowRect.bottom += h;
		}
		
		return arrowRect;
	}
	
	// Points stuff
	
	/**
	 * Gets the starting or ending point for the bow string.
	 * @param top Whether the top of the bow.
	 * @return The Point.
	 */
	public Point getStringEndPoint(boolean top) {
		Rect bowRect = getBowRect();
		
		Point point = new Point();
		
		double x, y;
		
		if(top) {
			x = 0.3815877251501001;
			y = 0.17674418604651163;
			
			point.x = (int)(bowRect.left + bowRect.width() * x);
			point.y = (int)(bowRect.top + bowRect.height() * y);
		} else {
			x = 0.36624416277518346;
			y = 0.7790697674418605;
			
			point.x = (int)(bowRect.left + bowRect.width() * x);
			point.y = (int)(bowRect.top + bowRect.height() * y);
		}
		
		return point;
	}
	
	/**
	 * Return the point where the nock of the arrow should be...
	 * @return The Point.
	 */
	public Point getNockPoint() {
		Rect bowRect = getBowRect();
		
		// The y fraction matches getMaxPullPoint, so the fired string moves only horizontally.
		float xRatio = 0.718479f, yRatio = 0.41162792f;
		
		Point point = new Point();
		
		point.x = (int)(bowRect.left + xRatio * bowRect.width());
		point.y = (int)(bowRect.top + yRatio * bowRect.height());
		
		return point;
	}
	
	/**
	 * Return the furthest point the string may travel to after the shot...
	 * @return The Point.
	 */
	public Point getMaxPullPoint() {
		Rect bowRect = getBowRect();
		
		float xRatio = 0.3755837f, yRatio = 0.41162792f;
		
		Point point = new Point();
		
		point.x = (int)(bowRect.left + xRatio * bowRect.width());
		point.y = (int)(bowRect.top + yRatio * bowRect.height());
		
		return point;
	}
	
	// Action methods
	
	@Override
	public void tick() {
		super.tick();
	}
	
	public void fire() {
		fireTime = System.currentTimeMillis();
		
		gunInfo.playSound(fireSoundId, 0);
	}
	
	public void playCockSound() {
		gunInfo.playSound(cockSoundId, 0);
	}
	
	public boolean isWithinFireWindow(long curTime) {
		// This is true only for fireWindow ms after fire(). It is false while fireTime is -1.
		return fireTime > 0 && (curTime - fireTime <= fireWindow);
	}
	
	// Bitmap stuff
	
	/**
	 * Get the bow rectangle...
	 */
	public Rect getBowRect() {
		Rect rect = new Rect();
		
		int height = DisplayManager.getScreenHeight(), width = DisplayManager.getScreenWidth();
		
		rect.left = (int)(width * 0.1);
		rect.right = width;
		rect.top = 0;
		rect.bottom = height;
		
		// The call uses a null canvas to get the bow fitted into the screen minus its left 10%.
		return GUtils.fitBitmap(rect, bowBitmap, null, 2);
	}
	
	// Other utils
	@Override
	public void setGunInfo(GunInfo gunInfo) {
		this.gunInfo = gunInfo;
	}
	
	@Override
	public void loadAssets(Handler handler) {
		// Loading runs only when the state is not LOADED. The caches are reset and cleared first.
		if(cacheManager.getStatus() != CacheManager.LOADED) {
			cacheManager.reset();
			
			GlobalCacheManager.clear();
			
			gunInfo.initSoundPool();
			
			fireSoundId = gunInfo.getSoundPool().load(GlobalObject.getContext(), R.raw.shoot, 1);
			pullSoundId = gunInfo.getSoundPool().load(GlobalObject.getContext(), R.raw.pull, 1);
			cockSoundId = gunInfo.getSoundPool().load(GlobalObject.getContext(), R.raw.cough, 1);
			
			// The bow image...
			if(bowBitmap == null || bowBitmap.isRecycled()) {
				cacheManager.load(R.drawable.xbow);
				
				bowBitmap = cacheManager.getBitmap(R.drawable.xbow);
				
				if(handler != null)
					handler.sendEmptyMessage(0);
			}
			
			if(arrowBitmap == null || arrowBitmap.isRecycled()) {
				cacheManager.load(R.drawable.arrow);
				
				arrowBitmap = cacheManager.getBitmap(R.drawable.arrow);
				
				if(handler != null)
					handler.sendEmptyMessage(0);
			}
			
			if(cornerBitmap == null || cornerBitmap.isRecycled()) {
				cacheManager.load(R.drawable.circlecorner);
				
				cornerBitmap = cacheManager.getBitmap(R.drawable.circlecorner);
				
				if(handler != null)
					handler.sendEmptyMessage(0);
			}
			
			// LOADED is set only after all bitmaps are assigned, because drawing and touch
			// handling gate on it.
			cacheManager.setStatus(CacheManager.LOADED);
			
			GlobalCacheManager.register(cacheManager);
		}
	}

}
