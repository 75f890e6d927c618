/*
 * Picks the screen processor for a gun by trying candidates in a fixed order and returning the
 * first whose check accepts the info. A new instance of each candidate is created as it is tried.
 * If two candidates would accept the same gun, the earlier one in this order wins, so reordering
 * changes behaviour.
 */
package com.belratec.simulatedgun.vs;

import com.belratec.simulatedgun.GunInfo;

public class ProcessorCreator {

	public static IProcessor createProcessor(GunInfo info) {
		GunPlay_Revolver_Processor revolver = new GunPlay_Revolver_Processor();
		if (revolver.isRevolverGun(info))
			return revolver;

		GunPlay_RocketLauncher_Processor rocket = new GunPlay_RocketLauncher_Processor();
		if (rocket.accepts(info))
			return rocket;

		GunPlay_Grenade_Processor grenade = new GunPlay_Grenade_Processor();
		if (grenade.isSupported(info))
			return grenade;

		GunPlay_M24Grenade_Processor m24 = new GunPlay_M24Grenade_Processor();
		if (m24.matches(info))
			return m24; 

		GunPlay_Knife_Processor knife = new GunPlay_Knife_Processor();
		if (knife.isSupported(info))
			return knife; 

		GunPlay_BallisticKnife_Processor ballisticKnife = new GunPlay_BallisticKnife_Processor();
		if (ballisticKnife.isSupported(info))
			return ballisticKnife;

		GunPlay_CombatAxe_Processor combatAxe = new GunPlay_CombatAxe_Processor();
		if (combatAxe.isSupported(info))
			return combatAxe;

		GunPlay_BTElite_Processor btElite = new GunPlay_BTElite_Processor();
		if (btElite.isTarget(info))
			return btElite;

		GunPlay_CrossBow_Processor crossBow = new GunPlay_CrossBow_Processor();
		if (crossBow.matches(info))
			return crossBow;

		GunPlay_Generic_Processor generic = new GunPlay_Generic_Processor();
		if (generic.canHandle(info))
			return generic;

		// Reached only when no candidate accepts the gun, so callers must handle null.
		return null;
	}
	
}
