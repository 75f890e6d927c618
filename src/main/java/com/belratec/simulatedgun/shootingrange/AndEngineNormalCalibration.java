/*
 * Four line segments, one per direction, are placed around the centre of a width x height area,
 * and animate moves them in and out. attachToScene must run before getCurrentRadius, animate, hide
 * or show, since it creates the lines those methods use. animate grows the inner radius during the
 * first 500 ms after initCalibTime and shrinks it afterwards, clamped to [minRadius, maxRadius].
 */
package com.belratec.simulatedgun.shootingrange;

import org.anddev.andengine.d.c.b;

public class AndEngineNormalCalibration {

	/**
	 * Null until attachToScene runs.
	 */
	b leftLine,rightLine,upLine, downLine;
	
	private float minRadius; //in pixels
	private float gap; 
	private float maxRadius; //in pixels
	
	/**
	 * The only constructor overwrites these defaults.
	 */
	private int width = 100;
	private int height = 100;
	
	AndEngineNormalCalibration(float minRadius, float gap, float maxRadius, int width, int height) {
		
		this.minRadius = minRadius;
		this.gap = gap;
		this.maxRadius = maxRadius;
		
		this.width = width;
		this.height = height;
	}
	
	/**
	 * get the current radius length
	 */
	float getCurrentRadius(){
		
		// Takes the smaller of rightLine's j() and k() minus the larger of leftLine's, and returns
		// half of that span.
		float rDiameter = Math.min(this.rightLine.j(), this.rightLine.k())-Math.max(this.leftLine.j(), this.leftLine.k());

		return rDiameter/2.0f;
	}

	/**
	 * animate the calibration
	 */	
	public void animate(org.anddev.andengine.c.b.b.b timerHandler, long initCalibTime) {
		
		long currentTime = System.currentTimeMillis();
		long calibTime = currentTime - initCalibTime;
		
		//calibrate here take 500ms
		float animateLength = 500f;
		// diff is the change per millisecond; minRadius 10 and maxRadius 60 give 50/500 = 0.1.
		float diff = ((maxRadius-minRadius)/animateLength); // change it takes to go from min to max

		// intervalMs is timerHandler.a() times 1000, so an a() of 0.05 moves the radius by 50 *
		// 0.1 = 5 per call.
		float intervalMs = timerHandler.a()*1000.0f;
		
		float radius = getCurrentRadius();
		
		//grow during the first 500ms, shrink afterwards
		if (calibTime < animateLength) { 
			radius = radius + intervalMs*diff;
		} else {  
			radius = radius - intervalMs*diff;
		}

		// Keeps the radius within [minRadius, maxRadius] however often animate runs; for example,
		// 62 becomes 60.
		radius = Math.max(Math.min(radius, maxRadius),minRadius);
		
		// Each segment keeps the length gap - minRadius; with gap 30 and minRadius 10, a radius of
		// 25 puts the ends at 25 and 45 from the centre.
		float horizontalRadius = radius + gap - minRadius;
		
		float centerX = ((width)/2.0f);
		float centerY = (height/2.0f);
		this.leftLine.a(centerX-horizontalRadius, centerY, centerX-radius, centerY);  
		this.rightLine.a(centerX+horizontalRadius, centerY, centerX+radius, centerY); 
		this.upLine.a(centerX, centerY-horizontalRadius, centerX, centerY-radius); 
		this.downLine.a(centerX, centerY+horizontalRadius, centerX, centerY+radius); 
	}	

	/**
	 * Attach the calibration to the scene
	 */
	public void attachToScene(org.anddev.andengine.d.d.b scene) {
		float thickness = 2f;
		
		float centerX = ((width)/2.0f);
		float centerY = (height/2.0f);
		
		// Segments start from gap out to minRadius, the same layout animate produces at radius
		// minRadius.
		this.leftLine = new b(centerX-gap, centerY, centerX-minRadius, centerY, thickness);
		this.leftLine.a(0,1.0f,0); //set color
		scene.k().a(this.leftLine);
		this.rightLine = new b(centerX+gap, centerY, centerX+minRadius, centerY, thickness);
		this.rightLine.a(0,1.0f,0); //set color
		scene.k().a(this.rightLine);
		this.upLine = new b(centerX, centerY-gap, centerX, centerY-minRadius, thickness);
		this.upLine.a(0,1.0f,0); //set color
		scene.k().a(this.upLine);
		this.downLine = new b(centerX, centerY+gap, centerX, centerY+minRadius, thickness);
		this.downLine.a(0,1.0f,0); //set color
		scene.k().a(this.downLine);
	}

	public void hide() {
		// All four lines must exist, and only attachToScene creates them.
		this.leftLine.a(false);
		this.rightLine.a(false);
		this.upLine.a(false);
		this.downLine.a(false);
	}

	public void show() {
		this.leftLine.a(true);
		this.rightLine.a(true);
		this.upLine.a(true);
		this.downLine.a(true);
		
	}
	
        
}
