/*
 * Holds all mutable grenade-game state shared by the processor's draw and the touch listener.
 * loadAssets loads three sounds and three bitmaps, then marks the cache LOADED, and both other
 * classes wait on that status. reset returns to stage 0 with default ratios and cleared drag and
 * timers. With baseLevel 1, the fuse, reset and limit times are 5, 8 and 10 s, and isExploding is
 * true strictly between 5 and 10 s after release in stage 2.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;

import java.util.Random;

public class GunPlay_M24Grenade_State extends GunPlayBaseState {

    public int targetY;
    public int spinAngle;
    public boolean soundPlayed;

    /**
     * Only tick reads this, to spot a jump from stage 0 straight to 2 between ticks.
     */
    private int lastStage;
    //0：默认状态，刚启动状态，还未瞄准；1：刚触摸后飞行状态；2：拉弦状态
    public int stage;
    public long startTime;
    public long releaseTime;

    public Bitmap gunImage;
    public Bitmap grenadeImage;
    public Bitmap trajectoryImage;
    public int tickSoundId;
    public int explodeSoundId;
    public int pullSoundId;

    GunInfo info;
    private int gunId;
    public final int baseLevel = 1;
    public final int maxLevel = 5;
    public final int retryCount = 3;
    public final int defaultLevel = baseLevel;

    /**
     * offsetX and offsetY hold the committed drag; dragDx and dragDy hold the drag still in
     * progress, measured from touchPoint.
     */
    public int offsetX;
    public int offsetY;
    public boolean dragging;
    public int dragDx;
    public int dragDy;
    public long lastUpdateTime;

    public Point touchPoint = new Point();
    /**
     * xRatio is where the flight slice starts across the gun image, scaleRatio is both the
     * background crop and the grenade's x position, and aimRatio is where the aim line starts;
     * reset sets all three.
     */
    public float xRatio;
    public float scaleRatio;
    public float aimRatio;


    /**
     * released starts false so the processor recycles the snapshot once on its first loaded frame.
     */
    public GunPlay_M24Grenade_State() {
        super();
        released = false;
        reset();
    }

    public Random random = new Random();

    /**
     * Returns at once if already loaded; otherwise it resets this cache, clears the global cache
     * and reinitialises the sound pool. Sounds load only for the grenade resource. Each bitmap
     * loads only if it is missing or recycled, and a given handler receives an empty message 0
     * after each one.
     */
    @Override
    public void loadAssets(Handler handler) {
        if (cacheManager.getStatus() == CacheManager.LOADED) {
            return;
        }
        cacheManager.reset();
        GlobalCacheManager.clear();
        info.initSoundPool();
        int gunRes = 0;
        if (gunId == R.drawable.grenade) {
            gunRes = R.drawable.grenade;
            tickSoundId = info.getSoundPool().load(GlobalObject.getContext(), R.raw.tick, 1);
            explodeSoundId = info.getSoundPool().load(GlobalObject.getContext(), R.raw.explode, 1);
            pullSoundId = info.getSoundPool().load(GlobalObject.getContext(), R.raw.pull_out, 1);
        }
        if (gunImage == null || gunImage.isRecycled()) {
            cacheManager.load(gunRes);
            gunImage = cacheManager.getBitmap(gunRes);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
        if (grenadeImage == null || grenadeImage.isRecycled()) {
            cacheManager.load(R.drawable.cylinder_grenade);
            grenadeImage = cacheManager.getBitmap(R.drawable.cylinder_grenade);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
        if (trajectoryImage == null || trajectoryImage.isRecycled()) {
            cacheManager.load(R.drawable.trajectory);
            trajectoryImage = cacheManager.getBitmap(R.drawable.trajectory);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
        // Status is set last, so draw and touch, which wait for LOADED, never see missing
        // bitmaps.
        cacheManager.setStatus(CacheManager.LOADED);
        GlobalCacheManager.register(cacheManager);
    }

    @Override
    public void setGunInfo(GunInfo gunInfo) {
        this.info = gunInfo;
        this.gunId = gunInfo.resourceId;
    }

    @Override
    public void tick() {
        super.tick();
        // On a direct 0 to 2 jump the release clock restarts, and lastUpdateTime of -1 makes the
        // countdown treat the next frame as a new second.
        if (lastStage == 0 && stage == 2) {
            //重置释放时间
            releaseTime = System.currentTimeMillis();
            lastUpdateTime = -1;
        }
        lastStage = stage;
    }

    public void reset() {
        targetY = 0;
        spinAngle = 0;
        soundPlayed = false;
        touching = false;
        dragging = false;
        dragDx = 0;
        dragDy = 0;
        offsetX = 0;
        offsetY = 0;
        stage = 0;
        lastStage = stage;
        releaseTime = -1;
        startTime = -1;
        lastUpdateTime = -1;
        xRatio = 0.94f;
        scaleRatio = 0.985f;
        aimRatio = 0.97f;
    }

    /**
     * All three timings scale baseLevel, which is final at 1: 5 s fuse, 8 s reset and 10 s limit.
     */
    public int getFuseSeconds() {
        return baseLevel * 5;
    }

    public int getResetSeconds() {
        return baseLevel * 8;
    }

    public int getLimitSeconds() {
        return baseLevel * 10;
    }

    public boolean isExploding() {
        if (stage == 2 && releaseTime > 0) {
            long now = System.currentTimeMillis();
            long elapse = now - releaseTime;
            if (elapse > getFuseSeconds() * 1000 && elapse < getLimitSeconds() * 1000) {
                return true;
            }
        }
        return false;
    }
}
