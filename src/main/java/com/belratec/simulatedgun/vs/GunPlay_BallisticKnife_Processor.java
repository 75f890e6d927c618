package com.belratec.simulatedgun.vs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.GunInfo;

/**
 * Knife processor with a throw-and-retrieve mode. While a throw runs (throwStartTime > 0) this
 * class draws the whole frame; otherwise the parent knife drawing is used.
 */
public class GunPlay_BallisticKnife_Processor extends GunPlay_Knife_Processor implements IProcessor {
	protected GunPlay_BallisticKnife_TouchListener touchListener2;
	protected GunPlay_BallisticKnife_State state2;

	public GunPlay_BallisticKnife_Processor() {
	}

	@Override
	public void draw(Canvas canvas) {
		// throwStartTime is -1 when idle and holds the throw start in ms while a throw runs.
		if (state2.throwStartTime > 0) {
			state2.tick();

			long throwCurrentTime = System.currentTimeMillis()
					- state2.throwStartTime;
			Paint paint = new Paint();

			canvas.drawColor(Color.BLACK);

			// After 2000 ms the knife shows again at the bottom-left so it can be dragged back.
			// The touch listener uses the same 2000 ms threshold.
			if (throwCurrentTime > 2000) {
				drawKnife(canvas);
			}

			Rect src = new Rect();
			Rect dst = state2.getKnifeRect();
			// The thrown part moves left by 1% of the knife width per ms. For example, a 400 px
			// wide knife moves 4 px/ms, which is 2000 px after 500 ms.
			float interval = dst.width() * 0.01f;
			// knifeBitmap2 is scaled by the knifeBitmap width factor so both images stay in
			// proportion.
			float scale = 1.0f * dst.width() / state2.knifeBitmap.getWidth();
			dst.top += 0.545f * dst.height();
			dst.bottom = (int) (dst.top + scale * state2.knifeBitmap2.getHeight());
			dst.left -= (interval * throwCurrentTime);
			dst.right = (int) (dst.left + scale * state2.knifeBitmap2.getWidth());

			canvas.drawBitmap(state2.knifeBitmap2, null, dst, paint);

			// Draw blade
			src.top = 0;
			// The blade uses only the top bladeHeightRatio of the knife bitmap.
			src.bottom = (int) (state2.bladeHeightRatio * state2.knifeBitmap
					.getHeight());
			src.left = 0;
			src.right = state2.knifeBitmap.getWidth();
			dst = state2.getKnifeRect();
			dst.top += (int) (dst.height() * (state2.pivotRatio - state2.bladeHeightRatio));
			dst.bottom = (int) (dst.top + state2.getKnifeRect().height() * state2.bladeHeightRatio + 1);
			canvas.drawBitmap(state2.knifeBitmap, src, dst, paint);

			// Draw handle
			dst = state2.getKnifeRect();
			// The handle starts at bladeXRatio across and pivotRatio down in both the bitmap and
			// the screen rect.
			dst.left = (int) (dst.left + state2.bladeXRatio * dst.width());
			dst.top = (int) (dst.top + dst.height() * state2.pivotRatio);

			src.left = (int) (state2.bladeXRatio * state2.knifeBitmap.getWidth());
			src.right = state2.knifeBitmap.getWidth();
			src.top = (int) (state2.knifeBitmap.getHeight() * state2.pivotRatio);
			src.bottom = state2.knifeBitmap.getHeight();

			canvas.drawBitmap(state2.knifeBitmap, src, dst, paint);

		} else {
			super.draw(canvas);
		}
	}

	private void drawKnife(Canvas canvas) {
		Rect dst = state2.getKnifeRect2();
		if (state2.dragging) {
			dst.left += state2.movePoint.x - state2.downPoint.x;
			dst.right += state2.movePoint.x - state2.downPoint.x;
			dst.top += state2.movePoint.y - state2.downPoint.y;
			dst.bottom += state2.movePoint.y - state2.downPoint.y;
		}
		
		canvas.drawBitmap(state2.knifeBitmap2, null, dst, new Paint());
	}

	@Override
	public void init(GunPlayView view, GunInfo gunInfo) {
		this.view = view;
		state2 = new GunPlay_BallisticKnife_State();
		touchListener2 = new GunPlay_BallisticKnife_TouchListener(this);
		state2.setGunInfo(gunInfo);

		// The parent's state and touchListener point at the same subclass objects, so inherited
		// code sees the ballistic fields.
		state = state2;
		touchListener = touchListener2;
	}

	@Override
	public boolean isSupported(GunInfo info) {
		int id = info.resourceId;
		if (id == 2130837655){
			return true;
		}
		return false;
	}

}
