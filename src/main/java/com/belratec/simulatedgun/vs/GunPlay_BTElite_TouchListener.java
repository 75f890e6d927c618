/*
 * Handles input on the BTElite screen through a legacy accelerometer SensorListener and a View
 * touch listener, both reading and changing the processor's state. A press on the bullet icon
 * opens the field dialog, and any other press turns on auto fire. Drags move the gun into its slot
 * or the retry icon onto the target to refill. Shaking the device calls tryFire, which still needs
 * autoFire and a seated gun, so it shoots only after a press away from the bullet icon.
 */
package com.belratec.simulatedgun.vs;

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

public class GunPlay_BTElite_TouchListener
    implements SensorListener, View.OnTouchListener {
    private float lastX, lastY, lastZ;
    private long lastSensorTime = -1;
    private long lastShakeFireTime = -1;

    private GunPlay_BTElite_Processor processor;

    public GunPlay_BTElite_TouchListener(GunPlay_BTElite_Processor processor) {
        this.processor = processor;
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
            return;
        }

        GunPlay_BTElite_State state = processor.getState();
        if (state==null || state.getCacheManager() == null
            || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            return;
        }

        long now = System.currentTimeMillis();
        // Readings closer than 100 ms apart are ignored. The first reading always passes because
        // lastSensorTime starts at -1.
        if (now - lastSensorTime < 100) {
            return;
            // Enough time has not passed to act.
        }

        long diffTime = now - lastSensorTime;
        lastSensorTime = now;

        if (values == null || values.length <= 2) {
            // Don't actually have values to work with!
            return;
        }

        float newX = values[SensorManager.DATA_X];
        float newY = values[SensorManager.DATA_Y];
        float newZ = values[SensorManager.DATA_Z];
        float deltaX = Math.abs(newX - lastX);
        float deltaY = Math.abs(newY - lastY);
        float deltaZ = Math.abs(newZ - lastZ);

        // Change rate of the acceleration, scaled by 10000.
        float speed = (deltaX+deltaY+deltaZ)/(diffTime) * 10000;
        lastX = newX;
        lastY = newY;
        lastZ = newZ;

        // Example: deltas summing 2 over 100 ms give 2/100*10000 = 200, far below the threshold.
        // More than 15 units of change within 100 ms are needed. The stored axes start at 0, so
        // the first reading is compared against zero.
        if (speed > 1500 && lastSensorTime > 0) {
            // Shake shots are spaced at least 500 ms apart; the timestamp is updated even when
            // shake-to-fire is turned off.
            if (state.cooldown <= 0 && now-lastShakeFireTime >= 500) {
                lastShakeFireTime = now;
                if (PreferenceManager.getDefaultSharedPreferences(
                        GlobalObject.getContext()).getBoolean("enable_shaketofire", true)) {
                    state.tryFire();
                }
            }
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        GunPlay_BTElite_State state = processor.getState();

        // Read before trackTouch, which would otherwise already mark the press as touching.
        boolean pressStart = state.isPressStart(event);
        state.trackTouch(event);

        if (state.getCacheManager() == null
            || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            return true;
        }

        int touchY = (int)event.getY();
        int touchX = (int)event.getX();

        // Rectangle of the bullet icon.
        Rect bulletBound = state.getBulletRect();
        if (pressStart) {
            // Each new press decides auto fire: on for presses outside the bullet icon, off for
            // presses on it.
            state.autoFire = !bulletBound.contains(touchX, touchY);
        }

        if (bulletBound.contains(touchX, touchY) && pressStart) {
            GlobalResourceManager.playSound(2131034142, 0);
            new FieldChooseDialogActivity(GlobalObject.getContext(), state.gun).show();
            return true;
        }

        // Not a tap on the bullet icon, so try firing.
        state.tryFire();

        // Reloading animation.
        if (state.reloading && state.ammo <= 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect targetRect = state.getTargetRect();
                // Taken before dragging is cleared so the rect still includes the drag offset.
                // intersect overwrites targetRect.
                Rect iconRect = state.getIconRect();
                state.dragging = false;
                // intersect leaves the overlap in targetRect; any overlap with the dragged icon
                // refills to maxAmmo, and reloading stays set, so the gun remains seated.
                if (targetRect.intersect(iconRect)) {
                    state.ammo = state.maxAmmo;
                    state.gun.playSound(state.emptySoundId, 0);
                    return true;
                }
            }
            // A drag starts only when the press lands on the retry icon itself.
            if (pressStart) {
                boolean inside = state.getRetryRect().contains(touchX, touchY);
                if (inside) {
                    state.dragStart.x = touchX;
                    state.dragStart.y = touchY;
                    state.dragging = true;
                }
            }
            if (state.dragging) {
                state.dragPos.x = touchX;
                state.dragPos.y = touchY;
            }
        }

        if (!state.reloading) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect slotRect = state.getSlotRect();
                // Read before dragging is cleared, as for the retry icon, so the rectangle still
                // carries the drag offset.
                Rect dragRect = state.getGunDragRect();
                state.dragging = false;
                if (slotRect.intersect(dragRect)) {
                    // Dropping the gun so that it overlaps the slot seats it, which lets tryFire
                    // shoot from then on.
                    state.reloading = true;
                    state.gun.playSound(state.unlockSoundId, 0);
                    return true;
                }
            }

            // A gun drag starts only when the press lands on the gun body.
            if (pressStart) {
                boolean inside = state.getGunBodyRect().contains(touchX, touchY);
                if (inside) {
                    state.dragStart.x = touchX;
                    state.dragStart.y = touchY;
                    state.dragging = true;
                }
            }
            if (state.dragging) {
                state.dragPos.x = touchX;
                state.dragPos.y = touchY;
            }
        }

        return true;
    }
}
