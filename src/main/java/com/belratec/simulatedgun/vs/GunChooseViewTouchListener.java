/*
 * Routes touches on the gun-selection screen. onTouch ignores input until the cache manager
 * reports LOADED, records the finger position into the shared GunChooseState for the view to read,
 * and passes each event to a GestureDetector that calls back into this class. Flings shorter than
 * a tenth of the screen width count as taps, and longer ones change state.page. A tap is tested
 * against the view's button rectangles in a fixed order: the two info buttons, then sound,
 * vibration, menu and home. Only when none matches is it mapped to a gun cell or a page arrow, so
 * it either starts an activity, toggles a shared preference or moves the page.
 */
package com.belratec.simulatedgun.vs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.GunPlayActivity;
import com.belratec.simulatedgun.InfoActivity;
import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.SettingsActivity;
import com.belratec.simulatedgun.andenginevs.GunPlay_BrownBess_Activity;
import com.belratec.simulatedgun.andenginevs.GunPlay_FlameThrower_Activity;
import com.belratec.simulatedgun.andenginevs.GunPlay_M72Law_Activity;

public class GunChooseViewTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private GestureDetector gestureDetector;
    GunChooseView view;
    public GunChooseViewTouchListener(GunChooseView view) {
        this.view = view;
        gestureDetector = new GestureDetector(this);
    }

    // Index of the gun under the touch point, or -1 if there is none.
    private int findGunIndex(int y, int x) {
        int i = -1;
        GunChooseState state = view.getState();
        Rect gridRect = view.getGridRect();
        // Only a column is computed, never a row, so each page is one row of itemsPerPage cells
        // across the grid rectangle.
        if (gridRect.contains(x, y)) {
            int cols = state.itemsPerPage;
            // Example: grid left 0, width 600 and 3 columns give 200-pixel cells, so x=450 is
            // column 2; on page 1 that is index 2+3=5, which becomes -1 when only 5 guns exist.
            int col = (x-gridRect.left)/(gridRect.width()/cols);

            i = (col+cols*state.page);
            if (i >= state.getGunCount())
                i = -1;
        }
        return i;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true claims the gesture, so the detector keeps receiving its events and can
        // later report taps and flings.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        try {
            GunChooseState state = this.view.getState();
            // deltaX is positive when the finger moved left.
            int deltaX = (int)e1.getX()-(int)e2.getX();
            // Example with a 1000-pixel screen: a 90-pixel move gives deltaStep 0 and is handled
            // as a tap, and a 150-pixel move gives deltaStep 1 but pageStep 0, so nothing changes.
            int deltaStep = (deltaX) / (DisplayManager.getScreenWidth()/10);
            if (deltaStep == 0) {
                onSingleTapUp(e2);
            } else {
                // The page turns only after a fifth of the screen width (250 pixels of 1000 gives
                // pageStep 1), and it is clamped to 0 and getPageCount()-1.
                int pageStep = (deltaX / (DisplayManager.getScreenWidth()/5));
                if (pageStep > 0 && state.page+1 < state.getPageCount())
                    state.page++;
                if (pageStep < 0 && state.page > 0)
                    state.page--;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        int touchGridY = (int)event.getY();
        int touchGridX = (int)event.getX();
        GunChooseState state = this.view.getState();
        GunInfo gunInfo = null;
        boolean foundGun = false;
        // The info buttons take priority over every other area; if both contain the point, the
        // second one's gun wins because it is assigned last.
        if (this.view.getNavButtonRect(0).contains(touchGridX, touchGridY)) {
            int firstIndex = state.page*state.itemsPerPage;
            gunInfo = state.getCacheManager().getGunInfo(firstIndex);
            foundGun = true;
        }
        // The second info button counts only when the current page is full: with itemsPerPage 2 on
        // page 1 it needs at least 4 guns. It always shows the item right after the page's first.
        if ((state.getGunCount()>=((state.page+1)*state.itemsPerPage)&&this.view.getNavButtonRect(1).contains(touchGridX,touchGridY))) {
            int secondIndex = state.page*state.itemsPerPage+1;
            gunInfo = state.getCacheManager().getGunInfo(secondIndex);
            foundGun = true;
        }
        if (foundGun) {
            try {
                // The same click sound id is played for every recognised tap before its action.
                GlobalResourceManager.playSound(2131034142,0);
                Intent intent = new Intent(view.getContext(), InfoActivity.class);
                ResourceManager.putGunInfoIndex(gunInfo, intent);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.view.getSoundRect().contains(touchGridX, touchGridY)) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(GlobalObject.getContext());
            // The preference defaults to true, so the first toggle on a fresh install turns sound
            // off.
            boolean newValue = ! prefs.getBoolean("enable_sound", true);
            // commit writes synchronously, so the stored value already matches what the toast
            // reports.
            prefs.edit().putBoolean("enable_sound", newValue).commit();
            GlobalResourceManager.playSound(2131034142,0);
            Toast.makeText(GlobalObject.getContext(), 
                    "Sound is turned " + (newValue ? "on" : "off"), Toast.LENGTH_LONG).show();
        } else if (this.view.getVibrateRect().contains(touchGridX, touchGridY)) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(GlobalObject.getContext());
            boolean newValue = ! prefs.getBoolean("enable_vibrate", true);
            prefs.edit().putBoolean("enable_vibrate", newValue).commit();
            GlobalResourceManager.playSound(2131034142,0);
            GUtils.vibrate(100L);
            Toast.makeText(GlobalObject.getContext(), 
                    "Vibration is turned " + (newValue ? "on" : "off"), Toast.LENGTH_LONG).show();
        } else if (this.view.getMenuRect().contains(touchGridX, touchGridY)) {
            try {
                GlobalResourceManager.playSound(2131034142,0);
                // The menu area opens settings; it does not turn the page.
                Intent intent = new Intent(this.view.getContext(),SettingsActivity.class);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.view.getHomeRect().contains(touchGridX, touchGridY)) {
            try {
                GlobalResourceManager.playSound(2131034142,0);

                SharedPreferences sp =
                    PreferenceManager.getDefaultSharedPreferences(GlobalObject.getContext());
                String bgtype = sp.getString("bg_type_2", "0");
                // Flips the stored value between "0" and "1": "1" gives (1+1)%2 = 0. A non-numeric
                // value throws NumberFormatException, which the catch below absorbs, leaving the
                // preference unchanged.
                int bgtypeInt = (Integer.parseInt(bgtype)+1)%2;
                SharedPreferences.Editor preferenceEditor = sp.edit();
                preferenceEditor.putString("bg_type_2", String.valueOf(bgtypeInt));
                preferenceEditor.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Didn't touch any button, open the touched gun
            int gunNdx = findGunIndex(touchGridY, touchGridX);
            // A negative index means the tap was outside the grid or past the last gun on this
            // page.
            if (gunNdx >= 0) {
                GlobalResourceManager.playSound(2131034142,0);
                GunInfo chosenGun = state.getCacheManager().getGunInfo(gunNdx);
                // Three specific resource ids each go to their own play activity. Every other gun
                // opens GunPlayActivity, and all four intents carry the gun via putGunInfoIndex.
                if (chosenGun.resourceId == 2130837658) {
                    Intent intent = new Intent(view.getContext(), 
                            GunPlay_BrownBess_Activity.class);
                    ResourceManager.putGunInfoIndex(chosenGun, intent);
                    view.getContext().startActivity(intent);
                } else  if (chosenGun.resourceId == 2130837724) {
                    Intent intent = new Intent(view.getContext(), 
                            GunPlay_M72Law_Activity.class);
                    ResourceManager.putGunInfoIndex(chosenGun, intent);
                    view.getContext().startActivity(intent);
                } else  if (chosenGun.resourceId == 2130837672) {
                    Intent intent = new Intent(view.getContext(), 
                            GunPlay_FlameThrower_Activity.class);
                    ResourceManager.putGunInfoIndex(chosenGun, intent);
                    view.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(view.getContext(), GunPlayActivity.class);
                    ResourceManager.putGunInfoIndex(chosenGun, intent);
                    view.getContext().startActivity(intent);
                }
             } else if (GunChooseView.getIconRect(2130837533).contains(touchGridX,touchGridY)
                     && state.page > 0) {
                 // The page arrows are checked only when the tap missed every gun cell, and they
                 // stop at the first and last page.
                 GlobalResourceManager.playSound(2131034142,0);
                 state.page--;
            } else if (GunChooseView.getIconRect(2130837697).contains(touchGridX,touchGridY)
                     && state.page+1 < state.getPageCount()) {
                 GlobalResourceManager.playSound(2131034142,0);
                 state.page++;
             }
        }
        return true;

    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        GunChooseState state = this.view.getState();
        // Until the cache is loaded, every event is consumed here and never reaches the gesture
        // detector.
        if (state.getCacheManager().getStatus() != CacheManager.LOADED)
            return true;
        // An ended or cancelled touch stores -1 in both coordinates, so the view sees no active
        // touch.
        if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL
                ||event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE
                ||event.getAction() == android.view.MotionEvent.ACTION_UP) {
            state.touchX = -1;
            state.touchY = -1;
        } else {
            state.touchX = event.getX();
            state.touchY = event.getY();
        }

        return this.gestureDetector.onTouchEvent(event);
    }
}
