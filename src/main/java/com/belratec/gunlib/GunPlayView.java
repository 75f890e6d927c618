/*
 * A GunPlayBaseView built from a context that adds nothing of its own.
 */
package com.belratec.gunlib;

import android.content.Context;

import com.belratec.simulatedgun.vs.GunPlayBaseView;

/**
 * The view a gun processor draws on.
 */
public class GunPlayView extends GunPlayBaseView {
	public GunPlayView(Context context) {
		super(context);
	}
}
