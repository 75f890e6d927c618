/*
 * Turns accelerometer shakes and touch-downs into one random knife action on the state the
 * processor holds. Both paths fetch the state on each call and do nothing until its cache status
 * is LOADED. Both then call triggerRandomAction. The shake path also needs the
 * "enable_shaketofire" preference, which defaults to true. The touch path passes every event to
 * isPressStart and trackTouch before the load check, so touch tracking stays current while assets
 * are still loading.
 */
package com.belratec.simulatedgun.vs;

import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.CacheManager;

/**
 * 摇晃触发，点击启动动画
 */
public class GunPlay_Knife_TouchListener implements SensorListener, View.OnTouchListener {

    protected GunPlay_Knife_Processor processor;

    public GunPlay_Knife_TouchListener(GunPlay_Knife_Processor processor) {
        this.processor = processor;
    }

    /**
     * -1 marks that no reading has been accepted yet. The first reading then sees a diffTime of
     * roughly the whole epoch in milliseconds, and lastX, lastY and lastZ start at 0, so the first
     * speed is near zero and never counts as a shake.
     */
    private long lastSensorTime = -1;
    private float lastX;
    private float lastY;
    private float lastZ;

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
            return;
        }
        boolean shake = false;
        GunPlay_Knife_State state = processor.getState();
        if (state == null) {
            return;
        }
        if (state.getCacheManager() == null || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Readings less than 100 ms after the last accepted one are dropped, so diffTime below is
        // always at least 100 ms.
        if ((currentTime - lastSensorTime) < 100) {
            return;
        }
        long diffTime = currentTime - lastSensorTime;
        // The time stamp moves forward before values is checked, so a null or short array still
        // uses up the 100 ms window.
        lastSensorTime = currentTime;
        if (values == null) {
            return;
        }
        if (values.length <= 2) {
            return;
        }
        float x = values[SensorManager.DATA_X];
        float y = values[SensorManager.DATA_Y];
        float z = values[SensorManager.DATA_Z];
        // The summed absolute change on the three axes is divided by the elapsed milliseconds and
        // scaled by 10000. For example, a total change of 15 over 100 ms gives 0.15 * 10000 =
        // 1500, which is not above the 1500 threshold, so a shake needs a slightly larger jolt.
        float speed = ((Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ)) / diffTime) * 10000;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (speed > 1500 && lastSensorTime > 0) {
            shake = true;
        }

        if (!shake) return;

        boolean shakeToFire = PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext()).getBoolean("enable_shaketofire", true);
        if (shakeToFire) {
            triggerRandomAction(state);
        }
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        GunPlay_Knife_State state = processor.getState();
        if (state == null) {
            return true;
        }
        state.isPressStart(event);
        state.trackTouch(event);
        if (state.getCacheManager() == null || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            return true;
        }
        // While cooldown is positive the touch is reported as not consumed, and no action starts.
        if (state.cooldown > 0) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            triggerRandomAction(state);
        }
        return true;
    }

    /**
     * Starts an action only when stabStart, throwStart and spinStart are all negative, so a new
     * action can't begin while one is running. nextInt(3) picks 0 for a stab with soundStart, 1
     * for a throw with no sound, or 2 for a spin with soundSwing. prepareTrajectory runs after any
     * of the three.
     */
    private void triggerRandomAction(GunPlay_Knife_State state) {
        if (state.stabStart < 0 && state.throwStart < 0 && state.spinStart < 0) {
            int action = state.random.nextInt(3);
            if (action == 0) {
                state.stabStart = System.currentTimeMillis();
                state.info.playSound(state.soundStart, 0);
            }
            if (action == 1) {
                state.throwStart = System.currentTimeMillis();
            }
            if (action == 2) {
                state.spinStart = System.currentTimeMillis();
                state.info.playSound(state.soundSwing, 0);
            }
            state.prepareTrajectory();
        }
    }
}
