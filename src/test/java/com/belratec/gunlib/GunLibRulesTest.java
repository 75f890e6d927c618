/*
 * Checks two gunlib rules against fixed numbers: how GUtils.fitBitmap places a 200x100 bitmap in a
 * 400x100 area in each mode, and how RevolverChance tracks the chance of a live round as shots are
 * recorded after a spin.
 */
package com.belratec.gunlib;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GunLibRulesTest {
	@Test
	public void fitBitmapFillsOrFitsAndAligns() {
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Rect area = new Rect(0, 0, 400, 100);
		assertEquals(area, GUtils.fitBitmap(area, bitmap, null, 0));
		// Modes 1 to 3 keep the bitmap's 200x100 size and center it, right-align it or left-align
		// it; mode 0 returns the whole area.
		assertEquals(new Rect(100, 0, 300, 100), GUtils.fitBitmap(area, bitmap, null, 1));
		assertEquals(new Rect(200, 0, 400, 100), GUtils.fitBitmap(area, bitmap, null, 2));
		assertEquals(new Rect(0, 0, 200, 100), GUtils.fitBitmap(area, bitmap, null, 3));
	}

	@Test
	public void revolverChanceFollowsThePullsHeardSinceTheSpin() {
		RevolverChance chance = new RevolverChance(6);
		chance.setChambers(new boolean[] {true, false, false, false, false, false});
		assertEquals(1 / 6f, chance.getChance(), 1e-6);
		chance.recordShot(false);
		// After one empty pull, five chambers remain with one of them live, so 1/5; four more
		// empties make it certain, and a live shot then drops it to 0.
		assertEquals(1 / 5f, chance.getChance(), 1e-6);
		for (int i = 0; i < 4; i++)
			chance.recordShot(false);
		assertEquals(1f, chance.getChance(), 1e-6);
		chance.recordShot(true);
		assertEquals(0f, chance.getChance(), 1e-6);

		chance.setChambers(new boolean[] {true, true, false, true, false, false});
		chance.recordShot(true);
		chance.recordShot(true);
		assertEquals(0f, chance.getChance(), 1e-6);
	}
}
