/*
 * A GameBaseView that acts as its own renderer: each onRender call draws through the view's
 * onDraw, and getState returns whatever was passed to setState, null until then. Size changes are
 * ignored.
 */
package com.belratec.simulatedgun.vs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class GunPlayBaseView extends GameBaseView
    implements GameBaseView.Renderer {
    private GunPlayBaseState state;

    // Construct from code
    public GunPlayBaseView(Context context) {
        super(context);
    }

    // Construct via layout
    public GunPlayBaseView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onRender(Canvas canvas) {
        onDraw(canvas);
    }

    @Override
    public GunPlayBaseState getState() {
        return state;
    }

    public void setState(GunPlayBaseState state) {
        this.state = state;
    }
}
