/*
 * Holds the revolver game state shared by the processor and touch listener: six chamber flags, the
 * next chamber to fire, the frame cooldown, aim mode and the chance tracker. setGunInfo picks the
 * primary and firing GunInfo; loadAssets then caches bitmaps and sounds, copies the gun's counts
 * and intervals, and marks the cache LOADED last. tick runs once per drawn frame.
 */
package com.belratec.simulatedgun.vs;

import android.os.Handler;
import android.preference.PreferenceManager;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GlobalCacheManager;
import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.gunlib.RevolverChance;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;

public class GunPlay_Revolver_State extends GunPlayBaseState
{
    // Layout info
    public int centerX;
    
    public float drawOffset;
    
    // Gun info
    public GunInfo primaryInfo;
    public GunInfo fireInfo;
    
    /**
     * Set by a hotspot spin; touches and shakes are ignored for cooldownMillis after it.
     */
    public long lastActionTime;
    public long cooldownMillis;
    
    // Number of frames between two actual shots.
    public int fireInterval;
    
    // number of frames of fire flash
    public int flashFrames;
    
    // Cylinder info
    public boolean[] chambers;  // bullet chamber status. true - loaded.
    /**
     * Set when a loaded shot lands at cooldown 1; the processor clears it and restarts the
     * cooldown when it reaches 0.
     */
    public boolean pendingSpin;

    /**
     * From the gun's magazineSize; sizes the bottom bar, the chance tracker and the random spin,
     * while chambers stays at six.
     */
    public int chamberCount; 
    
    public boolean scopeOn;
    public int aimMode; // 0- gun view; 1- cylinder view.
    public RevolverChance chance;
    public int chamberIndex;
    
    
    public GunPlay_Revolver_State()
    {
        chambers = new boolean[6];
        
        touching = false;
        
        centerX = DisplayManager.getScreenWidth() / 2;
        
        cooldown = 0;
        drawOffset = 0.0f;
        released = false;
        pendingSpin = false;
        
        scopeOn = false;
        this.cooldownMillis = 500;
        this.lastActionTime = 0L;
        
        // chance is still null here, so only the flags change; loadAssets repeats the call once
        // the tracker exists.
        setAllChambers(true);
        
        aimMode = 0;
        chamberIndex = 0;
        chance = null;
        scopeOn = false;
        lastActionTime = 0L;
    }
    
    @Override
    public void loadAssets(Handler pHandler)
    {
        // Each finished step posts an empty message to pHandler, if given; gun bitmaps load only
        // when missing or recycled.
        if (cacheManager.getStatus() != CacheManager.LOADED)
        {
            cacheManager.reset();
  
            GlobalCacheManager.clear();
            
            // Load resources
            
            if (primaryInfo.bitmap == null || primaryInfo.bitmap.isRecycled()){
                cacheManager.loadGun(primaryInfo, true);
                if (pHandler != null)
                {
                    pHandler.sendEmptyMessage(0);
                }
            }
            
            if (fireInfo.bitmap == null || fireInfo.bitmap.isRecycled()){
                cacheManager.loadGun(fireInfo, true);
                if (pHandler != null)
                {
                    pHandler.sendEmptyMessage(0);
                }
            }
            
            primaryInfo.initSoundPool();
            if (pHandler != null)
            {
                pHandler.sendEmptyMessage(0);
            }

            fireInfo.initSoundPool();
            if (pHandler != null)
            {
                pHandler.sendEmptyMessage(0);
            }

            cacheManager.load(R.drawable.bullet3);
            cacheManager.load(R.drawable.chamber);
            cacheManager.load(R.drawable.bullet2);
            cacheManager.load(R.drawable.bullet1);
            cacheManager.load(R.drawable.ready);
            
            cacheManager.load(R.drawable.cyliner);
            cacheManager.load(R.drawable.scope_off);

            chamberCount = primaryInfo.magazineSize;
            
            fireInterval = primaryInfo.fireInterval;
            flashFrames = primaryInfo.flashFrames;
            
            // The tracker is built before setAllChambers so it gets the full chambers, and LOADED
            // is set after both, since draw and the listener touch chance only once loaded.
            chance = new RevolverChance(chamberCount);

            setAllChambers(true);

            cacheManager.setStatus(CacheManager.LOADED);

            GlobalCacheManager.register(cacheManager);
        }
    }
    
    @Override
    public void setGunInfo(GunInfo info)
    {
        this.primaryInfo = info;
        this.fireInfo = null;
        // A non-negative shotSoundOffset uses a copy of the gun. Otherwise the last "fire" entry with
        // the same name wins. With no match, the gun info itself is used and gets the firing flag.
        if (info.shotSoundOffset >= 0){
            this.fireInfo = new GunInfo(primaryInfo);
        }else{
        // Find the 'fire' gun info
        for (GunInfo gunInfo : ResourceManager.gunInfos){
            if (gunInfo.name.equalsIgnoreCase(info.name)
                    && gunInfo.category
                            .equalsIgnoreCase("fire"))
            fireInfo = gunInfo;
        }
        }
        if (fireInfo == null)
        {
            fireInfo = info;
        }
        // With no matching fire entry, primaryInfo itself gets the firing flag.
        fireInfo.setFiring(true);
    }
    
    /**
     * Also pushes the flags into chance when it exists, keeping the tracker in step.
     */
    public void setAllChambers(boolean value){
        for (int i=0;i<chambers.length; i++)
            chambers[i] = value;

        if (chance != null)
            chance.setChambers(chambers);
    }
    
    @Override
    public void tick()
    {
        // Auto reload when all chambers are empty
        if (countLoaded()==0 && chamberCount>0){
            if (PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext())
                    .getBoolean("enable_autoreload", false)){
                GlobalResourceManager.playSound(R.raw.ratchet, 0); 
                setAllChambers(true);
            }
        }
     
        super.tick();
    }
    
    /**
     * Counts all six flags, whatever chamberCount is.
     */
    public int countLoaded(){
        int count = 0;
        for (int i=0;i<chambers.length; i++)
        {
            if (chambers[i])
                count++;
        }
        
        return count;
    }
}
