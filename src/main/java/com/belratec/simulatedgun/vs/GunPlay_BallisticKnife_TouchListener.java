/*
 * Adds throwing and retrieval to the knife touch handling. onTouch first tries processTouch, which
 * checks the cache and cooldown and then runs handleTouch; only a false result passes the event to
 * the parent listener. A touch inside the state's touch zone starts a throw. After 2000 ms the
 * knife can be dragged from the bottom-left and dropped onto the knife to end the throw. The
 * parent's sensor handling is skipped while a throw is running.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Rect;
import android.hardware.SensorListener;
import android.view.MotionEvent;
import android.view.View;

import com.belratec.simulatedgun.CacheManager;

public class GunPlay_BallisticKnife_TouchListener extends
        GunPlay_Knife_TouchListener implements SensorListener, View.OnTouchListener {
    public GunPlay_BallisticKnife_TouchListener(
            GunPlay_Knife_Processor processor) {
        super(processor);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // A false result from processTouch (during cooldown, or on a miss outside the touch zone)
        // lets the parent listener handle the event instead.
        if (processTouch(v, e)) {
            return true;
        }
        return super.onTouch(v, e);
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        GunPlay_Knife_State state = processor.getState();
        // The cast relies on the processor's state being the ballistic state that
        // GunPlay_BallisticKnife_Processor.init installs.
        if (((GunPlay_BallisticKnife_State) state).throwStartTime <= 0) {
            super.onSensorChanged(sensor, values);
        }
    }

    /**
     * Returns false only when no parent animation is running and the touch misses the touch zone;
     * during a throw every event is consumed, even in the first 2000 ms.
     */
    private boolean handleTouch(GunPlay_Knife_State inState, MotionEvent e,
            boolean isDown) {
        boolean ret = true;
        GunPlay_BallisticKnife_State state = (GunPlay_BallisticKnife_State) inState;

        int y = (int) e.getY();
        int x = (int) e.getX();

        if (state.throwStartTime > 0) {
            // the knife can be picked up once it is shown again
            if (System.currentTimeMillis() - state.throwStartTime > 2000) {
                // A release always ends the drag, and the drop succeeds when the dragged rect
                // overlaps the target band of the knife.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    Rect dragRect = state.getDragRect();
                    Rect dropRect = state.getKnifeRect();
                    // The band starts at bladeXRatio across and spans dropTopRatio to
                    // dropBottomRatio of the height; e.g. a 1000 px tall rect gives a band from
                    // 500 to 900 px below its top.
                    dropRect.left += state.bladeXRatio * dropRect.width();
                    int height = dropRect.height();
                    dropRect.top = (int) (dropRect.top + height * state.dropTopRatio);
                    dropRect.bottom = (int) (dropRect.top + height
                            * (state.dropBottomRatio - state.dropTopRatio));

                    state.dragging = false;
                    if (dragRect.intersect(dropRect)) {
                        // play the hit sound
                        state.info.playSound(state.hitSoundId, 0);

                        // Resetting throwStartTime sends drawing and input back to the parent
                        // knife code.
                        state.throwStartTime = -1;
                        return ret;
                    }

                }

                // A press starts a drag only if it lands on the resting second bitmap, and
                // downPoint anchors the drag offset.
                if (isDown) {
                	Rect drawRect = state.getKnifeRect2();
                	if (drawRect.contains(x, y)) {
                		state.downPoint.x = x;
                		state.downPoint.y = y;
                		state.dragging = true;
                	}
                }

                if (state.dragging) {
                    state.movePoint.x = x;
                    state.movePoint.y = y;
                }
            }
        } else {
            // not already stabbing
            if (state.stabStart <= 0 && state.throwStart <= 0
                    && state.spinStart <= 0) {
                // The throw sound plays before the clock time is stored; draw and onSensorChanged
                // both read that time.
                Rect touchZone = state.getTouchZone();
                if (touchZone.contains(x, y)) {
                    // touch is in the touch zone
                    state.info.playSound(state.throwSoundId, 0);
                    state.throwStartTime = System.currentTimeMillis();
                } else {
                    // touch is not in the touch zone
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * isPressStart is read before trackTouch records the event, and both run ahead of the cache
     * check, so they see every event; events that arrive while loading are consumed.
     */
    public boolean processTouch(View v, MotionEvent e) {
        GunPlay_Knife_State state = processor.getState();
        if (state == null) {
            return true;
        }
        boolean isDown = state.isPressStart(e);
        state.trackTouch(e);

        if (state.getCacheManager() == null
                || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            // state is still caching
            return true;
        }

        if (state.cooldown > 0) {
            return false;
        }

        if (handleTouch(state, e, isDown) == false) {
            return false;
        }

        return true;
    }
}
