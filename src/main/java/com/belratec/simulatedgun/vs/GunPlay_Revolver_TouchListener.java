/*
 * Turns touches and accelerometer shakes into revolver actions on the processor's shared state,
 * hit-testing with the processor's rect methods so input matches what is drawn. Both paths do
 * nothing until the cache is LOADED or within cooldownMillis of a hotspot spin. A shot reports the
 * current chamber to the chance tracker, empties it, advances chamberIndex modulo six, and either
 * starts the cooldown the processor animates or plays a dry-fire click.
 */
package com.belratec.simulatedgun.vs;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.FieldChooseDialogActivity;
import com.belratec.simulatedgun.R;

import java.util.Random;

public class GunPlay_Revolver_TouchListener implements View.OnTouchListener, SensorListener
{
    private GunPlay_Revolver_Processor processor;
    /**
     * Time of the last accepted sensor sample; -1 until one arrives.
     */
    private long lastShakeTime = -1;
    /**
     * Time of the last shake that passed the speed test, spacing shake shots 500 ms apart.
     */
    private long lastFireTime = -1;
    
    private float lastX;
    private float lastY;
    private float lastZ;
    
    private Random random = new Random();
    
    public GunPlay_Revolver_TouchListener(GunPlay_Revolver_Processor pProcessor)
    {
        processor = pProcessor;
    }
    
    /**
     * Takes y before x. Tests run in order and the first hit wins: bullet column, single chambers,
     * rest of the cylinder, side bar. Returns true unless there is no state.
     */
    private boolean handleTapAt(int y, int x)
    {
        GunPlay_Revolver_State state = processor.getState();
        if (state == null)
        {
            return false;
        }
        
        // Tap on the bullet column loads or unloads all chambers.
        Rect rectChamber = processor.getChamberRect(1);
        if (rectChamber.contains(x, y))
        {
            // Loads all six when none are loaded, otherwise empties all.
            state.setAllChambers(state.countLoaded()==0);
            GlobalResourceManager.playSound(R.raw.ratchet, 0);
            return true;
        }
        
        for (int i = 0; i < state.chambers.length; i++)
        {
            Rect rectChamberPosition = processor.getChamberPosition(i);
            if (rectChamberPosition.contains(x, y))
            {
                state.chambers[i] = !state.chambers[i];
                GlobalResourceManager.playSound(R.raw.ratchet, 0);
                return true;
            }
        }
        
        // A cylinder tap outside any chamber loads the lowest-numbered empty chamber; with all
        // full nothing changes.
        if (processor.getCylinderRect().contains(x, y))
        {
            for (int i = 0; i < state.chambers.length; i++)
            {
                if (!state.chambers[i])
                {
                    state.chambers[i] = true;
                    GlobalResourceManager.playSound(R.raw.ratchet, 0);
                    return true;
                }
            }
        }
        else if (processor.getSideBarRect().contains(x, y)){
            state.aimMode = 0;
            GlobalResourceManager.playSound(R.raw.star, 0);
            
            // Spin the cylinder.
            state.chamberIndex = random.nextInt(state.chamberCount);
            state.chance.setChambers(state.chambers);
        }
        
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        GunPlay_Revolver_State state = processor.getState();
        if (state == null)
        {
            return true;
        }

        // isPressStart is read before trackTouch records this event, and both run before the load
        // and cooldown checks.
        boolean pressStart = state.isPressStart(event);
        state.trackTouch(event);

        if (state.getCacheManager() == null
                || state.getCacheManager().getStatus() != CacheManager.LOADED)
        {
            return true;
        }
        
        if (System.currentTimeMillis() - state.lastActionTime <= state.cooldownMillis)
            return true;
      
        // State switch - simulation / aiming.
        int y = (int) event.getY();
        int x = (int) event.getX();
        if (state.aimMode == 1){
            // Handle tap in the cylinder view.
            if (pressStart)
                return handleTapAt(y, x);
        }
        else{
            // Tap on the chamber bar switches to the cylinder view.
            if (processor.getChamberRect(0).contains(x, y)){
                if (pressStart)
                    state.aimMode = 1;
            } else if (processor.getSpinRect().contains(x, y)){
                // Change gun.
                if (pressStart){
                    // Show Gun Layout dialog
                    GlobalResourceManager.playSound(R.raw.bell_ring, 0);
                    new FieldChooseDialogActivity(GlobalObject.getContext(), state.primaryInfo).show();
                }
            }else if (processor.getChanceRect().contains(x, y)){
                if (pressStart){
                    GlobalResourceManager.playSound(R.raw.bell_ring, 0);
                    state.scopeOn = !state.scopeOn;
                }
            } else if (processor.getGunHotspot().contains(x, y)){
                // Spin the cylinder.
                if (pressStart){
                    GlobalResourceManager.playSound(R.raw.star, 0);
                    
                    // Change trigger
                    state.chamberIndex = random.nextInt(state.chamberCount);
                    state.chance.setChambers(state.chambers);
                    
                    state.lastActionTime = System.currentTimeMillis();
                }
              
            }
            else
            {
              // With repeatingfire_type 1 every event fires, including moves of a held finger;
              // with 0 only presses fire unless the gun has autoFire; other values fire on presses
              // only.
              if (state.cooldown <= 1)
              {
                  // Pull the trigger.
                  SharedPreferences prefs = PreferenceManager
                          .getDefaultSharedPreferences(GlobalObject.getContext());
                  String repeatingfire = prefs
                          .getString("repeatingfire_type", "0");
                  if (repeatingfire.equalsIgnoreCase("1")
                          || pressStart 
                          || state.primaryInfo.autoFire && repeatingfire.equalsIgnoreCase("0")){
                      // Not while a spin is pending.
                      if (!state.pendingSpin){
                          boolean bulletLoaded = state.chambers[state.chamberIndex];
                          state.chance.recordShot(bulletLoaded);
                          state.chambers[state.chamberIndex] = false;
                          
                          // Change trigger
	                      state.chamberIndex++;
	                      state.chamberIndex %= state.chambers.length;
	                      
	                      // If loaded, cool-down and auto spin
                          if (bulletLoaded){                                                                     
                          // A loaded shot at cooldown 1 is queued as pendingSpin for the
                          // processor; otherwise the cooldown restarts at fireInterval.
                          if (state.cooldown == 1)
                                state.pendingSpin = true;
                          else 
                        	  state.cooldown = state.fireInterval;
                          }
                          
	                      // Empty click.
	                      if (!bulletLoaded)
	                          GlobalResourceManager.playSound(R.raw.dryfire, 0);
                      }
                  }
                    
              }
           
            }
        }
        
        return true;
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy){}

