/*
 * Turns screen touches and accelerometer shakes into changes of the GunPlay_Generic_State, fetched
 * from the processor on each event. Neither changes ammo or cooldown until that state's cache is
 * LOADED. A touch on the ammo bar reloads, and one on the field-choose area opens the field
 * dialog. Any other touch fires: it takes a round and either restarts cooldown or, on the
 * cooldown's last frame, latches the shot for draw. A strong enough shake fires only once cooldown
 * has run out.
 */
package com.belratec.simulatedgun.vs;

import android.content.SharedPreferences;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.FieldChooseDialogActivity;
import com.belratec.simulatedgun.R;

public class GunPlay_Generic_TouchListener implements SensorListener, View.OnTouchListener {
    private GunPlay_Generic_Processor processor;
    private float lastX, lastY, lastZ;
    public boolean touchActive = false;
    /**
     * -1 before the first reading. On that reading diffTime is the whole clock value, so speed
     * stays near zero and the zeroed last values cannot count as a shake.
     */
    private long lastSensorTime = -1;
    private long lastShakeTime = -1;
    private long lastTouchTime = 0;

    public GunPlay_Generic_TouchListener(GunPlay_Generic_Processor processor) {
        this.processor = processor;
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    private void pause(long millis) {
        // Intentionally empty
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if(sensor != SensorManager.SENSOR_ACCELEROMETER)
            return;

        GunPlay_Generic_State state = processor.getState();

        if(state == null || state.getCacheManager() == null || state.getCacheManager().getStatus() != CacheManager.LOADED)
            return;

        long now = System.currentTimeMillis();

        // Readings under 100 ms apart are dropped before the stored values change, so each delta
        // spans at least 100 ms.
        if((now - lastSensorTime) < 100)
            return;

        long diffTime = (now - lastSensorTime);
        lastSensorTime = now;

        if(values == null || values.length <= 2)
            return;

        float x = values[SensorManager.DATA_X];
        float y = values[SensorManager.DATA_Y];
        float z = values[SensorManager.DATA_Z];

        // Summed change across the three axes per ms, times 10000. Example: a total change of 16
        // over 100 ms gives 1600, above the 1500 threshold.
        float speed = (Math.abs(x-lastX) + Math.abs(y-lastY) + Math.abs(z-lastZ)) / diffTime * 10000;

        lastX = x;
        lastY = y;
        lastZ = z;

        if(speed > 1500) {
            // Shake to fire
            if(lastSensorTime > 0 && state.cooldown <= 0 && (now - lastShakeTime) >= 500)  {
                lastShakeTime = now;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext());
                if(prefs.getBoolean("enable_shaketofire", true)) {
                    if(state.ammo <= 0) {
                        GlobalResourceManager.playSound(R.raw.dry_fire, 0);
                    } else {
                        state.cooldown = state.fireCooldown;
                        state.ammo--;
                    }
                }
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        GunPlay_Generic_State state = processor.getState();
        long now = System.currentTimeMillis();
        String msg = "TouchInverval == " + String.valueOf(now - lastTouchTime);

        lastTouchTime = now;

        Log.v("DEBUGTAG", msg);

        // Taken before trackTouch records this event.
        boolean justPressed = state.isPressStart(event);
        state.trackTouch(event); // touching or !touching and coords

        if(state.getCacheManager() == null || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            return true;
        }

        int y = (int)event.getY();
        int x = (int)event.getX();

        // Both regions are recomputed for every event from the current magazine size. Reload and
        // the dialog need a fresh press, so holding or moving over them does nothing.
        if(processor.getAmmoRect().contains(x, y)) {
            if(justPressed) {
                GlobalResourceManager.playSound(R.raw.reload, 0);

                state.ammo = state.magazineSize;
            }
        } else if(processor.getFieldChooseArea().contains(x, y)) {
            if(justPressed) {
                GlobalResourceManager.playSound(R.raw.dice, 0);
                new FieldChooseDialogActivity(GlobalObject.getContext(), state.primaryInfo).show();
            }
        } else {
            // Still cooling down from the previous shot
            if(state.cooldown > 1) {
                pause(16);
                return true;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext());
            String setting_repeating = prefs.getString("repeatingfire_type", "0");
            // repeatingfire_type "1" forces automatic fire and "2" forbids it. Any other value
            // keeps the gun's own autoFire.
            boolean autofire = (state.primaryInfo.autoFire || setting_repeating.equalsIgnoreCase("1")) ? true : false;

            if(setting_repeating.equalsIgnoreCase("2"))
                autofire = false;

            state.autoFire = autofire;

            // With automatic fire, any event, a move included, can fire once cooldown is 1 or
            // less. Without it, only a fresh press can.
            if(autofire || justPressed) {
                // !shotLatched keeps a second round from being taken while one shot is already
                // waiting.
                if(state.ammo > 0 && !state.shotLatched) {
                    state.lastShotTime = System.currentTimeMillis();

                    state.ammo--;

                    // On the last cooldown cycle, latch the shot so draw() fires it when the cooldown ends
                    if(state.cooldown == 1)  {
                        state.shotLatched = true;
                    }
                    else {// normal path
                        state.cooldown = state.fireCooldown;
                    }
                } else if(state.ammo <= 0) {
                    GlobalResourceManager.playSound(R.raw.dry_fire, 0);
                }
            }

            pause(0);
        }

        return true;
    }
}
