/*
 * Holds what the BTElite screen needs: bitmaps and sound ids set by loadAssets, the ammo count and
 * shot timing, and the drag state for the two reload gestures. The layout methods rebuild their
 * rectangles from the screen size and bitmap sizes on every call, so they need loadAssets to have
 * set the bitmaps. Both the processor's drawing and the listener's hit tests use them. reloading
 * is false while the gun still has to be dragged into its slot and true once it is seated. With it
 * set, tryFire spends ammo, and dragging the retry icon onto the target refills it.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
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

import java.util.Random;

public class GunPlay_BTElite_State extends GunPlayBaseState {
    public Bitmap gunBitmap;
    public Bitmap panelBitmap;
    public Bitmap flashBitmap;
    public Bitmap retryBitmap;
    public Bitmap ammoBitmap;
    public int shotSoundId;
    public int unlockSoundId;
    public int emptySoundId;

    public boolean dragging;

    public Point dragStart = new Point();
    public Point dragPos = new Point();
    public Random random = new Random();

    public final int maxAmmo = 200;
    public boolean autoFire = false;
    public boolean reloading = false;

    public int ammo = maxAmmo;
    public long lastShotTime = -1;
    /**
     * At most one shot per 100 ms; the flash duration (90 ms) and the shake window (50 ms) below
     * are derived from this value.
     */
    public long shotInterval = 100;

    // How long the muzzle flash takes to travel to the left edge, in ms.
    public long flashDuration = shotInterval*9/10;

    // How long after a shot the screen should shake, in ms.
    public long shakeWindow = shotInterval/2;

    /**
     * The overridden setGunInfo stores the gun here, so the inherited gunInfo field stays null and
     * all sound calls go through this field.
     */
    GunInfo gun;

    GunPlay_BTElite_State() {
    }

    @Override
    public void setGunInfo(GunInfo gunInfo) {
        gun = gunInfo;
    }

    @Override
    public void tick() {
        super.tick();
        // While a press is held with autoFire set, every frame's tick attempts a shot, and
        // tryFire's interval check limits the rate.
        if (touching && autoFire) {
            tryFire();
        }
    }

    /**
     * Returns rectangle of the main gun panel.
     */
    public Rect getPanelRect() {
        Rect rect = new Rect();
        int width = DisplayManager.getScreenWidth();
        int height = DisplayManager.getScreenHeight();
        rect.left = (int)(width * 0.1);
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        // The panel spans the full height and starts at a tenth of the width (128 on a 1280-pixel
        // screen) before being fitted to the panel bitmap.
        return GUtils.fitBitmap(rect, panelBitmap, null, 1);
    }

    /**
     * Returns the rectangle that the retry icon must be dragged onto
     * to refill the ammo.
     */
    public Rect getTargetRect() {
        Rect panel = getPanelRect();
        int width = panel.width();
        int height = panel.height();

        // Example: panel top 0 and height 500 give top -100. height() then reads 600, so bottom =
        // -100 + 240 = 140. Left moves 35% of the width right, and the target is 25% of the width
        // wide.
        panel.top -= height * 0.2f;
        panel.bottom = (int)(panel.top + panel.height() * 0.4f);
        panel.left = (int)(panel.left + width * 0.35f);
        panel.right = (int)(panel.left + width * 0.25f);
        return panel;
    }

    /**
     * Returns the rectangle where the gun stops when dropped into the
     * reloading slot.
     */
    public Rect getSlotRect() {
        Rect slotRect = getGunBodyRect();
        Rect panelRect = getPanelRect();
        int targetLeft = (int)(panelRect.left + panelRect.width() * 0.7);
        int targetTop =(int)(panelRect.top + panelRect.height() * 0.84);
        // Right and bottom are set before left and top because width() and height() still read the
        // body rectangle's original edges.
        slotRect.right = slotRect.width() + targetLeft;
        slotRect.bottom = slotRect.height() + targetTop;
        slotRect.left = targetLeft;
        slotRect.top = targetTop;

        return slotRect;
    }

    /**
     * Returns the rectangle of the actual gun.
     */
    public Rect getGunBodyRect() {
        Rect defaultRect = getPanelRect();
        Rect rect = new Rect();

        // The gun uses the panel's scale: a fitted panel 900 wide from an 1800-pixel bitmap gives
        // a ratio of 0.5, so a 400x200 gun bitmap becomes 200x100 at the bottom-left.
        float ratio = 1f*defaultRect.width()/panelBitmap.getWidth();
        rect.left = 0;
        rect.right = (int)(gunBitmap.getWidth()*ratio);
        rect.bottom = DisplayManager.getScreenHeight();
        rect.top = (int)(rect.bottom-gunBitmap.getHeight()*ratio);

        return rect;
    }

    public Rect getRetryRect() {
        Rect defaultRect = getPanelRect();
        // The retry icon is 60% of the panel height, widened by its bitmap's aspect ratio and
        // placed near the left edge on the bottom of the screen.
        int height = (int)(defaultRect.height() * 0.6f);

        defaultRect.left = DisplayManager.getScreenWidth()/50;
        defaultRect.right = defaultRect.left +
            (height * retryBitmap.getWidth())/retryBitmap.getHeight();
        defaultRect.bottom = DisplayManager.getScreenHeight();
        defaultRect.top = defaultRect.bottom - height;
        return defaultRect;
    }

    public Rect getIconRect() {
        Rect rect = getRetryRect();
        if (dragging) {
            // While dragging, the icon follows the finger's offset from where the drag began.
            rect.left += dragPos.x - dragStart.x;
            rect.right += dragPos.x - dragStart.x;
            rect.top += dragPos.y - dragStart.y;
            rect.bottom += dragPos.y - dragStart.y;
        }
        return rect;
    }

    public Rect getGunDragRect() {
        Rect rect = getGunBodyRect();
        if (dragging) {
            rect.left += dragPos.x - dragStart.x;
            rect.right += dragPos.x - dragStart.x;
            rect.top += dragPos.y - dragStart.y;
            rect.bottom += dragPos.y - dragStart.y;
        }
        return rect;
    }

    public Rect getBulletRect() {
        final int height = DisplayManager.getScreenHeight()/6;
        final int paddingX = DisplayManager.getScreenWidth()/100;
        Rect rect;
        if (!reloading) {
            // The bullet icon sits just right of whatever occupies the bottom-left: the loose gun,
            // the ammo text, or the retry icon once empty.
            rect = getGunBodyRect();
        } else if (ammo > 0) {
            Paint textPaint = GunPlay_BTElite_Processor.getTextPaint();
            // The text is measured with maxAmmo rather than the current count, so the icon does
            // not move as digits drop.
            String text = String.valueOf(maxAmmo);
            rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
        } else {
            rect = getRetryRect();
        }
        rect.bottom = DisplayManager.getScreenHeight();
        rect.left = rect.right + paddingX;
        rect.top = rect.bottom - height;
        // A sixth of the screen height tall, with its width taken from the ammo bitmap's aspect
        // ratio.
        rect.right = rect.left + ammoBitmap.getWidth()*height/ammoBitmap.getHeight();
        return rect;
    }

    public void tryFire() {
        // Firing needs auto fire, a seated gun and remaining ammo; each shot costs one round,
        // plays the shot sound and vibrates for 100 ms.
        if (autoFire && reloading && ammo > 0) {
            long now = System.currentTimeMillis();
            if (now - lastShotTime >= shotInterval) {
                lastShotTime = now;
                ammo--;
                gun.playSound(shotSoundId, 0);
                GUtils.vibrate(100L);
            }
        }
    }

    @Override
    public void loadAssets(Handler handler) {
        // Already-loaded assets return early, so repeated calls do not reload sounds or bitmaps.
        if (cacheManager.getStatus() == CacheManager.LOADED) {
            return;
        }
        cacheManager.reset();
        GlobalCacheManager.clear();
        gun.initSoundPool();
        shotSoundId = gun.getSoundPool().load(GlobalObject.getContext(), 2131034195, 1);
        unlockSoundId = gun.getSoundPool().load(GlobalObject.getContext(), 2131034196, 1);
        emptySoundId = gun.getSoundPool().load(GlobalObject.getContext(), 2131034169, 1);

        // Each bitmap is loaded only when it is missing or recycled, and the handler gets one
        // empty message per loaded bitmap.
        if (gunBitmap == null || gunBitmap.isRecycled()) {
            cacheManager.load(2130837665);
            gunBitmap = cacheManager.getBitmap(2130837665);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
        if (panelBitmap == null || panelBitmap.isRecycled()) {
            cacheManager.load(2130837664);
            panelBitmap = cacheManager.getBitmap(2130837664);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }

        if (flashBitmap == null || flashBitmap.isRecycled()) {
            cacheManager.load(2130837666);
            flashBitmap = cacheManager.getBitmap(2130837666);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
        if (retryBitmap == null || retryBitmap.isRecycled()) {
            cacheManager.load(2130837667);
            retryBitmap = cacheManager.getBitmap(2130837667);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
        if (ammoBitmap == null || ammoBitmap.isRecycled()) {
            cacheManager.load(2130837778);
            ammoBitmap = cacheManager.getBitmap(2130837778);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }

        // LOADED is set only after every asset is in place; draw and both listeners wait for this
        // status.
        cacheManager.setStatus(CacheManager.LOADED);

        GlobalCacheManager.register(cacheManager);
    }
}
