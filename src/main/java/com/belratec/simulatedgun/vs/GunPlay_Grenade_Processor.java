/*
 * Renders the grenade screen frame by frame from the fields of a GunPlay_Grenade_State, which it
 * shares with the touch listener created in init. init must run before start and draw. start
 * installs a new CacheManager, and draw shows the loading screen until that manager reports
 * LOADED. Each loaded frame clears to black and moves the armed grenade along its flight line.
 * Unless the grenade is detonating, it then draws trigger, background and sprite, and it always
 * overlays the countdown last. Drawing the trigger is also the arming check: once the drag pushes
 * the pin far enough right, it sets the stage, a random target and the flight velocity.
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
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;

/**
 * 实现对<code>GunPlayView</code>Processor的实现，用以实现手雷的具体绘制
 * 
 * @see GunPlay_Grenade_State
 * @see GunPlay_Grenade_TouchListener
 * 
 */
public class GunPlay_Grenade_Processor implements IProcessor {
	
	/**
	 * Moves all four edges by the given offsets, truncating each sum toward zero. The draw helpers
	 * shift a rect into flight position, paint, then apply the negated offsets, which undoes the
	 * shift before the rect is returned.
	 */
	private static void offsetRect(Rect rect, float offsetX, float offsetY) {
		rect.left = (int) (rect.left + offsetX);
		rect.right = (int) (rect.right + offsetX);
		rect.top = (int) (rect.top + offsetY);
		rect.bottom = (int) (rect.bottom + offsetY);
	}
	
