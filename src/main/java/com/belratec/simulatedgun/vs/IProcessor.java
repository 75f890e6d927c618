/*
 * Contract for one gun's screen: set it up, start loading, draw frames, and supply its input
 * handler.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Canvas;

import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.GunInfo;

public interface IProcessor {
	public void init(GunPlayView view, GunInfo info);
	public void draw(Canvas canvas);
	public void start();
	public Object getInputHandler();
	public int getFrameInterval();
}
