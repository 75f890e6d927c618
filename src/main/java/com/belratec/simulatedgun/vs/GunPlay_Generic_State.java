/*
 * Holds the play state shared by GunPlay_Generic_Processor and GunPlay_Generic_TouchListener.
 * setGunInfo picks primaryInfo and the shotInfo used for the fire sound and the image shown after
 * the flash. loadAssets loads their images and sounds, copies magazine size, fire interval and
 * flash frames into the counters, and only then marks the cache LOADED. tick runs once per drawn
 * frame: it refills an empty magazine when autoreload is on and latches the next automatic shot on
 * the last cooldown frame.
 */
package com.belratec.simulatedgun.vs;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;

public class GunPlay_Generic_State extends GunPlayBaseState {
    public int magazineSize;
    public int fireCooldown;  // number of cycles until ready for next shot

    public float bulletX;

    /**
     * aimDelay is the number of frames at the start of a shot that show the muzzle flash. ammo
     * counts down from magazineSize.
     */
    public int aimDelay, ammo;

    public GunInfo shotInfo;
    public GunInfo primaryInfo;
    public boolean autoFire = false;  // Automatic fire while touching

    // Set when a shot is requested on the last cooldown cycle; the processor fires it when the cooldown ends
    public boolean shotLatched;
    /**
     * Wall-clock time of the last touch shot, -1 before any. It times the pump shell's 500 ms
     * flight.
     */
    public long lastShotTime;

    public GunPlay_Generic_State() {
        this.touching = false;
        this.cooldown = 0;
        bulletX = 0;

        ammo = 0;
        released = false;

        shotLatched = false;

        lastShotTime = -1;
    }

    /**
     * Each finished step notifies handler for progress. Setting LOADED comes last, after ammo
     * and cooldown are copied, because draw and touch handling wait for it.
     */
    @Override
    public void loadAssets(Handler handler) {
        if(cacheManager.getStatus() == CacheManager.LOADED)
            return;

        cacheManager.reset();
        GlobalCacheManager.clear();

        if(Runtime.getRuntime().maxMemory() == 0)
            return;

        // A gun bitmap is loaded only when it is missing or recycled, and each load sends one
        // progress message, for up to four messages in all.
        if(shotInfo.bitmap == null || shotInfo.bitmap.isRecycled()) {
            cacheManager.loadGun(shotInfo, true);

            if(handler != null)
                handler.sendEmptyMessage(0);
        }

        if(primaryInfo.bitmap == null || primaryInfo.bitmap.isRecycled()) {
            cacheManager.loadGun(primaryInfo, true);

            if(handler != null)
                handler.sendEmptyMessage(0);
        }

        cacheManager.load(R.drawable.primary_ammo_filling);
        cacheManager.load(R.drawable.primary_ammo_empty);
        cacheManager.load(R.drawable.primary_ammo_missing);
        cacheManager.load(R.drawable.primary_indicator);

        if(primaryInfo.resourceId == R.drawable.primary_boltaction)
            cacheManager.load(R.drawable.primary_boltguide);

        if(primaryInfo.resourceId == R.drawable.primary_sixshooter)
            cacheManager.load(R.drawable.primary_magazineguide_6);

        primaryInfo.loadSounds();

        if(handler != null)
            handler.sendEmptyMessage(0);

        shotInfo.loadSounds();

        if(handler != null)
            handler.sendEmptyMessage(0);

        if(primaryInfo.resourceId == R.drawable.shotgun_pump) {
            cacheManager.load(R.drawable.shell);
            shotInfo.loadSound(R.raw.pump_action);
        }

        this.ammo = primaryInfo.magazineSize;
        this.magazineSize = primaryInfo.magazineSize;
        this.fireCooldown = primaryInfo.fireInterval;
        this.aimDelay = primaryInfo.flashFrames;

        cacheManager.setStatus(CacheManager.LOADED);
        GlobalCacheManager.register(cacheManager);
    }

    @Override
    public void setGunInfo(GunInfo gi) {
        this.primaryInfo = gi;
        this.shotInfo = null;

        // A non-negative shotSoundOffset gives shotInfo a copy of primaryInfo. Otherwise it takes
        // the last gunInfos entry with the same name, compared ignoring case, in category "fire",
        // or primaryInfo itself when none matches.
        if(primaryInfo.shotSoundOffset >= 0)
            shotInfo = new GunInfo(primaryInfo);
        else {
            for(GunInfo giShot : ResourceManager.gunInfos) {
                if(giShot.name.equalsIgnoreCase(gi.name) && giShot.category.equalsIgnoreCase("fire")) {
                    shotInfo = giShot;
                }
            }
        }

        if(shotInfo == null)
            shotInfo = primaryInfo;

        this.shotInfo.setForceSound(true);
    }

    public boolean isAiming() {
        // Example: fireCooldown 10 and aimDelay 3 make this true while cooldown runs from 7 down
        // to 1.
        return cooldown > 0 && (fireCooldown - cooldown >= aimDelay);
    }

    @Override
    public void tick() {
        // magazineSize stays 0 until loadAssets copies it, so nothing refills while loading.
        if(ammo == 0 && magazineSize > 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext());
            if(prefs.getBoolean("enable_autoreload", false)) {
                GlobalResourceManager.playSound(R.raw.reload, 0);
                ammo = magazineSize;
            }
        }

        super.tick();

        // Automatic fire: latch the next shot on the last cycle of the current one
        if(autoFire && touching && cooldown == 1) {
            if(ammo > 0 && !shotLatched) {
                ammo--;
                shotLatched = true;
            } else if(ammo <= 0) {
                GlobalResourceManager.playSound(R.raw.dry_fire, 0);
            }
        }
    }
}
