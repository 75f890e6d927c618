/*
 * Draws the generic gun screen frame by frame and supplies its touch handler, touch regions and
 * frame interval. init must run first: it creates the GunPlay_Generic_State shared with the
 * GunPlay_Generic_TouchListener. start then gives that state a new CacheManager and calls
 * startCacheLoad. Until the cache reports LOADED, draw only shows the loading screen. After that,
 * each draw call ticks the state, paints the projectile and pump shell under the gun image and the
 * ammo bar, indicator and muzzle flash over it. It then lowers state.cooldown by one, so a shot
 * set by the listener plays out over fireCooldown frames.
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
import com.belratec.simulatedgun.ResourceManager;

import java.util.Random;

public class GunPlay_Generic_Processor implements IProcessor {
    private GunPlay_Generic_State state;
    /**
     * Shared by all draw helpers. drawShellEject reseeds it with the shot time, which also fixes
     * the numbers drawn after it in the same frame.
     */
    private Random random = new Random();

    private GunPlayView view;
    private GunPlay_Generic_TouchListener touchListener;

    /**
     * The flash shows only during the first aimDelay frames of a shot, the window in which
     * isAiming is false while cooldown is positive. Example: fireCooldown 10 and aimDelay 3 show
     * it while cooldown is 10, 9 and 8.
     */
    private void drawMuzzleFlash(Canvas canvas, Rect gunRect) {
        if(state.cooldown <= 0)
            return;
        else if(state.fireCooldown - state.cooldown >= state.aimDelay)
            return;

        Paint paint = new Paint();
        Rect flashRect = new Rect();
        Bitmap b = GlobalResourceManager.getBitmap(R.drawable.muzzleflash);

        // Example: a 600 px gun, flashScale 0.5 and a 200x100 sprite give a flash 300 px high and
        // 600 px wide.
        int height = (int)(gunRect.height() * state.primaryInfo.flashScale);
        int width = height * b.getWidth() / b.getHeight();
        float flashY = state.primaryInfo.flashOffsetY;

        // The gatling gun's flash jitters vertically
        if(state.primaryInfo != null && state.primaryInfo.name.equalsIgnoreCase("M134 Gatling Gun")) {
            // The vertical offset is measured in gun heights, so the jitter moves the flash by up
            // to 0.15 flashScale gun heights either way, with a new value every frame.
            flashY = flashY + (0.15f * (2.0f * random.nextFloat() - 1) * state.primaryInfo.flashScale);
        }

        // Position the flash relative to the gun rect
        flashRect.right = (int)(gunRect.left - gunRect.width() * state.primaryInfo.flashOffsetX);
        // The flash sits left of the gun. Its right edge lies flashOffsetX gun widths left of
        // gunRect.left, and it extends width pixels further left from there.
        flashRect.left = flashRect.right - width;
        flashRect.top = (int)(gunRect.top + flashY * gunRect.height());
        flashRect.bottom = flashRect.top + height;

        canvas.drawBitmap(b, null, flashRect, paint);

        flashRect.top = 0;
        flashRect.left = 0;
        flashRect.right = DisplayManager.getScreenWidth();
        flashRect.bottom = DisplayManager.getScreenHeight();
        b = GlobalResourceManager.getBitmap(R.drawable.muzzleflash_back);
        canvas.drawBitmap(b, null, flashRect, paint);
    }


    /**
     * Uses shotInfo's bitmap once a shot's flash window has passed, and primaryInfo's otherwise,
     * fitted into the screen minus its left tenth. draw calls this once with a null canvas for the
     * rect, and once with rootCanvas where the gun is drawn.
     */
    private Rect getGunRect(Canvas canvas) {
        GunInfo gun = state.primaryInfo;

        if(state.isAiming())
            gun = state.shotInfo;

        Rect originalRect = new Rect();
        originalRect.left = DisplayManager.getScreenWidth() / 10;
        originalRect.top = 0;
        originalRect.right = DisplayManager.getScreenWidth();
        originalRect.bottom = DisplayManager.getScreenHeight();

        return GUtils.fitBitmap(originalRect, gun.bitmap, canvas,  1);
    }

    /**
     * Moves one sprite in a straight line from a muzzle point toward (bulletX, screen bottom), one
     * equal step per frame, for as long as cooldown is positive.
     */
    private void drawProjectile(Canvas canvas, Rect gunRect) {
        if(state.cooldown <= 0)
            return;

        Bitmap b = pickRandomSprite();
        int width = b.getWidth();
        int height = b.getHeight();
        int bulletHeight = gunRect.height() / 10;

        // Shotguns shoot out bullets twice the size
        if(state.primaryInfo.category.equalsIgnoreCase(ResourceManager.categoryNames[1]))
            bulletHeight = gunRect.height() / 5;

        // Keep the sprite's aspect ratio
        int bulletWidth = width * bulletHeight / height;

        // Interpolate location based on cooldown
        int cooldownDiff = state.fireCooldown - state.cooldown;

        // initialize bulletX on first iteration, base it on gunRect
        if(cooldownDiff == 0 || state.bulletX < gunRect.left)
            state.bulletX = gunRect.left + gunRect.width() * (0.7f + 0.7f * (random.nextFloat()));  // End point 0.7 to 1.4 gun widths right of the gun's left edge

        // bulletX is kept in the state so that the end point picked on the shot's first frame
        // stays fixed on later frames. A value left of gunRect.left, such as the initial 0, also
        // forces a new pick.
        int endX = (int)state.bulletX;  // bullet goes to screen end when cooldown == 0
        int endY = DisplayManager.getScreenHeight();

        // Start offsets in tenths of the gun rect
        int xCoord = 6;
        int yCoord = 2;

        if(state.primaryInfo != null) {
            switch(state.primaryInfo.resourceId) {
                case R.drawable.desert_eagle:
                    break;
                case R.drawable.colt_python:
                case R.drawable.smith_revolver:
                    xCoord = 7;
                    break;
                case R.drawable.uzi:
                    xCoord = 3;
                    // The Uzi's bullets head left instead. endX lands between 0 and 0.7 of
                    // gunRect.left, replaces bulletX and is drawn anew each frame.
                    endX = (int)(gunRect.left - (gunRect.left * (0.3f + 0.7f * random.nextFloat())));
                    break;
                case R.drawable.heckler_mp5:
                    xCoord = 5;
                    yCoord = 6;
                    break;
                case R.drawable.m16a2:
                    xCoord = 5;
                    yCoord = 4;
                    break;
                case R.drawable.sniper_l96a1:
                    xCoord = 7;
                    break;
                case R.drawable.m72law:
                case R.drawable.m134_gatling:
                    break;
                default:
                    xCoord = 5;
                    break;
            }
        } else {
            xCoord = 5;
        }

        // Add offsets from gunRect based on predefined coordinate chart
        int startX = gunRect.left + xCoord * gunRect.width()/10;
        int startY = gunRect.top + yCoord * gunRect.height()/10;

        // Slope based on start and end coordinates
        int slopeX = (endX - startX) / state.fireCooldown;
        // Example: startX 700, endX 1400 and fireCooldown 10 give slopeX 70. The last drawn frame
        // has cooldownDiff 9, so the sprite stops one step short, at 700 + 9·70 = 1330.
        int slopeY = (endY - startY) / state.fireCooldown;

        Paint paint = new Paint();
        Rect bulletRect = new Rect();

        bulletRect.left = startX + (slopeX * cooldownDiff);
        bulletRect.top = startY + (slopeY * cooldownDiff);
        bulletRect.right = bulletRect.left + bulletWidth;
        bulletRect.bottom = bulletRect.top + bulletHeight;

        canvas.drawBitmap(b, null, bulletRect, paint);

        // Cooldown 1 is the shot's last drawn frame, since draw decrements it right after this
        // call.
        if(state.cooldown == 1)
            GlobalResourceManager.playSound(R.raw.bull5, 0);
    }

    private void drawIndicator(Canvas canvas) {
        Bitmap b = state.getCacheManager().getBitmap(R.drawable.primary_indicator);
        GUtils.fitBitmap(getFieldChooseArea(), b, canvas, 0);
    }


    /**
     * Drawn only while rounds remain to pump in. The pump sound starts on the shot's first frame.
     */
    private void drawShellEject(Canvas canvas, Rect gunRect) {
        if(state == null || state.cacheManager == null)
            return;

        Bitmap b = state.cacheManager.getBitmap(R.drawable.shell);

        if(b == null || state.ammo == 0)
            return;

        int shellHeight = gunRect.height() / 10;
        int shellWidth = b.getWidth() * shellHeight / b.getHeight();

        if(state.fireCooldown - state.cooldown == 0)
            state.shotInfo.playSound(R.raw.pump_action, 0);

        // Unlike the frame-counted projectile, the shell is timed by the wall clock from
        // lastShotTime. Only onTouch sets lastShotTime.
        long diff = System.currentTimeMillis() - state.lastShotTime;
        float duration = 500;

        // The shell flies for 500 ms after the shot
        if(diff > duration)
            return;

        float startX = gunRect.left + 0.6f * gunRect.width();
        float startY = gunRect.top;

        // The shell follows a parabola through the start point with its vertex at (endX, endY)
        random.setSeed(state.lastShotTime);
        // Seeding with the shot time makes both draws the same on every frame of one shot, so the
        // vertex stays put. endX falls 0.7 to 1.0 gun widths right of gunRect.left, and endY 0.5
        // to 0.8 gun heights above the top.
        float endX = gunRect.left + (1.0f * (0.7f + 0.3f * random.nextFloat()) * gunRect.width());
        float endY = gunRect.top - (random.nextFloat() * 0.3f + 0.5f) * gunRect.height();

        // x moves from the start point to the gun's right edge
        float shellX = diff * (gunRect.left + gunRect.width() * 1.0f - startX) / duration + startX;
        // a = (startY − endY)/(startX − endX)² makes the curve pass through the start point.
        // Example: left 0, top 100, a 1000x500 rect and vertex (800, −200). At 250 ms, x is 800
        // and y is −200. At 500 ms, x is 1000 and y is 0.0075·40000 − 200 = 100, back at the start
        // height.
        float shellY = (shellX - endX) * ((startY - endY) / ((startX - endX) * (startX - endX))) * (shellX - endX) + endY;

        Paint paint = new Paint();
        Rect shellRect = new Rect();

        shellRect.left = (int)(shellX);
        shellRect.top = (int)(shellY);
        shellRect.right = shellRect.left + shellWidth;
        shellRect.bottom = shellRect.top + shellHeight;

        canvas.drawBitmap(b, null, shellRect, paint);
    }

    private void drawAmmoIcons(Canvas rootCanvas) {
        Bitmap ammoFull = GlobalResourceManager.getBitmap(R.drawable.shotgun_shell);
        Bitmap ammoEmpty = GlobalResourceManager.getBitmap(R.drawable.shotgun_shell_empty);

        Rect cellRect = getAmmoCellSize();

        Paint paint = new Paint();

        for(int i=0; i<state.magazineSize; i++) {
            Rect iconRect = new Rect();

            iconRect.left = i * cellRect.width();
            iconRect.right = iconRect.left + cellRect.width();
            iconRect.bottom = DisplayManager.getScreenHeight();
            iconRect.top = iconRect.bottom - cellRect.height();

            rootCanvas.drawBitmap(i < state.ammo ? ammoFull : ammoEmpty, null, iconRect, paint);
        }
    }

    private void drawBoltGuide(Canvas rootCanvas) {
        final float verticalLowPos = 0.186f; // % of gun image height
        float boltfactor = verticalLowPos;

        if(state.isAiming())
            boltfactor -= 0.02f;  //  2% up when aiming

        Bitmap b = state.getCacheManager().getBitmap(R.drawable.primary_boltguide);
        int width = b.getWidth();

        // ammo is read as hundredths of the guide's height. Example: ammo 25 on a 400 px image
        // crops the top 100 px, and ammo 0 gives a zero-height destination.
        int height = b.getHeight() * state.ammo / 100;

        Rect originalRect = new Rect();
        originalRect.left = DisplayManager.getScreenWidth() / 10;
        originalRect.top = 0;
        originalRect.right = DisplayManager.getScreenWidth();
        originalRect.bottom = DisplayManager.getScreenHeight();

        // Placement follows primaryInfo's bitmap even while getGunRect shows shotInfo's. Only the
        // 2% lift reflects aiming.
        Rect gunRect = GUtils.fitBitmap(originalRect, state.primaryInfo.bitmap, null,  1);

        Paint paint = new Paint();
        Rect srcRect = new Rect();
        Rect destRect = new Rect();

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = width;
        srcRect.bottom = height;

        final float basePosX = 0.46f; // % of gun image width
        final float baseWidth = 0.06f; // % of gun image width

        destRect.left = (int)(gunRect.left + basePosX * gunRect.width());
        destRect.right = (int)(destRect.left + baseWidth * gunRect.width());

        // Keep the source's aspect ratio and derive the height from the width
        destRect.top = (int)(gunRect.top + boltfactor * gunRect.height());
        destRect.bottom = destRect.top + destRect.width() * srcRect.height() / srcRect.width();

        rootCanvas.drawBitmap(b, srcRect, destRect, paint);
    }

    private void drawMagazineIndicator(Canvas rootCanvas) {
        final float verticalLowPos = 0.26f; // % of gun image height
        float boltfactor = verticalLowPos;

        if(state.isAiming())
            boltfactor -= 0.02f;  //  2% up when aiming

        Bitmap b = state.getCacheManager().getBitmap(R.drawable.primary_magazineguide_6);
        int width = b.getWidth();

        // Six rounds show the whole image, and fewer crop it by sixths. Example: ammo 4 on a 120
        // px image keeps the top 80 px, and ammo above 6 still shows all of it.
        int height = b.getHeight() * Math.min(6, state.ammo) / 6;

        Rect originalRect = new Rect();
        originalRect.left = DisplayManager.getScreenWidth() / 10;
        originalRect.top = 0;
        originalRect.right = DisplayManager.getScreenWidth();
        originalRect.bottom = DisplayManager.getScreenHeight();

        Rect gunRect = GUtils.fitBitmap(originalRect, state.primaryInfo.bitmap, null,  1);

        Paint paint = new Paint();
        Rect srcRect = new Rect();
        Rect destRect = new Rect();

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = width;
        srcRect.bottom = height;

        final float basePosX = 0.48f; // % of gun image width
        final float baseWidth = 0.075f; // % of gun image width

        destRect.left = (int)(gunRect.left + basePosX * gunRect.width());
        destRect.right = (int)(destRect.left + baseWidth * gunRect.width());

        // Keep the source's aspect ratio and derive the height from the width
        destRect.top = (int)(gunRect.top + boltfactor * gunRect.height());
        destRect.bottom = destRect.top + destRect.width() * srcRect.height() / srcRect.width();

        rootCanvas.drawBitmap(b, srcRect, destRect, paint);
    }

    /**
     * The bolt-action and six-shooter guides are drawn over the gun in addition to the bar.
     * categoryNames[1] guns get one icon per round, and all other guns get a two-part bar.
     */
    private void drawAmmoBar(Canvas rootCanvas) {
        if(state.primaryInfo.resourceId == R.drawable.primary_boltaction)
            drawBoltGuide(rootCanvas);
        if(state.primaryInfo.resourceId == R.drawable.primary_sixshooter)
            drawMagazineIndicator(rootCanvas);

        if(state.primaryInfo.category.equalsIgnoreCase(ResourceManager.categoryNames[1]))
            drawAmmoIcons(rootCanvas);
        else {
            CacheManager cm = state.getCacheManager();
            Bitmap b_filling = cm.getBitmap(R.drawable.primary_ammo_filling);
            Bitmap b_empty = cm.getBitmap(R.drawable.primary_ammo_empty);

            // Both bar images are treated as 100 units wide, one unit per round. Example: 1000 px
            // images, ammo 30 and magazineSize 50 put the filling's left 300 px into cells 0 to
            // 30, then the empty image's right 200 px into cells 30 to 50.
            int added_width = b_filling.getWidth() * state.ammo / 100;
            int added_height = b_filling.getHeight();
            int added_width_empty = b_empty.getWidth() * (state.magazineSize - state.ammo) / 100;
            int added_height_empty = b_empty.getHeight();

            Rect cellRect = getAmmoCellSize();

            Paint paint = new Paint();
            Rect srcRect = new Rect();
            Rect destRect = new Rect();

            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = added_width;
            srcRect.bottom = added_height;

            destRect.left = 0;
            destRect.right = state.ammo * cellRect.width();
            destRect.bottom = DisplayManager.getScreenHeight();
            destRect.top = destRect.bottom - cellRect.height();

            rootCanvas.drawBitmap(b_filling, srcRect, destRect, paint);

            srcRect.left = b_empty.getWidth() - added_width_empty;
            srcRect.right = b_empty.getWidth();
            srcRect.bottom = added_height_empty;

            destRect.left = destRect.right;
            destRect.right = state.magazineSize * cellRect.width();

            rootCanvas.drawBitmap(b_empty, srcRect, destRect, paint);
        }
    }

    /**
     * Returns one of five buckshot sprites for categoryNames[1] and one of five bullet sprites
     * otherwise, picked anew on each call, so the projectile image can change every frame.
     */
    private Bitmap pickRandomSprite() {
        int r = random.nextInt(5);
        Bitmap b = null;

        if(state.primaryInfo.category.equalsIgnoreCase(ResourceManager.categoryNames[1])) {
            if(r == 0)
                b = GlobalResourceManager.getBitmap(R.drawable.buckshot_1);
            else if(r == 1)
                b = GlobalResourceManager.getBitmap(R.drawable.buckshot_2);
            else if(r == 2)
                b = GlobalResourceManager.getBitmap(R.drawable.buckshot_3);
            else if(r == 3)
                b = GlobalResourceManager.getBitmap(R.drawable.buckshot_4);
            else
                b = r == 4 ? GlobalResourceManager.getBitmap(R.drawable.buckshot_5) : GlobalResourceManager.getBitmap(R.drawable.buckshot_5);
        } else {
            if(r == 0)
                b = GlobalResourceManager.getBitmap(R.drawable.bullet_1);
            else if(r == 1)
                b = GlobalResourceManager.getBitmap(R.drawable.bullet_2);
            else if(r == 2)
                b = GlobalResourceManager.getBitmap(R.drawable.bullet_3);
            else if(r == 3)
                b = GlobalResourceManager.getBitmap(R.drawable.bullet_4);
            else
                b = r == 4 ? GlobalResourceManager.getBitmap(R.drawable.bullet_5) : GlobalResourceManager.getBitmap(R.drawable.bullet_5);
        }

        return b;
    }

    /**
     * Sizes one ammo cell from a hundredth of the filling image. Example: a 1000x50 image on a
     * 1280x720 screen gives a 10x50 unit, heightMax 72 and width 14. A 30-round bar spans 420 px,
     * at least 320, so it stays. A 6-round bar spans only 84 px, so it widens to 53x265, and for
     * the Stinger it is then capped to 28x144.
     */
    private Rect getAmmoCellSize() {
        Bitmap b = state.cacheManager.getBitmap(R.drawable.primary_ammo_filling);
        int height = b.getHeight();
        int width = b.getWidth() / 100;  // width of one of the bar's 100 units
        int heightMax = DisplayManager.getScreenHeight() / 10;

        int desiredWidth = width * heightMax / height;

        int widthMin = DisplayManager.getScreenWidth() / 4;

        if((desiredWidth * state.magazineSize) < widthMin && state.magazineSize > 0) {
            desiredWidth = widthMin / state.magazineSize;
            heightMax = desiredWidth * height / width;
        }

        int widthMax = DisplayManager.getScreenWidth() ;

        // This cap narrows the cells but leaves heightMax unchanged. With magazineSize 0 the
        // product is 0, so neither division here runs.
        if(desiredWidth * state.magazineSize > widthMax)
            desiredWidth = widthMax / state.magazineSize;

        // for fim 92 stinger use portrait mode ammo bar
        if(state.primaryInfo.resourceId == R.drawable.fim92_stinger) {
            int portraitMax = DisplayManager.getScreenHeight() / 5;
            if(heightMax > portraitMax) {
                desiredWidth = portraitMax * width / height;
                heightMax = portraitMax;
            }
        }

        Rect cellRect = new Rect();
        cellRect.left = 0;
        cellRect.right = desiredWidth;
        cellRect.top = 0;
        cellRect.bottom = heightMax;

        return cellRect;
    }

    public GunPlay_Generic_State getState() {
        return state;
    }

    // Blink period and phase of the ammo bar while the gun is empty
    private long cyclePeriod = 1500;
    /**
     * While ammo is 0, the bar is hidden for the first 700 ms of every 1500 ms of clock time and
     * shown for the other 800 ms.
     */
    private long phaseThreshold = 700;

    @Override
    public void draw(Canvas rootCanvas) {
        state.tick();

        long currTime = System.currentTimeMillis();

        if(state.getCacheManager() == null || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            GUtils.drawLoading(rootCanvas, state);
            return;
        }

        // First loaded frame: clear the screen and free the loading snapshot
        if(!state.released) {
            rootCanvas.drawColor(Color.BLACK);
            state.released = true;

            if(state.snapshot != null && !state.snapshot.isRecycled()) {
                state.snapshot.recycle();
            }
        }

        rootCanvas.drawColor(Color.BLACK);

        // The rect is needed before the gun is drawn, because the projectile and the shell are
        // painted first so that the gun image covers them.
        Rect gunRect = getGunRect(null);
        drawProjectile(rootCanvas, gunRect);

        if(state.primaryInfo.resourceId == R.drawable.shotgun_pump)
            drawShellEject(rootCanvas, gunRect);

        // Draws the gun
        getGunRect(rootCanvas);

        // While empty, the ammo bar blinks
        if(state.ammo != 0 || currTime % cyclePeriod >= phaseThreshold)
            drawAmmoBar(rootCanvas);

        drawIndicator(rootCanvas);

        drawMuzzleFlash(rootCanvas, gunRect);

        // fireCooldown − cooldown is 0 only on a shot's first frame, since cooldown is set to
        // fireCooldown and lowered once per draw below. The fire sound and a 200 ms vibration run
        // then.
        if(state.fireCooldown - state.cooldown == 0) {
            state.shotInfo.playFireSound();
            GUtils.vibrate(200L);
        }

        // Keeps falling below zero while idle. The drawing code treats zero or less as no shot in
        // flight.
        state.cooldown--;

        // A shot was latched while the previous one was ending: fire it now
        if(state.cooldown == 0 && state.shotLatched) {
            // Example: fireCooldown 8 and a latch set at cooldown 1. This frame drops cooldown to
            // 0 and restarts it at 8, so the next draw is frame 0 of the new shot, with its sound.
            state.shotLatched = false;
            state.cooldown = state.fireCooldown;
        }
    }

    @Override
    public void init(GunPlayView view, GunInfo gi) {
        this.view = view;
        state = new GunPlay_Generic_State();
        touchListener = new GunPlay_Generic_TouchListener(this);

        state.setGunInfo(gi);
    }

    public boolean canHandle(GunInfo gi) {
        return true;
    }

    public Rect getAmmoRect() {
        Rect cellRect = getAmmoCellSize();
        Rect ammoRect = new Rect();
        ammoRect.bottom = DisplayManager.getScreenHeight();
        ammoRect.left = 0;
        ammoRect.right = state.magazineSize * cellRect.width();
        ammoRect.top = ammoRect.bottom - cellRect.height();

        return ammoRect;
    }

    @Override
    public void start() {
        // Each start replaces the CacheManager, so draw shows the loading screen and touches are
        // ignored until the new one reports LOADED.
        state.setCacheManager(new CacheManager());
        state.startCacheLoad();
    }

    @Override
    public Object getInputHandler() {
        return getTouchListener();
    }

    @Override
    public int getFrameInterval() {
        GunInfo gi = state.primaryInfo;

        if(gi.category.equalsIgnoreCase(ResourceManager.categoryNames[5]))
            return 0;
        else if(gi.category.equalsIgnoreCase(ResourceManager.categoryNames[0]))
            return 50;
        else
            return 30;
    }

    public Rect getFieldChooseArea() {
        Rect fcRect = null;

        // This comparison is case-sensitive, unlike the other category checks. An empty rect
        // contains no point, so onTouch never opens the dialog for this category.
        if(state.primaryInfo.category.equals(ResourceManager.categoryNames[6])) {  // No field choose area for this category
            fcRect = new Rect(0, 0, 0, 0);
        } else {
            fcRect = this.getAmmoRect();

            // Make the area at least 15% of the screen height
            int areaH = Math.max(fcRect.height(), (int)(0.15f * DisplayManager.getScreenHeight()));

            if(fcRect.right >= DisplayManager.getScreenWidth() / 2) { // open upwards
                // Example: a bar at 620..720 on a 720 px screen gives areaH 108, so the square
                // spans y 512..620.
                fcRect.bottom = fcRect.top;
                fcRect.top = fcRect.top - areaH;
                fcRect.right = fcRect.left + areaH;
            } else {  // open rightwards
                // Example: a 6-cell bar of 53 px cells ending at x 318 on a 1280x720 screen, with
                // height 265, gives a 265 px square from x 371 to 636, aligned with the bar's
                // bottom.
                fcRect.left = fcRect.right + this.getAmmoCellSize().width();
                fcRect.right = fcRect.left + areaH;
                fcRect.top = fcRect.bottom - areaH;
            }
        }

        return fcRect;
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }
}
