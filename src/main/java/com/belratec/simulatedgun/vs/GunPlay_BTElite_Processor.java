/*
 * Renders the BTElite play screen from GunPlay_BTElite_State and hands out the listener that
 * drives that state. init must run first: it creates the state and the listener. start then
 * attaches a CacheManager and begins loading, and draw shows a loading screen until the cache
 * reports LOADED. After that, each frame advances the state with tick, picks a small horizontal
 * shake after a recent shot and paints the layers back to front. The rectangles come from the
 * state's layout methods, so what is drawn matches what the listener hit-tests.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;

public class GunPlay_BTElite_Processor implements IProcessor {
    private GunPlay_BTElite_State state;
    private GunPlay_BTElite_TouchListener touchListener;

    private int shakeOffset = 0;
    private Rect panelRect = new Rect();
    private static Paint textPaint = new Paint();

    /**
     * Shifts the given rectangle in place and returns that same object, so the caller's rectangle
     * is changed too.
     */
    private Rect offsetRect(Rect rect) {
        rect.left += shakeOffset;
        rect.right += shakeOffset;
        return rect;
    }

    /**
     * One static Paint is reconfigured on every call, with text sized to a fifteenth of the screen
     * height (720 gives 48). The state also calls this to measure text.
     */
    public static Paint getTextPaint() {
        int height = DisplayManager.getScreenHeight();
        textPaint.setColor(Color.GREEN);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(height/15);
        textPaint.setAntiAlias(true);
        return textPaint;
    }

    private Rect drawPanel(Canvas canvas) {
        panelRect.left = DisplayManager.getScreenWidth()/10;
        panelRect.right = DisplayManager.getScreenWidth();
        panelRect.top = 0;
        panelRect.bottom = DisplayManager.getScreenHeight();
        // The fitted rectangle returned by fitBitmap replaces the panelRect field.
        panelRect = GUtils.fitBitmap(
            offsetRect(panelRect),
            state.panelBitmap, canvas, 2);
        return this.panelRect;
    }

    private void drawBulletIcon(Canvas canvas) {
        GUtils.fitBitmap(state.getBulletRect(), state.ammoBitmap, canvas, 1);
    }

    private void drawMuzzleFlash(Canvas canvas) {
        final Rect panel = state.getPanelRect();
        final int flashSize = panel.height()/10;
        final int flashY = (int)(panel.top + panel.height() * 0.43f);
        final int deltaFlashX = 0 - panel.left;

        Rect flashRect = panel;
        long deltaTime = System.currentTimeMillis() - state.lastShotTime;
        if (deltaTime < state.flashDuration) {
            // The flash moves from the panel's left edge toward x=0 over flashDuration. With
            // panel.left 100, flashDuration 90 and 45 ms elapsed, right = 45*(-100)/90 + 100 = 50.
            // Before the first shot, lastShotTime is -1, so the elapsed time is large and no flash
            // is drawn.
            flashRect.right = (int)(deltaTime * deltaFlashX / state.flashDuration) + panel.left;
            flashRect.left = flashRect.right - flashSize;
            flashRect.top = flashY;
            flashRect.bottom = flashRect.top + flashSize;
            GUtils.fitBitmap(flashRect, state.flashBitmap, canvas, 3);
        }
    }

    private void drawAmmoCount(Canvas canvas) {
        // The count is shown only while the gun is seated and has ammo; the text sits at x 0 with
        // its baseline on the bottom screen edge.
        if (state.reloading && state.ammo > 0) {
            int height = DisplayManager.getScreenHeight();
            final Paint textPaint = getTextPaint();
            canvas.drawText(
                String.valueOf(state.ammo),
                0, height, textPaint);
        }
    }

    private void drawRetryPrompt(Canvas canvas) {

        if (state.reloading && state.ammo <= 0) {
            long now = System.currentTimeMillis();
            Rect iconRect = state.getIconRect();
            // (now/500)%3 is 0 for one half-second slot in every three, so the prompt is hidden
            // 500 ms of every 1500 ms. It stays visible while dragging.
            if (state.dragging || (now/500)%3 != 0) {
                GUtils.fitBitmap(iconRect, state.retryBitmap, canvas, 3);
            }
        }
    }

    private Rect drawGun(Canvas canvas) {
        long now = System.currentTimeMillis();
        Rect gunRect = state.getGunDragRect();
        // Blink unless the gun is loaded or being dragged.
        if (state.reloading || state.dragging || (now/500)%3 != 0) {
            // A seated gun is drawn in the slot, with the shake applied.
            if (state.reloading) {
                GUtils.fitBitmap(offsetRect(state.getSlotRect()), state.gunBitmap,
                    canvas, 3);
            } else {
                GUtils.fitBitmap(gunRect, state.gunBitmap, canvas, 3);
            }
        }
        return gunRect;
    }

    public GunPlay_BTElite_State getState() {
        return this.state;
    }

    @Override
    public void draw(Canvas canvas) {
        if (state.getCacheManager() == null
            || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            GUtils.drawLoading(canvas, state);
            return;
        }
        // On the first loaded frame the snapshot bitmap is recycled once; the released flag keeps
        // later frames from repeating this.
        if (!state.released) {
            state.released = true;
            if (state.snapshot != null && !state.snapshot.isRecycled()) {
                state.snapshot.recycle();
            }
        }
        state.tick();

        canvas.drawColor(Color.BLACK);
        // For shakeWindow (50 ms) after a shot, every element drawn through offsetRect shifts
        // right by 1 to 3 pixels.
        if (System.currentTimeMillis() - state.lastShotTime <= state.shakeWindow) {
            shakeOffset = state.random.nextInt(3) + 1;
        } else {
            shakeOffset = 0;
        }

        // Draw order sets layering: later calls paint over the gun and the panel.
        drawGun(canvas);
        drawPanel(canvas);
        drawAmmoCount(canvas);
        drawMuzzleFlash(canvas);
        drawRetryPrompt(canvas);
        drawBulletIcon(canvas);
    }

    @Override
    public void init(GunPlayView view, GunInfo gun) {
        state = new GunPlay_BTElite_State();
        touchListener = new GunPlay_BTElite_TouchListener(this);
        state.setGunInfo(gun);
    }

    public boolean isTarget(GunInfo gun) {
        return gun.resourceId == 2130837664;
    }

    @Override
    public void start() {
        state.setCacheManager(new CacheManager());
        state.startCacheLoad();
    }

    @Override
    public Object getInputHandler() {
        return touchListener;
    }

    @Override
    public int getFrameInterval() {
        return 30;
    }
}
