/*
 * Scope overlay for a scene. attachSight adds a square scope image as tall as the area, two side
 * shapes filling the width outside it, and a reticle of thick, thin and short tick segments around
 * the centre. Every shape it attaches is also stored in lines, so hide and show can apply a(false)
 * or a(true) to the whole set. Calling attachSight twice stores a second set, and both sets are
 * then switched together.
 */
package com.belratec.simulatedgun.shootingrange;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.anddev.andengine.d.a_2;
import org.anddev.andengine.d.c.c;
import org.anddev.andengine.d.d.b;

public class AndEngineSniperCalibration {

	
	//all the flipping lines
	private List lines = new LinkedList();
	
	float scale = 1.5f;
	
	public void hide(){
		
		// Does nothing while lines is still empty.
		Iterator iter = this.lines.iterator();
		
		while (iter.hasNext()) {
			a_2 shape = (a_2) iter.next();
			shape.a(false);
		}
	}
	
	public void attachSight(b scene, int width, int height, org.anddev.andengine.opengl.c.b.b scopeRegion){
		
        
		float centerX = ((width)/2.0f);
		float centerY = (height/2.0f);
		
		// All sizes come from centerY; a 720-high area gives length 90, smallLineLength 45 and
		// smallLineLength2 11.25.
		float length = centerY/4;
		float smallLineLength = centerY/8;
		float smallLineLength2 = centerY/(8*4);

		org.anddev.andengine.d.f.b sightPicture = new org.anddev.andengine.d.f.b(0, 0, scopeRegion);
		// e gets height twice and c gets centerX - height/2; on 1280x720 the image spans x 280 to
		// 1000.
		sightPicture.e(height,height);
		sightPicture.c(centerX-(height/2.0f), centerY-(height/2.0f));
		
		// left runs from 0 to the image's b_(), and right from the image's far edge to width, so
		// each covers 280 on 1280x720.
		c left = new c(0.0f,0.0f,sightPicture.b_(),height );
		c right = new c(sightPicture.b_()+sightPicture.b(),0.0f,width-(sightPicture.b_()+sightPicture.b()),height );
		
		left.a(0.0f,0.0f,0.0f);
		right.a(0.0f,0.0f,0.0f);
		
		org.anddev.andengine.d.c.b leftLine,rightLine,upLine, downLine,
		leftSmallLine,rightSmallLine,upSmallLine, downSmallLine,
		horizontalLine, verticalLine;
		
		// Thick segments run from the area edge inward to length from the centre; the left one
		// goes from 640-360=280 to 550.
		leftLine = new org.anddev.andengine.d.c.b(centerX-(centerY), centerY, centerX-length,centerY, 3f);
		leftLine.a(0,1.0f,0); //set color
		rightLine = new org.anddev.andengine.d.c.b(centerX+centerY, centerY, centerX+length, centerY, 3f);
		rightLine.a(0,1.0f,0); //set color
		upLine = new org.anddev.andengine.d.c.b(centerX, centerY-(centerY), centerX, centerY-length, 3f);
		upLine.a(0,1.0f,0); //set color
		downLine = new org.anddev.andengine.d.c.b(centerX, centerY+(centerY), centerX, centerY+length , 3f);
		downLine.a(0,1.0f,0); //set color
		
		// The thin cross spans ±length through the centre and reaches the thick segments' inner
		// ends.
		horizontalLine = new org.anddev.andengine.d.c.b(centerX-(length), centerY, centerX+length,centerY, 1f);
		horizontalLine.a(0,1.0f,0); //set color
		
		verticalLine = new org.anddev.andengine.d.c.b(centerX, centerY-length, centerX, centerY+(length), 1f);
		verticalLine.a(0,1.0f,0); //set color
		
		// leftSmallLine and rightSmallLine are horizontal ticks 2*smallLineLength2 wide, at
		// smallLineLength above and below the centre.
		leftSmallLine = new org.anddev.andengine.d.c.b(centerX-(smallLineLength2), centerY-(smallLineLength), centerX+smallLineLength2,centerY-(smallLineLength), 1f);
		leftSmallLine.a(0,1.0f,0); //set color
		
		rightSmallLine = new org.anddev.andengine.d.c.b(centerX-(smallLineLength2), centerY+(smallLineLength), centerX+smallLineLength2,centerY+(smallLineLength), 1f);
		rightSmallLine.a(0,1.0f,0); //set color
		
		// upSmallLine and downSmallLine are vertical ticks at smallLineLength left and right of
		// the centre.
		upSmallLine = new org.anddev.andengine.d.c.b(centerX-(smallLineLength), centerY-(smallLineLength2), centerX-(smallLineLength),centerY+(smallLineLength2), 1f);
		upSmallLine.a(0,1.0f,0); //set color
		
		downSmallLine = new org.anddev.andengine.d.c.b(centerX+smallLineLength, centerY-(smallLineLength2), centerX+smallLineLength, centerY+(smallLineLength2), 1f);
		downSmallLine.a(0,1.0f,0); //set color
		
		
		// Shapes are attached in the same order they are added to lines.
		scene.k().a(sightPicture);
		scene.k().a(left);
		scene.k().a(right);
		scene.k().a(leftLine);
		scene.k().a(rightLine);
		scene.k().a(upLine);
		scene.k().a(downLine);
		scene.k().a(horizontalLine);
		scene.k().a(verticalLine);
		scene.k().a(leftSmallLine);
		scene.k().a(rightSmallLine);
		scene.k().a(upSmallLine);
		scene.k().a(downSmallLine);

		lines.add(sightPicture);
		lines.add(left);
		lines.add(right);
		lines.add(leftLine);
		lines.add(rightLine);
		lines.add(upLine);
		lines.add(downLine);
		lines.add(horizontalLine);
		lines.add(verticalLine);
		lines.add(leftSmallLine);
		lines.add(rightSmallLine);
		lines.add(upSmallLine);
		lines.add(downSmallLine);
		
	}
	
	public void show(){
		
	    Iterator iter = this.lines.iterator();
		
		// Walks the same list as hide, applying a(true) instead.
		while (iter.hasNext()) {
			a_2 shape = (a_2) iter.next();
			shape.a(true);
		}
		
	}
}