	/**
	 * Timeline for countdownSeconds 5: seconds 2 to 6 blink the digits 5 down to 1 with a warning
	 * sound each second. Second 7 plays the explosion sound and vibrates, and seconds 7 to 9 fade
	 * a white overlay in and out. Nothing runs unless startTime is positive, so after reset sets
	 * it to -1 the overlay stays silent.
	 */
	private void drawCountdown(Canvas canvas) {
		if (state.startTime > 0) {
			long currentTime = System.currentTimeMillis();
			long secondsElapsed = (currentTime - state.startTime) / 1000;
			
			// lastTime is -1 right after arming, which makes this value very negative, so the
			// first frame counts as a new second. After that, sounds fire once per whole-second
			// change because lastTime is stored at the end.
			long prevSecondsElapsed = (state.lastTime - state.startTime) / 1000;
			boolean inFlash = (secondsElapsed < state.getExplodeTime() && secondsElapsed >= state.getFlashStart()); // flashing
			if (secondsElapsed > prevSecondsElapsed) { // tick or tock
				if (secondsElapsed == state.getExplodeTime()) { // Boom
					state.info.playSound(state.soundStart, 0);
					GUtils.vibrate(500);
				} else if (inFlash) {
					state.info.playSound(state.soundWarn, 0);
				}
			}
			
			if (secondsElapsed >= state.getExplodeTime() && secondsElapsed < state.getFadeEnd()) { // fade out
				// Alpha rises and falls in a triangle over the 3000 ms fade window: 0 at 0 ms,
				// 1000 at 1500 ms, 0 at 3000 ms. After the clamp to 255 the screen is fully white
				// from about 383 ms to about 2617 ms past the explosion.
				long fadeHalfLife = 1000 * 3 / 2;
				long milliPastExplodeTime = currentTime - state.startTime - state.getExplodeTime() * 1000;
				long alpha = 1000 - Math.abs(milliPastExplodeTime - fadeHalfLife) * 1000 / fadeHalfLife;
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xFFFFFFFF);
				paint.setAlpha(alpha > 255 ? 255 : (int) alpha);
				canvas.drawPaint(paint);
			}
			if (inFlash) {
				if ((currentTime - state.startTime) % 1000 < 500) { // blink: only draw in the first half of each second
					int width = DisplayManager.getScreenWidth();
					int height = DisplayManager.getScreenHeight();
					int size = height * 3 / 10;
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setColor(0xFFFF0000);
					paint.setTextSize(size);
					paint.setTextAlign(Paint.Align.CENTER);
					// Shows 5 at second 2 and 1 at second 6.
					String text = String.valueOf(state.countdownSeconds - (secondsElapsed - state.getFlashStart()));
					Rect rect = new Rect();
					paint.getTextBounds(text, 0, text.length(), rect);
					// The baseline sits half the text height below the screen centre, so the
					// glyphs appear vertically centred. Text size is 30% of screen height.
					canvas.drawText(text, width / 2, height / 2 + rect.height() / 2, paint);
				}
			}
			
			state.lastTime = currentTime;
		}
	}

	/**
	 * Places the sprite relative to the fitted background. The background rect is shifted right by
	 * dragOffset plus dragDelta, plus 6% of its width while dragging. The sprite then starts at
	 * 65% of that width and 4% or 5% of its height down. The sprite is scaled by drawn background
	 * height over bitmap height; for example, a 400 px tall drawing of an 800 px background halves
	 * a 100x60 sprite to 50x30. getSpriteRect and drawTrigger call it with null to obtain the
	 * rect.
	 */
	private Rect drawSprite(Canvas canvas) {
		Bitmap sprite = state.dragging ? state.spriteBitmapAlt : state.spriteBitmap;
		
		Rect rect = drawBackground(null);
		// Both edges move by the same amount, so width() below still equals the background width.
		rect.left = (int) ((state.dragging ? rect.width() * 0.06 : 0) + state.dragOffset + state.dragDelta + rect.left);
		rect.right = (int) (rect.right + ((state.dragging ? rect.width() * 0.06 : 0) + state.dragOffset + state.dragDelta));
		
		int imageHeight = state.backgroundBitmap.getHeight();
		int imageHeightDrawn = rect.height();
		
		rect.left = (int) (rect.left + 0.65 * rect.width());
		rect.top = (int) (rect.top + (state.dragging ? 0.04 : 0.05) * imageHeightDrawn);
		rect.bottom = rect.top + sprite.getHeight() * imageHeightDrawn / imageHeight;
		rect.right = rect.left + sprite.getWidth() * imageHeightDrawn / imageHeight;
		
		offsetRect(rect, state.offsetX, state.offsetY);
		GUtils.fitBitmap(rect, sprite, canvas, 0);
		offsetRect(rect, state.offsetX * -1, state.offsetY * -1);
		
		return rect;
	}
	
	/**
	 * The pin bar is 55% of the background width and 1.5% of its height, with its top 10% down.
	 * Its right edge sits at the sprite's left edge while dragging, or 6% of the width further
	 * right otherwise, so it travels with the sprite.
	 */
	private Rect drawTrigger(Canvas canvas) {
		Rect spriteRect = drawSprite(null);
		Rect rect = drawBackground(null);
		
		int triggerWidth = (int) (rect.width() * 0.55f);
		int triggerHeight = (int) (rect.height() * 0.015f);
		
		Rect triggerRect = new Rect();
		triggerRect.top = (int) (rect.top + 0.1f * rect.height());
		if (state.dragging) {
			triggerRect.right = spriteRect.left;
		} else {
			triggerRect.right = (int) (spriteRect.left + 0.06f * rect.width());
		}
		triggerRect.bottom = triggerRect.top + triggerHeight;
		triggerRect.left = triggerRect.right - triggerWidth;
		
		offsetRect(triggerRect, state.offsetX, state.offsetY);
		GUtils.fitBitmap(triggerRect, state.triggerBitmap, canvas, 3);
		offsetRect(triggerRect, state.offsetX * -1, state.offsetY * -1);
		
		// Arming happens once the pin's left edge passes 21% of the width right of centre. The
		// target x is random between the background's right edge and the screen's right edge, and
		// y is the screen bottom. With flightSeconds 1 the velocity is the distance per second,
		// e.g. 600 px/s for a target 600 px away.
		if (state.stage != state.stageArmed && triggerRect.left > rect.centerX() + 0.21f * rect.width()) {
			state.stage = state.stageArmed;
			state.targetX = rect.right + state.random.nextFloat() * (DisplayManager.getScreenWidth() - rect.right);
			state.targetY = DisplayManager.getScreenHeight();
			state.velocityX = 1f * (state.targetX - triggerRect.left) / state.flightSeconds;
			state.velocityY = 1f * (state.targetY - triggerRect.top) / state.flightSeconds;
		}
		
		return triggerRect;
	}
	
	/**
	 * Fits the background bitmap into the full screen and returns the fitted rect from which
	 * sprite and trigger positions are derived.
	 */
	private Rect drawBackground(Canvas canvas) {
		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;
		rect.right = DisplayManager.getScreenWidth();
		rect.bottom = DisplayManager.getScreenHeight();
		return GUtils.fitBitmap(rect, state.backgroundBitmap, canvas, 1);
	}
	
	public GunPlay_Grenade_State getState() {
		return state;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// tick runs first, so a stage armed by drawTrigger during the previous frame gets its
		// startTime before the flight is computed below.
		state.tick();
		long currentTime = System.currentTimeMillis();
		boolean isCacheOk = (state.getCacheManager()!=null && state.getCacheManager().getStatus()==CacheManager.LOADED);
		if(isCacheOk){
			// The snapshot bitmap is recycled once, on the first loaded frame; released keeps
			// later frames from repeating it.
			if (!state.released) {
				state.released = true;
				if (state.snapshot != null && !state.snapshot.isRecycled()) {
					state.snapshot.recycle();
				}
			}
			
			canvas.drawColor(Color.BLACK);
			// From 7.9 s until 11 s after arming, only the countdown overlay is drawn on black.
			if (!state.isDetonating()) {
				if (state.stage == state.stageArmed) {
					long startTime = state.startTime;
					long millisElapsed = currentTime - startTime;
					
					float screenHeight = DisplayManager.getScreenHeight();
					// offsetY still holds the last frame's value here, so the release sound plays
					// only on the frame where the flight first reaches the screen bottom.
					if (state.offsetY < screenHeight && (state.velocityY * millisElapsed / 1000) >= screenHeight) {
						state.info.playSound(state.soundRelease, 0);
					}
					state.offsetX = state.velocityX * millisElapsed / 1000;
					state.offsetY = state.velocityY * millisElapsed / 1000;
					
					// This block is skipped until isDetonating turns false at 11 s. The 10 s check
					// is therefore first reached and passed then, so the reset happens at about 11
					// s.
					if (startTime > 0 && millisElapsed > state.getFadeEnd() * 1000) {
						state.reset();
					}
				}
				// The trigger is drawn first, so background and sprite paint over it where they
				// overlap.
				drawTrigger(canvas);
				drawBackground(canvas);
				drawSprite(canvas);
			}
			
			drawCountdown(canvas);
		}else{
			GUtils.drawLoading(canvas, state);
		}
	}
	
	@Override
	public void init(GunPlayView view, GunInfo info) {
		// Must run before start and draw, which both dereference state.
		this.view = view;
		state = new GunPlay_Grenade_State();
		touchListener = new GunPlay_Grenade_TouchListener(this);
		
		state.setGunInfo(info);
	}
	
	/**
	 * Accepts only the single resource id that loadAssets also recognizes.
	 */
	public boolean isSupported(GunInfo gi) {
		return gi.resourceId == 2130837676;
	}

	/**
	 * Returns the rect without flight offset, which the touch listener uses for hit tests.
	 */
	public Rect getSpriteRect(){
		return drawSprite(null);
	}
	private GunPlayView view;
	private GunPlay_Grenade_State state;
	private GunPlay_Grenade_TouchListener touchListener;

	@Override
	public void start() {
		// A new CacheManager on each start; draw keeps showing the loading screen, and onTouch
		// ignores input, until this manager reports LOADED.
		state.setCacheManager(new CacheManager());
		state.startCacheLoad();
	}

	@Override
	public Object getInputHandler() {
		return getTouchListener();
	}

	/**
	 * 获得当前<code>GunPlay_Grenade_Processor</code> 的 <code>OnTouchListener</code>
	 * @return 当前<code>GunPlay_Grenade_Processor</code> 的 <code>OnTouchListener</code>
	 */
	public View.OnTouchListener getTouchListener() {
		return touchListener;
	}

	@Override
	public int getFrameInterval() {
		return 30;
	}
	
}
