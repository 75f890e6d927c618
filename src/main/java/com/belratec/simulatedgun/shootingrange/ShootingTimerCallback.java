/*
 * Each call of a forwards the tick to the activity's aim, flash and distance-text updates in that
 * order, and moves the random aim only when both sniper flags are set; setActivity must be called
 * before the first tick.
 */
package com.belratec.simulatedgun.shootingrange;

import org.anddev.andengine.c.b.b.a;
import org.anddev.andengine.c.b.b.b;

/**
 * The range's 0.1 s timer: sensor panning, the shot flash, the distance text and the random
 * sniper aim.
 */
public class ShootingTimerCallback implements a {
	private ShootingRangeActivity activity;

	public void setActivity(ShootingRangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(b timer) {
		activity.updateAim(timer);
		activity.updateFlash(timer);
		activity.hideDistanceText(timer);
		if (activity.sniperMode && activity.randomSniper)
			activity.moveRandomAim(timer);
	}
}
