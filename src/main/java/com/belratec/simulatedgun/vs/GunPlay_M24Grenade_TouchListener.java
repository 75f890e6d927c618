/*
 * Drives the grenade game by touch; the sensor callbacks do nothing. A press that lands on the
 * grenade's rect starts a drag. Otherwise, in stage 0 any event throws the grenade and moves the
 * stage to 1. In stage 1, moves and the release adjust and commit the drag that pulls the aim
 * line, and in stage 2 input is ignored.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Rect;
import android.hardware.SensorListener;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.gunlib.DisplayManager;
import com.belratec.simulatedgun.CacheManager;

/**
 * 点击开始投掷，拖动手榴弹拉弦
 */
public class GunPlay_M24Grenade_TouchListener implements SensorListener, View.OnTouchListener {

    private GunPlay_M24Grenade_Processor processor;

    public GunPlay_M24Grenade_TouchListener(GunPlay_M24Grenade_Processor processor) {
        this.processor = processor;
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        GunPlay_M24Grenade_State state = processor.getState();
        if (state == null) {
            return true;
        }
        // Every event reaches isPressStart and trackTouch before the load check, so the base
        // state's touch tracking stays current.
        boolean isStart = state.isPressStart(event);
        state.trackTouch(event);
        if (state.getCacheManager() == null
            || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            return true;
        }
        // While cooldown is positive the event is reported as not consumed.
        if (state.cooldown > 0) {
            return false;
        }

        int y = (int) event.getY();
        int x = (int) event.getX();
        if (isStart) {
            Rect grenadeRect = processor.getGrenadeRect();
            if (grenadeRect != null && grenadeRect.contains(x, y)) {
                state.touchPoint.x = x;
                state.touchPoint.y = y;
                state.dragging = true;
                return true;
            }
        }

        // Any event that didn't start a drag throws here, not only a down.
        if (state.stage == 0) {
            //开始投掷
            int screenHeight = DisplayManager.getScreenHeight();
            int screenCenterY = screenHeight / 2;
            // targetY falls in [-1.5h, 1.5h) around the centre. For example, with h = 1000 and
            // nextFloat 0.9, 1000 * 0.4 * 3 + 500 = 1700, below the screen.
            state.targetY = (int) (screenHeight * (state.random.nextFloat() - 0.5f) * 3.0f) + screenCenterY;
            // A spin between -9000 and 8999 degrees, many full turns either way.
            state.spinAngle = state.random.nextInt(18000) - 9000;
            state.stage = 1;
            state.startTime = System.currentTimeMillis();
        } else {
            //已经开始投掷
            if (state.stage == 2) {
                return true;
            }
            int action = event.getAction();
            // Release commits the drag into the offsets. offsetX is clamped at 0, so the grenade
            // never sits left of its starting x; offsetY is not clamped. dragging is cleared
            // first, so the up event doesn't update the drag below.
            if (action == MotionEvent.ACTION_UP) {
                state.dragging = false;
                state.offsetX += state.dragDx;
                if (state.offsetX < 0) {
                    state.offsetX = 0;
                }
                state.dragDx = 0;
                state.offsetY += state.dragDy;
                state.dragDy = 0;
            }
            if (state.dragging) {
                state.dragDx = x - state.touchPoint.x;
                // The live drag is limited so offsetX + dragDx stays at or above 0; for example,
                // with offsetX 30, a finger moved 50 px left gives dragDx -30.
                if (state.offsetX + state.dragDx < 0) {
                    state.dragDx = -1 * state.offsetX;
                }
                state.dragDy = y - state.touchPoint.y;
            }
        }
        return true;
    }
}
