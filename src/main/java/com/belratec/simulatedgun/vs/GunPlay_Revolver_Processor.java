/*
 * Renders one revolver game screen and supplies the rectangles its touch listener hit-tests, so
 * drawing and input share one set of layout methods. init builds a GunPlay_Revolver_State and
 * listener, start attaches a CacheManager, and draw runs once per frame: it ticks the state, shows
 * a loading screen until the cache is LOADED, then draws either the gun view or the cylinder view.
 * draw also counts down the cooldown that the listener sets when a loaded chamber fires. The
 * cylinder layout depends on state.centerX, which drawCylinder writes and getCylinderRect reads.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GlobalResourceManager;
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;
import com.belratec.simulatedgun.ResourceManager;

public class GunPlay_Revolver_Processor implements IProcessor
{
    /**
     * Shared with the touch listener through getState; created in init, so every drawing and
     * layout method needs init to have run first.
     */
    private GunPlay_Revolver_State state;
    private GunPlay_Revolver_TouchListener touchListener;
    private GunPlayView view;

    /**
     * Returns the input itself when the scale is within 0.01 of 1 and the rotation within 0.001
     * degrees, otherwise a new filtered bitmap built through the matrix; null gives null. Every
     * caller here passes 1.0 and 90 degrees, so each gets a new bitmap and recycles it after use.
     */
    private static Bitmap scaleAndRotate(Bitmap bitmap, float pScale, float pRotate)
    {
        Bitmap bitmapFinal = null;
        if (bitmap != null)
        {
            Matrix matrix = new Matrix();
            matrix.postScale(pScale, pScale);
            matrix.postRotate(pRotate);
            
            bitmapFinal = bitmap;
            int width = bitmapFinal.getWidth();
            int height = bitmapFinal.getHeight();
            if (Math.abs(pScale-1)>0.01f || Math.abs(pRotate)>0.001f)
            {
                bitmapFinal = Bitmap.createBitmap(bitmapFinal, 0, 0, width, height, matrix, true);
            }
        }

        return bitmapFinal;
    }
    
    /**
     * Draws the part of pBitmap under pPartialScreenRect, given that the whole bitmap fills
     * pSrcRect on screen; offsets are multiplied before dividing to keep integer precision.
     * Example: a 1000-wide bitmap shown in a 500-wide pSrcRect at x 100, with a partial rect from
     * x 200 and 50 wide, reads source columns 200 to 300. pSrcRect needs non-zero width and
     * height.
     */
    private void drawBitmapPart(Canvas pCanvas, Paint pPaint, Bitmap pBitmap,
            Rect pSrcRect, Rect pPartialScreenRect, Rect pDstRect)
    {
        Rect rectPartialSrc = new Rect();
        rectPartialSrc.left = (pPartialScreenRect.left - pSrcRect.left)*pBitmap.getWidth()/pSrcRect.width();
        rectPartialSrc.right = rectPartialSrc.left + pPartialScreenRect.width() * pBitmap.getWidth()/pSrcRect.width();
        rectPartialSrc.top = (pPartialScreenRect.top - pSrcRect.top)*pBitmap.getHeight()/pSrcRect.height();
        rectPartialSrc.bottom= rectPartialSrc.top + pPartialScreenRect.height()*pBitmap.getHeight()/pSrcRect.height();

        pCanvas.drawBitmap(pBitmap, rectPartialSrc, pDstRect, pPaint);
    }
    
    private void drawMuzzleFlash(Canvas pCanvas, Rect pGunRect)
    {
        // Frames since the shot are fireInterval - cooldown, so the flash lasts the first
        // flashFrames frames of a cooldown: with fireInterval 10 and flashFrames 3 it is drawn at
        // cooldown 10, 9 and 8 and stops at 7.
        if (state.cooldown>0 && state.fireInterval - state.cooldown < state.flashFrames)
        {
        
            Paint paint = new Paint();
            Rect rectDst = new Rect();
            
            Bitmap bitmap = GlobalResourceManager.getBitmap(R.drawable.sss);
            
            int newHeight = (int) (pGunRect.height() * state.primaryInfo.flashScale);
            int newWidth = (newHeight * bitmap.getWidth())/ bitmap.getHeight();
            
            // The flash sits left of the gun: its right edge is the gun's left edge moved by
            // flashOffsetX gun widths, and its height is flashScale of the gun height.
            rectDst.right = (int) (pGunRect.left - pGunRect.width() * state.primaryInfo.flashOffsetX);
            rectDst.left = rectDst.right - newWidth;
            
            rectDst.top = (int) (pGunRect.top + pGunRect.height() * state.primaryInfo.flashOffsetY);
            rectDst.bottom = rectDst.top + newHeight;

            pCanvas.drawBitmap(bitmap, null, rectDst, paint);
            
    
            // The dark drawable is then stretched over the whole screen, on top of everything
            // drawn so far this frame.
            rectDst.top = 0;
            rectDst.left = 0;
            rectDst.right = DisplayManager.getScreenWidth();
            rectDst.bottom = DisplayManager.getScreenHeight();
            bitmap = GlobalResourceManager.getBitmap(R.drawable.dark);
            pCanvas.drawBitmap(bitmap, null, rectDst, paint);
        }
    }
    
    /**
     * While a cooldown is still running after the flash frames, the firing GunInfo's bitmap
     * replaces the primary one, e.g. cooldown 7 down to 1 for fireInterval 10 and flashFrames 3.
     * The bitmap is fitted into the right 90% of the screen by GUtils.fitBitmap, which also gets
     * the canvas argument; draw calls this once with null and once with its canvas.
     */
    private Rect getGunRect(Canvas pCanvas)
    {
        GunInfo fireInfo = state.primaryInfo;
        if (state.cooldown>0 && state.fireInterval - state.cooldown >= state.flashFrames){
            fireInfo = state.fireInfo;
        }
        Rect rectGun = new Rect();
        rectGun.left = (int)(DisplayManager.getScreenWidth() * 0.1f);
        rectGun.top = 0;
        rectGun.right = DisplayManager.getScreenWidth();
        rectGun.bottom = DisplayManager.getScreenHeight();
        
        return GUtils.fitBitmap(rectGun, fireInfo.bitmap, pCanvas, 1);
    }
    
    private void drawCylinderButton(Canvas pCanvas)
    {
        Rect rectSpin = getSpinRect();
        GUtils.fitBitmap(rectSpin,
                state.getCacheManager().getBitmap(
                        R.drawable.cyliner), pCanvas, 0);
    }
    
    private void drawChambers(Canvas pCanvas)
    {
        Bitmap bitmapLoaded = state.cacheManager.getBitmap(R.drawable.bullet2);
        Bitmap bitmapEmpty = state.cacheManager.getBitmap(R.drawable.bullet1);
        // Guns whose category matches ResourceManager.categoryNames[1] use the global buckshot
        // images instead of the cached bullet images.
        if (state.primaryInfo.category.equalsIgnoreCase(ResourceManager.categoryNames[1])){
            bitmapLoaded = GlobalResourceManager.getBitmap(R.drawable.buckshotloaded);
            bitmapEmpty = GlobalResourceManager.getBitmap(R.drawable.buckshotempty);
        }
        
        Rect rectChamber = getChamberSize();
        Paint paint = new Paint();

        // One cell per chamberCount runs left to right along the screen bottom; the first
        // countLoaded() cells get the loaded image, so the bar shows how many rounds remain, not
        // which chambers hold them.
        for (int i = 0; i < state.chamberCount; i++)
        {
            Rect rectDst = new Rect();
            rectDst.left = rectChamber.width() * i;
            rectDst.right = rectDst.left + rectChamber.width();
            rectDst.bottom = DisplayManager.getScreenHeight();  
            rectDst.top = rectDst.bottom - rectChamber.height();
	
            pCanvas.drawBitmap(
                    (i < state.countLoaded()) ? bitmapLoaded : bitmapEmpty,
                    null, rectDst, paint);
        }
    }
    
    private void drawChanceIndicator(Canvas pCanvas){
        Rect rectChance = getChanceRect();
        Paint paint = new Paint();
        
        // With the scope off a fixed image is shown; with it on, the chance becomes a percentage
        // coloured from green at 0 to red at 1, so chance 0.25 gives rgb(63, 191, 0) and the text
        // 25%.
        if (!state.scopeOn){
            pCanvas.drawBitmap(state.cacheManager.getBitmap(R.drawable.scope_off), null, rectChance, paint);
        } else{ // scopeOn
            float chance = state.chance.getChance();
            paint.setColor(Color.rgb((int)(255*chance), (int)(255*(1-chance)), 0));
            paint.setTextSize(rectChance.height()*0.8f);
            paint.setAntiAlias(true);
            
            String chanceStr = String.valueOf((int)(100*chance)) + "%";
            pCanvas.drawText(chanceStr, rectChance.left, rectChance.bottom - rectChance.height()/10, paint);
        }
    }
    
    /**
     * Repaints horizontal strips of the primary gun bitmap inside the gun hotspot, mapping screen
     * to bitmap through drawBitmapPart with the full gun rect. The strip at 20–30% of the hotspot
     * height is stretched over the whole hotspot, then the strip at 30–65% is drawn at 13–48% and
     * again at 60–95%; left and right always match the hotspot.
     */
    private void drawGunFrame(Canvas pCanvas){
        Rect rectSpinButton = getGunHotspot();
        Rect rectGun = getGunRect(null);

        Bitmap bitmap = state.primaryInfo.bitmap;
        Paint paint = new Paint();
        Rect rectPartialSrc = new Rect(rectSpinButton);
        rectPartialSrc.top = (int)(rectSpinButton.top + 0.2f * rectSpinButton.height());
        rectPartialSrc.bottom = (int)(rectPartialSrc.top +0.1f * rectSpinButton.height());
        Rect rectPartialDst = new Rect(rectSpinButton);
        drawBitmapPart(pCanvas, paint, bitmap, rectGun, rectPartialSrc, rectPartialDst);
        
        rectPartialSrc.top = (int)(rectSpinButton.top + 0.3f * rectSpinButton.height());
        rectPartialSrc.bottom = (int)(rectPartialSrc.top +0.35f * rectSpinButton.height());
        rectPartialDst.top = (int)(rectSpinButton.top + 0.13f * rectSpinButton.height());
        rectPartialDst.bottom = (int)(rectPartialDst.top +0.35f * rectSpinButton.height());
        drawBitmapPart(pCanvas, paint, bitmap, rectGun, rectPartialSrc, rectPartialDst);

        rectPartialDst.top = (int)(rectSpinButton.top + 0.6f * rectSpinButton.height());
        rectPartialDst.bottom = (int)(rectPartialDst.top +0.35f * rectSpinButton.height());
        drawBitmapPart(pCanvas, paint, bitmap, rectGun, rectPartialSrc, rectPartialDst);
    }
    
    /**
     * drawCylinder must run first: it sets state.centerX, which getCylinderRect, and through it
     * the slots and side bar, use for their positions.
     */
    private void drawRevolver(Canvas pCanvas)
    {
        // Draw the cylinder
        drawCylinder(pCanvas);
        
        // Draw chamber positions and the loaded ones
        drawChamberSlots(pCanvas);
        
        // Draw the side bar
        drawSideBar(pCanvas);
    }
    
    private void drawCylinder(Canvas pCanvas)
    {
        Bitmap loadedBitmap = state.getCacheManager().getBitmap(R.drawable.bullet2);
        Bitmap emptyBitmap = state.getCacheManager().getBitmap(R.drawable.bullet1);
 
        Bitmap loadedBitmapFinal = scaleAndRotate(loadedBitmap, 1.0f, 90.0f); 
        Bitmap emptyBitmapFinal = scaleAndRotate(emptyBitmap, 1.0f, 90.0f);

        Paint paint = new Paint();
        
        // Each of the six rotated bullets is 30% of the screen width wide, with height from the
        // rotated aspect; if six rows would overflow the screen, the height becomes a sixth of it
        // and the width follows. Example: 1280x720 with a 200x50 rotated bitmap gives 384x96
        // bullets, a 576-high column, top 72, left 76 and centerX 460.
        int bulletWidth = (int) (DisplayManager.getScreenWidth() * 0.3f);
        int bulletHeight = (loadedBitmapFinal.getHeight() * bulletWidth) / loadedBitmapFinal.getWidth();
        if (bulletHeight * 6 > DisplayManager.getScreenHeight()){
            bulletHeight = DisplayManager.getScreenHeight() / 6;
            bulletWidth = (loadedBitmapFinal.getWidth() * bulletHeight ) / loadedBitmapFinal.getHeight();
        }
        int left = (int) (0.2f * bulletWidth);
        int top = (DisplayManager.getScreenHeight() - bulletHeight * 6)/2;
        
        int countLoaded = state.countLoaded();
        
        Rect rectDst = new Rect();
        for (int i=0;i<6;i++){
            rectDst.left = left;
            rectDst.top = i*bulletHeight + top;
            rectDst.right = rectDst.left + bulletWidth;
            rectDst.bottom = rectDst.top + bulletHeight;
            state.centerX = rectDst.right;
            if (i < 6 - countLoaded)
	            pCanvas.drawBitmap(loadedBitmapFinal, null, rectDst, paint);  
            else
                pCanvas.drawBitmap(emptyBitmapFinal, null, rectDst, paint);
        }
        
        loadedBitmapFinal.recycle();
        emptyBitmapFinal.recycle();
    }

    
    /**
     * Slot rects come from getChamberPosition, the same rects handleTapAt toggles, and only
     * chambers whose flag is true get a bullet drawn.
     */
    private void drawChamberSlots(Canvas pCanvas)
    {
        Bitmap bitmap = state.getCacheManager().getBitmap(R.drawable.chamber);
        
        Rect rectChamberPos = getCylinderRect();
        Paint paint = new Paint();
        pCanvas.drawBitmap(bitmap, null, rectChamberPos, paint);
        
        for (int i = 0; i < state.chambers.length; i++)
        {
            if (state.chambers[i])
            {
                Rect rectBullet = getChamberPosition(i);
                Bitmap bitmapBullet = state.getCacheManager()
                        .getBitmap(R.drawable.bullet3);
                pCanvas.drawBitmap(bitmapBullet, null, rectBullet, paint);
            }
         }        
    }
    
    private void drawSideBar(Canvas pCanvas)
    {
        Paint paint = new Paint();
        Rect rectSideBar = getSideBarRect();
        pCanvas.drawBitmap(GlobalResourceManager.getBitmap(R.drawable.aiming_mode_backbox), null, rectSideBar, paint);
    }
    
    /**
     * Sizes one cell of the bottom bar: 10% of the screen height, width by the bullet2 aspect; a
     * bar under a quarter of the screen width is widened to fill it and the height rescaled, then
     * the bar is capped at the screen width. Example: 1280x720, 40x80 bitmap, 6 chambers: 36x72
     * cells make a 216 bar, widened to 53x106 cells. The chamberCount > 0 test keeps the widening
     * from dividing by zero.
     */
    private Rect getChamberSize()
    {
        Bitmap bitmap = state.cacheManager.getBitmap(R.drawable.bullet2);
        
        int height = (int)(DisplayManager.getScreenHeight()*0.1f);
        int width = (height*bitmap.getWidth())/bitmap.getHeight();
        
        float maxWidth = DisplayManager.getScreenWidth()*0.25f;
        if (width*state.chamberCount < maxWidth && state.chamberCount>0){
            width = (int)(maxWidth / state.chamberCount);
            height = (width*bitmap.getHeight())/bitmap.getWidth();
        }
        
        float displayWidth = DisplayManager.getScreenWidth();
        if (width*state.chamberCount > displayWidth){
            width = (int)(displayWidth / state.chamberCount);
        }
        
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = width;
        rect.top = 0;
        rect.bottom = height;

        return rect;
    }
    
    /**
     * Any pPos other than 0 gives the bullet column, recomputed with drawCylinder's arithmetic so
     * taps line up with what is drawn.
     */
    public Rect getChamberRect(int pPos) // 0- bottom pos; 1- cylinder pos
    {
        Rect rectChamber = getChamberSize();
        
        Rect rect = new Rect();
    	if (pPos==0){
    	    rect.bottom = DisplayManager.getScreenHeight();
    	    rect.left = 0;
    	    rect.right = rectChamber.width() * state.chamberCount;
    	    rect.top = rect.bottom - rectChamber.height();
    	} else {
    	    Bitmap bitmap = state.getCacheManager().getBitmap(R.drawable.bullet2);
    	    Bitmap bitmapFinal = scaleAndRotate(bitmap, 1.0f, 90.0f); 
    	    
            int bulletWidth = (int) (DisplayManager.getScreenWidth() * 0.3f);
            int bulletHeight = (bitmapFinal.getHeight() * bulletWidth) / bitmapFinal.getWidth();
            if (bulletHeight * 6 > DisplayManager.getScreenHeight()){
                bulletHeight = DisplayManager.getScreenHeight() / 6;
                bulletWidth = (bitmapFinal.getWidth() * bulletHeight ) / bitmapFinal.getHeight();
            }
            int left = (int) (0.2f * bulletWidth);
            int top = (DisplayManager.getScreenHeight() - bulletHeight * 6)/2;
    	    
    	    rect.left = left;
    	    rect.top = top;
    	    rect.right = left + bulletWidth;
    	    rect.bottom = top + bulletHeight*6;
    	    
    	    bitmapFinal.recycle();
    	}
    	
    	return rect;

    }
    
    public GunPlay_Revolver_State getState()
    {
        return state;
    }

    @Override
    public void draw(Canvas pCanvas)
    {
        state.tick();
        
        long now = System.currentTimeMillis();

        if (state.getCacheManager() != null
                && state.getCacheManager().getStatus() == CacheManager.LOADED)
        {
            // If first time draw this frame, recycle snapshot
            if (!state.released)
            {
                // released makes the snapshot recycle happen only on the first loaded frame.
                state.released = true;
                if (state.snapshot != null && !state.snapshot.isRecycled())
                {
                    state.snapshot.recycle();
                }
            }
            
            pCanvas.drawColor(Color.BLACK);
            if (state.aimMode == 1){
                drawRevolver(pCanvas);
            }
            else
            {
                Rect rectGun = getGunRect(null);
                
                getGunRect(pCanvas);
                // During cooldownMillis after a hotspot spin, the frame strips are drawn only on
                // even ticks, so they blink.
                if (state.tickCount % 2 == 0 && now - state.lastActionTime <= state.cooldownMillis)
                    drawGunFrame(pCanvas);
                
                drawChambers(pCanvas);
                drawCylinderButton(pCanvas);
                drawChanceIndicator(pCanvas);
                
                // The flash comes last so it and its dark overlay lie above the gun and
                // indicators.
                drawMuzzleFlash(pCanvas, rectGun);
            }
            
            // Play the fire sound at the start of the cooldown
            if (state.fireInterval - state.cooldown == 0){
                // This difference is 0 only on the first frame after the listener sets cooldown to
                // fireInterval. The 200 ms sleep holds up this frame.
                state.fireInfo.playFireSound();
                GUtils.sleep(200);
            }
            
            // cooldown falls once per loaded frame and keeps going below zero; a touch trigger
            // pull is accepted at 1 or less, a shake only at 0 or less.
            state.cooldown--;
            // A loaded shot fired at cooldown 1 set pendingSpin instead; when the count reaches 0
            // a fresh cycle starts so that shot also gets its sound and flash.
            if (state.cooldown == 0 && state.pendingSpin)
            {
                state.pendingSpin = false;
                state.cooldown = state.fireInterval;
            }
        }
        else
        {
            GUtils.drawLoading(pCanvas, state);
        }
    }

    @Override
    public void init(GunPlayView view, GunInfo info)
    {
        this.view = view;
        // The state is created and given its gun before start() begins caching assets.
        state = new GunPlay_Revolver_State();
        touchListener = new GunPlay_Revolver_TouchListener(this);
        
        state.setGunInfo(info);
    }
    
    public boolean isRevolverGun(GunInfo gunInfo){
        return (gunInfo.resourceId == R.drawable.glock || gunInfo.resourceId == R.drawable.m1911
                || gunInfo.resourceId == R.drawable.colt_m4);
    }

    public Rect getSpinRect()   // above the chamber bar when it is wide, otherwise to its right
    {
        Rect rectChamberpos = getChamberRect(0);
        // The square's side is the larger of the bar height and 15% of the screen height. Example:
        // a 318-wide, 106-high bar on 1280x720 gives side 108 and, as 318 is under 640, x 371 to
        // 479 with the bottom on the screen edge.
        final int spinerSize = Math.max(rectChamberpos.height(), (int)(DisplayManager.getScreenHeight()*0.15f));
        if (rectChamberpos.right >= DisplayManager.getScreenWidth()/2)
        {
            rectChamberpos.bottom = rectChamberpos.top;
            rectChamberpos.top -= spinerSize;
            rectChamberpos.right = rectChamberpos.left + spinerSize;
        }
        else
        {
            Rect rectChamber =getChamberSize();
            rectChamberpos.left = rectChamberpos.right + rectChamber.width() ;
            rectChamberpos.right = rectChamberpos.left + spinerSize;

            rectChamberpos.top = rectChamberpos.bottom - spinerSize;
        }
        return rectChamberpos;
    }
    
    /**
     * Chamber centres lie on a circle of radius 0.615 of half the cylinder width, at 27 degrees
     * plus 60 per index; y is subtracted because screen y grows downward. Each chamber is a square
     * with half side 0.43 of the radius. Example: a 400-wide cylinder gives radius 123, chamber 0
     * about 110 right of and 56 above the centre.
     */
    public Rect getChamberPosition(int index)
    {
        Rect rect = getCylinderRect();

        float halfWidth = 0.615f * rect.width() / 2;
        float halfChamber = 0.43f * halfWidth;
        final double angle = (27.0f + index * 60) * Math.PI / 180;
        double posX = rect.centerX() + halfWidth * Math.cos(angle);
        double posY = rect.centerY() - halfWidth * Math.sin(angle);
        
        Rect rectResult = new Rect();
        rectResult.left = (int)(posX - halfChamber);
        rectResult.right = (int)(posX + halfChamber);
        rectResult.top = (int)(posY - halfChamber);
        rectResult.bottom = (int)(posY + halfChamber);
        
        return rectResult;
    }

    @Override
    public void start()
    {
        // The listener and draw check this manager's status before doing anything else.
        state.setCacheManager(new CacheManager());
        state.startCacheLoad();
    }

    @Override
    public Object getInputHandler()
    {
        return getTouchListener();
    }
    
    @Override
    public int getFrameInterval()
    {
        return 30;
    }
    
    /**
     * Right of the spin square, with a gap of a tenth of its height and width 10/6 of it: a 108
     * square gives a 10-pixel gap and a 180-wide rect.
     */
    public Rect getChanceRect()
    {
        Rect rectSpinner = getSpinRect();
        int size = rectSpinner.height();
        
        rectSpinner.left = rectSpinner.right + size/10;
        rectSpinner.right = (int) (rectSpinner.left + size * 10.0f/6);
        return rectSpinner ;

    }

    /**
     * Right and bottom are measured from the already moved left and top, so the m1911 hotspot is
     * 14% of the gun width wide. Any other gun keeps the whole gun rect as its hotspot.
     */
    public Rect getGunHotspot()
    {
        Rect rectGun = getGunRect(null);
       
        int height = rectGun.height(), width = rectGun.width();
        
        if (state.primaryInfo.resourceId== R.drawable.m1911){
            rectGun.left = (int) (rectGun.left + 0.54f*width);
            rectGun.right = (int) (rectGun.left + 0.14f * width);
            rectGun.top = (int) (rectGun.top + 0.19f * height);
            rectGun.bottom = (int) (rectGun.top + 0.23f * height);
        }
        
        if (state.primaryInfo.resourceId== R.drawable.glock){
            rectGun.left = (int) (rectGun.left + 0.43f*width);
            rectGun.right = (int) (rectGun.left + 0.16f * width);
            rectGun.top = (int) (rectGun.top + 0.15f * height);
            rectGun.bottom = (int) (rectGun.top + 0.24f * height);
        }
            
        if (state.primaryInfo.resourceId== R.drawable.colt_m4){
            rectGun.left = (int) (rectGun.left + 0.59f*width);
            rectGun.right = (int) (rectGun.left + 0.135f * width);
            rectGun.top = (int) (rectGun.top + 0.15f * height);
            rectGun.bottom = (int) (rectGun.top + 0.275f * height);
        }
               
        return rectGun;
    }
    
    public View.OnTouchListener getTouchListener()
    {
        return touchListener;
    }

    /**
     * Centre is midway between state.centerX and the right edge, at mid height; the half side is
     * 80% of the smaller of the room to the right and half the height. Example: 1280x720 with
     * centerX 460 gives 582..1158 by 72..648. Before any cylinder frame, centerX is half the
     * screen width.
     */
    public Rect getCylinderRect()
    {
        final float scale = 0.8f;

        int left = (DisplayManager.getScreenWidth() + state.centerX)/2;
        int top = DisplayManager.getScreenHeight()/2;

        int halfLen = (int) (Math.min(DisplayManager.getScreenWidth()-left,
                DisplayManager.getScreenHeight()-top) * scale);

        Rect rect = new Rect();
        rect.left = left - halfLen;
        rect.right = left + halfLen;
        rect.top = top - halfLen;
        rect.bottom = top + halfLen;

        return rect;
    }
    
    /**
     * A bottom-right square whose side is the gap right of the cylinder, rounded down to even: a
     * 122 gap gives x 1158..1280, y 598..720.
     */
    public Rect getSideBarRect()
    {
        Rect rectOfCylinder = getCylinderRect();

        int left = (DisplayManager.getScreenWidth() - rectOfCylinder.right)/2;

        Rect rect = new Rect();
        rect.left = DisplayManager.getScreenWidth() - left*2;
        rect.right = DisplayManager.getScreenWidth();
        rect.top = DisplayManager.getScreenHeight() - left*2;
        rect.bottom = DisplayManager.getScreenHeight();

        return rect;
    }
}
