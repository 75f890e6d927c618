/*
 * Keeps the loaded pattern and the heard results in parallel arrays the size of the cylinder.
 * setChambers starts a round, and recordShot feeds in each pull.
 */
package com.belratec.gunlib;

/**
 * The chance that the next trigger pull fires, for a player who saw the cylinder loaded, spun
 * it, and heard each pull since: every start position that agrees with the pulls heard so far is
 * equally likely.
 */
public class RevolverChance {
	private final int chambers;
	private boolean[] loaded;
	private boolean[] heard;
	private int shots;

	public RevolverChance(int chambers) {
		this.chambers = chambers;
		loaded = new boolean[chambers];
		heard = new boolean[chambers];
	}

	public void setChambers(boolean[] values) {
		for (int i = 0; i < chambers; i++)
			loaded[i] = values[i];
		shots = 0;
	}

	public void recordShot(boolean fired) {
		// Pulls past a full turn are counted but not stored.
		if (shots < chambers)
			heard[shots] = fired;
		shots++;
	}

	public float getChance() {
		int agreeing = 0, firing = 0;
		// Take 6 chambers with one loaded. Before any pull all 6 starts agree and 1 fires, giving
		// 1/6. After one empty pull 5 starts agree and 1 fires, giving 1/5.
		for (int start = 0; start < chambers; start++) {
			boolean agrees = true;
			for (int k = 0; k < shots && k < chambers; k++)
				agrees &= loaded[(start + k) % chambers] == heard[k];
			if (!agrees)
				continue;
			agreeing++;
			// after a whole turn every chamber has been pulled once and is empty
			if (shots < chambers && loaded[(start + shots) % chambers])
				firing++;
		}
		return agreeing == 0 ? 0 : (float) firing / agreeing;
	}
}
