/*
 * Draws the ballistic knife on top of the plain knife processor it extends. init creates a
 * GunPlay_BallisticKnife_State and a GunPlay_BallisticKnife_TouchListener and also stores them in
 * the inherited state and touchListener fields, so inherited code uses the same objects. While a
 * throw is running, draw clears to black and slides the second bitmap left as time passes. It then
 * draws the blade and handle slices of the main bitmap separately. Once 2000 ms have passed, it
 * also draws the second bitmap at the bottom-left so it can be dragged back. Otherwise drawing
 * falls to the parent.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.GunInfo;

public class GunPlay_BallisticKnife_Processor extends GunPlay_Knife_Processor implements IProcessor {
	protected GunPlay_BallisticKnife_TouchListener ballisticTouchListener;
	protected GunPlay_BallisticKnife_State ballisticState;

	public GunPlay_BallisticKnife_Processor() {
	}

	@Override
	public void draw(Canvas canvas) {
		// throwStartTime is -1 when idle and holds a clock time once the touch listener starts a
		// throw, so a positive value means a throw is in flight or waiting to be picked up.
		if (ballisticState.throwStartTime > 0) {
			ballisticState.tick();

			long throwElapsed = System.currentTimeMillis()
					- ballisticState.throwStartTime;
			Paint paint = new Paint();

			canvas.drawColor(Color.BLACK);

			if (throwElapsed > 2000) {
				drawKnife(canvas);
			}

			Rect src = new Rect();
			Rect dst = ballisticState.getKnifeRect();
			// Flight speed is 1% of the knife width per millisecond; e.g. a 400 px wide knife
			// gives 4 px per ms, so the piece is 2000 px left of its start after 500 ms.
			float speed = dst.width() * 0.01f;
			// knifeBitmap2 is scaled by the same factor as knifeBitmap, so both images keep their
			// relative size.
			float scale = 1.0f * dst.width() / ballisticState.knifeBitmap.getWidth();
			dst.top += 0.545f * dst.height();
			dst.bottom = (int) (dst.top + scale * ballisticState.knifeBitmap2.getHeight());
			dst.left -= (speed * throwElapsed);
			dst.right = (int) (dst.left + scale * ballisticState.knifeBitmap2.getWidth());

			canvas.drawBitmap(ballisticState.knifeBitmap2, null, dst, paint);

			// Draw blade
			src.top = 0;
			// The blade slice is the top bladeHeightRatio of the bitmap; shifting its top down by
			// (pivotRatio - bladeHeightRatio) of the rect height puts its lower edge on the pivot
			// line, and the +1 overlaps the handle by one pixel.
			src.bottom = (int) (ballisticState.bladeHeightRatio * ballisticState.knifeBitmap
					.getHeight());
			src.left = 0;
			src.right = ballisticState.knifeBitmap.getWidth();
			dst = ballisticState.getKnifeRect();
			dst.top += (int) (dst.height() * (ballisticState.pivotRatio - ballisticState.bladeHeightRatio));
			dst.bottom = (int) (dst.top + ballisticState.getKnifeRect().height() * ballisticState.bladeHeightRatio + 1);
			canvas.drawBitmap(ballisticState.knifeBitmap, src, dst, paint);

			// Draw handle
			dst = ballisticState.getKnifeRect();
			// The handle is the part of the bitmap right of bladeXRatio and below pivotRatio,
			// mapped to the same fractions of the knife rectangle.
			dst.left = (int) (dst.left + ballisticState.bladeXRatio * dst.width());
			dst.top = (int) (dst.top + dst.height() * ballisticState.pivotRatio);

			src.left = (int) (ballisticState.bladeXRatio * ballisticState.knifeBitmap.getWidth());
			src.right = ballisticState.knifeBitmap.getWidth();
			src.top = (int) (ballisticState.knifeBitmap.getHeight() * ballisticState.pivotRatio);
			src.bottom = ballisticState.knifeBitmap.getHeight();

			canvas.drawBitmap(ballisticState.knifeBitmap, src, dst, paint);

		} else {
			super.draw(canvas);
		}
	}

	/**
	 * Same geometry as GunPlay_BallisticKnife_State.getDragRect: the bottom-left rest rectangle of
	 * knifeBitmap2, moved by the drag offset while dragging.
	 */
	private void drawKnife(Canvas canvas) {
		Rect dst = ballisticState.getKnifeRect2();
		if (ballisticState.dragging) {
			dst.left += ballisticState.movePoint.x - ballisticState.downPoint.x;
			dst.right += ballisticState.movePoint.x - ballisticState.downPoint.x;
			dst.top += ballisticState.movePoint.y - ballisticState.downPoint.y;
			dst.bottom += ballisticState.movePoint.y - ballisticState.downPoint.y;
		}
		
		canvas.drawBitmap(ballisticState.knifeBitmap2, null, dst, new Paint());
	}

	@Override
	public void init(GunPlayView view, GunInfo gunInfo) {
		// The inherited state and touchListener fields are pointed at the ballistic objects so
		// that super.draw and the parent code work on the same state as this class.
		this.view = view;
		ballisticState = new GunPlay_BallisticKnife_State();
		ballisticTouchListener = new GunPlay_BallisticKnife_TouchListener(this);
		ballisticState.setGunInfo(gunInfo);

		state = ballisticState;
		touchListener = ballisticTouchListener;
	}

	@Override
	public boolean isSupported(GunInfo info) {
		// Matches a single resource id; any other GunInfo returns false.
		int id = info.resourceId;
		if (id == 2130837655){
			return true;
		}
		return false;
	}

}