    @Override
    public void onSensorChanged(int sensor, float[] values)
    {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER){
            return;
        }
        
        GunPlay_Revolver_State state = processor.getState();
        if (state == null || state.getCacheManager() == null
                || state.getCacheManager().getStatus() != CacheManager.LOADED)
        {
            return;
        }

        long curTime = System.currentTimeMillis();
        // Samples under 100 ms apart are dropped without updating anything.
        if ((curTime - lastShakeTime) < 100){
            return;
        }

        // This also leaves lastShakeTime and the last reading untouched, so the next delta spans
        // the whole blocked time.
        if (curTime - state.lastActionTime <= state.cooldownMillis)
            return;

        
        long diffTime = (curTime - lastShakeTime);
        lastShakeTime = curTime;
        if (values == null || values.length <= 2){
            return;
        }
        
        float x = values[SensorManager.DATA_X];
        float y = values[SensorManager.DATA_Y];
        float z = values[SensorManager.DATA_Z];
        float totalDelta = Math.abs(x-lastX) + Math.abs(y-lastY) + Math.abs(z-lastZ);
        // Speed is summed axis change per millisecond times 10000: over 100 ms a change of 16
        // gives 1600 and passes 1500, while 15 gives exactly 1500 and fails. The first sample is
        // timed from -1, so it never passes.
        float speed = totalDelta / diffTime * 10000;
        
        lastX = x;
        lastY = y;
        lastZ = z;
        
        if (speed > 1500){
            // Needs cooldown at 0 or below and 500 ms since the last qualifying shake;
            // lastFireTime updates even when enable_shaketofire, on by default, or the cylinder
            // view stops the shot.
            if ((lastShakeTime >0) && state.cooldown <= 0 && (curTime - lastFireTime >= 500)){
	            lastFireTime = curTime;
	            SharedPreferences prefs = PreferenceManager
	                    .getDefaultSharedPreferences(GlobalObject.getContext());
	            if (prefs.getBoolean("enable_shaketofire", true))
	                if (state.aimMode == 0){
	                    boolean bulletLoaded = state.chambers[state.chamberIndex];
	                    state.chance.recordShot(bulletLoaded);
	                    state.chambers[state.chamberIndex] = false;
	                    
	                    // Change trigger
	                    state.chamberIndex++;
	                    state.chamberIndex %= state.chambers.length;
	                    
	                    // If loaded, cool-down and auto spin
	                      if (bulletLoaded){                                                                     
	                      	if (state.cooldown == 1)
	                            state.pendingSpin = true;
	                      	else 
	                    	  state.cooldown = state.fireInterval;
	                      }
	                    
	                    // Empty click.
	                    if (!bulletLoaded)
	                        GlobalResourceManager.playSound(R.raw.dryfire, 0);        
	                }
            }
        }
    }

}
