/*
 * Holds per-play state shared by the gun screens: a touching flag kept from down and up events, a
 * cooldown counter, a released flag and the chosen gun. isPressStart must be read before
 * trackTouch handles the same event, because trackTouch sets touching on ACTION_DOWN and would
 * make isPressStart return false.
 */
package com.belratec.simulatedgun.vs;

import android.view.MotionEvent;

import com.belratec.simulatedgun.GunInfo;

public class GunPlayBaseState extends GameBaseState {
    protected boolean touching = false;
    protected GunInfo gunInfo;
    public int cooldown;
    public boolean released;
    public GunPlayBaseState() {
        touching = false;
        cooldown = 0;
        released = false;
        gunInfo = null;
    }

    public void trackTouch(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP change the flag; moves, cancels and all other actions
        // leave it as it was.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        }
    }

    public void setGunInfo(GunInfo info) {
        this.gunInfo = info;
    }

    public boolean isPressStart(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN
            && !touching;
    }
}
