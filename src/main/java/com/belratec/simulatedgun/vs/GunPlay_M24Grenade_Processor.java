/*
 * Draws the grenade game once per frame at a 30 ms interval. start() creates a new CacheManager,
 * and draw shows a loading screen until its status is LOADED. The state's stage moves from 0
 * (idle) to 1 (flying after a touch), then to 2 (armed) once the aim line is long enough. Each
 * frame layers the aim line, the cropped gun image, the flight slice, the grenade and the
 * countdown; while exploding, only the countdown and white flash are drawn. Called with a null
 * canvas, layoutBackground and drawGrenade only compute rects, which drawAimLine and the touch
 * listener's hit test (through getGrenadeRect) rely on.
 */
package com.belratec.simulatedgun.vs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.belratec.gunlib.DisplayManager;
import com.belratec.gunlib.GUtils;
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.CacheManager;
import com.belratec.simulatedgun.GunInfo;
import com.belratec.simulatedgun.R;

public class GunPlay_M24Grenade_Processor implements IProcessor {

    private GunPlayView view;

    private GunPlay_M24Grenade_State state;

    private GunPlay_M24Grenade_TouchListener touchListener;

    /**
     * These rects are reused from frame to frame instead of being allocated per draw; aimLineRect
     * and screenRect are replaced by the rect fitBitmap returns.
     */
    private Rect aimLineRect = new Rect();

    private Paint paint = new Paint();

    private Rect screenRect = new Rect();

    private Rect sourceRect = new Rect();

    private Rect destRect = new Rect();

    private Rect flightSourceRect = new Rect();

    private Rect flightRect = new Rect();

    public GunPlay_M24Grenade_State getState() {
        return state;
    }

    @Override
    public void init(GunPlayView gunPlayView, GunInfo gunInfo) {
        this.view = gunPlayView;
        this.state = new GunPlay_M24Grenade_State();
        this.touchListener = new GunPlay_M24Grenade_TouchListener(this);
        this.state.setGunInfo(gunInfo);
    }

    public boolean matches(GunInfo gunInfo) {
        return gunInfo.resourceId == R.drawable.grenade;
    }

    @Override
    public int getFrameInterval() {
        // 30 ms per frame is about 33 frames per second.
        return 30;
    }

    @Override
    public void start() {
        // A new CacheManager restarts loading, so draw and touch input wait for LOADED again after
        // every start.
        this.state.setCacheManager(new CacheManager());
        this.state.startCacheLoad();
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public Object getInputHandler() {
        return this.getTouchListener();
    }

    @Override
    public void draw(Canvas canvas) {
        state.tick();
        long now = System.currentTimeMillis();
        if (state.getCacheManager() == null || state.getCacheManager().getStatus() != CacheManager.LOADED) {
            GUtils.drawLoading(canvas, state);
            return;
        }
        // released is set before the snapshot is recycled, so this runs only on the first loaded
        // frame of each state.
        if (!state.released) {
            state.released = true;
            if (state.snapshot != null && !state.snapshot.isRecycled()) {
                state.snapshot.recycle();
            }
        }
        //去掉背景
        canvas.drawColor(Color.BLACK);
        if (state.isExploding()) {
            //爆炸中，直接动画即可，不需要其他图层干扰
            drawCountdown(canvas);
            return;
        }

        //拉弦状态
        if (state.stage == 2) {
            // The limit is getResetSeconds, 8 s with baseLevel 1. Between 5 and 10 s, isExploding
            // makes draw return before reaching this check, so in practice the reset happens on
            // the first frame at or after 10 s.
            long armedElapsed = now - state.releaseTime;
            if (state.releaseTime > 0 && armedElapsed > state.getResetSeconds() * 1000) {
                state.reset();
            }
        }
        drawAimLine(canvas);
        Rect gunRect = layoutBackground(canvas);
        animateFlight(canvas, gunRect);
        drawGrenade(canvas);
        drawCountdown(canvas);
    }

    /**
     * passed counts whole seconds since release, and lastPassed counts them at the previous frame.
     * A tick plays whenever the count advances while still under the fuse, and the explosion sound
     * and a 500 ms vibration play when it reaches the fuse exactly. With lastUpdateTime at -1,
     * lastPassed is far negative, so the first frame always counts as a step forward.
     */
    private void drawCountdown(Canvas canvas) {
        if (state.releaseTime <= 0) return;
        long now = System.currentTimeMillis();
        long passed = (now - state.releaseTime) / 1000;
        long lastPassed = (state.lastUpdateTime - state.releaseTime) / 1000;
        boolean timeForwards = passed > lastPassed;
        boolean inArmLifetime = passed < state.getFuseSeconds();
        if (timeForwards) {
            if (passed == state.getFuseSeconds()) {
                state.info.playSound(state.explodeSoundId, 0);
                GUtils.vibrate(500L);
            } else if (inArmLifetime) {
                state.info.playSound(state.tickSoundId, 0);
            }
        }
        if (passed >= state.getFuseSeconds() && passed < state.getResetSeconds()) {
            //白化并消退
            long totalElapse = 1000 * 3 / 2;
            long edgePos = now - state.releaseTime - state.getFuseSeconds() * 1000;
            long expire = edgePos - totalElapse;
            long alpha = 1000 - 1000 * Math.abs(expire) / totalElapse;
            Paint whitePaint = new Paint();
            whitePaint.setAntiAlias(true);
            whitePaint.setColor(Color.WHITE);
            whitePaint.setAlpha(alpha > 255 ? 255 : (int) alpha);
            canvas.drawPaint(whitePaint);
        }
        // The digit blinks: it shows during the first 500 ms of each second. seconds counts down
        // from 5 to 1, green above 3 and red at 3 or below, and the baseline sits half the
        // text-bounds height below the screen's middle.
        if (inArmLifetime && (now - state.releaseTime) % 1000 < 500) {
            int w = DisplayManager.getScreenWidth();
            int h = DisplayManager.getScreenHeight();
            int textSize = h * 3 / 10;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            long seconds = state.getFuseSeconds() - passed;
            int color;
            if (seconds > 3) {
                color = Color.GREEN;
            } else {
                color = Color.RED;
            }
            paint.setColor(color);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            String text = String.valueOf(seconds);
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            float textHorCenter = w / 2;
            int textBottom = h / 2 + rect.height() / 2;
            canvas.drawText(text, textHorCenter, textBottom, paint);
        }
        // Stored last, so the next frame's lastPassed compares against this one.
        state.lastUpdateTime = now;
    }

    /**
     * Draws nothing once 1000 ms have passed since startTime; after reset, startTime is -1, so
     * elapse is huge and the method returns at once. The pull sound plays once after 800 ms,
     * before the stage check, so it also plays when the stage has already moved to 2.
     */
    private Rect animateFlight(Canvas canvas, Rect startRect) {
        long now = System.currentTimeMillis();
        long elapse = now - state.startTime;
        long duration = 1000;
        if (elapse > duration) {
            return null;
        }
        if (elapse > duration * 0.8f && !state.soundPlayed) {
            state.soundPlayed = true;
            state.info.playSound(state.pullSoundId, 0);
        }
        //只在飞行状态下绘制
        if (state.stage != 1) {
            return null;
        }
        // Only the slice of the gun image from xRatio (0.94) to the right edge flies. The
        // destination keeps startRect's right edge with its left moved by the same ratio, so
        // source and destination widths match.
        flightSourceRect.set((int) (state.xRatio * state.gunImage.getWidth()), 0, state.gunImage.getWidth(), state.gunImage.getHeight());
        flightRect.set(startRect);
        flightRect.left = (int) (flightRect.left + state.xRatio * flightRect.width());
        float rightPos = 2 * DisplayManager.getScreenWidth();
        float distance = rightPos - flightRect.left;
        // Position and angle grow linearly with elapse: x travels to twice the screen width, y
        // travels to targetY with integer arithmetic, and the rotation reaches spinAngle degrees
        // at 1000 ms.
        float horMovement = distance * elapse / duration;
        long verMovement = (state.targetY - flightRect.top) * elapse / duration;
        float left = flightRect.left + horMovement;
        float top = flightRect.top + verMovement;
        // right and bottom are set before left and top, so width() and height() still give the old
        // size.
        flightRect.right = (int) left + flightRect.width();
        flightRect.left = (int) (left);
        flightRect.bottom = (int) top + flightRect.height();
        flightRect.top = (int) (top);
        float angle = elapse * state.spinAngle / duration;
        Paint paint = new Paint();
        canvas.save();
        canvas.rotate(angle, flightRect.centerX(), flightRect.centerY());
        canvas.drawBitmap(state.gunImage, flightSourceRect, flightRect, paint);
        canvas.restore();
        return startRect;
    }

    private Rect throwRect = new Rect();

    /**
     * Stage 0 shows no grenade. The grenade is 10% of the gun rect's width, placed at scaleRatio
     * of that width plus the committed and live drag offsets on x, and at 30% of the height plus
     * the offsets on y; its height keeps the bitmap's aspect. A null canvas only computes the
     * rect.
     */
    private Rect drawGrenade(Canvas canvas) {
        if (state.stage == 0) {
            return null;
        }
        Bitmap grenade = state.grenadeImage;
        final Rect gunRect = layoutBackground(null);
        throwRect.set(gunRect);
        int targetWidth = (int) (throwRect.width() * 0.1f);

        throwRect.left = (int) (throwRect.left + (state.scaleRatio * throwRect.width() + state.offsetX + state.dragDx));
        throwRect.right = throwRect.left + targetWidth;

        float ratio = targetWidth * 1.0f / grenade.getWidth();
        throwRect.top = (int) (throwRect.top + (0.3f * throwRect.height() + state.offsetY + state.dragDy));
        throwRect.bottom = (int) (throwRect.top + ratio * grenade.getHeight());
        return GUtils.fitBitmap(throwRect, grenade, canvas, 0);
    }

    /**
     * The line starts at aimRatio across the gun rect, at its vertical centre, and ends at the
     * grenade's horizontal centre, 35% down its height. A flat rect as long as that distance, 10%
     * of the gun's height thick and centred on startY, is drawn with the canvas rotated about the
     * start point so it points at the grenade.
     */
    private Rect drawAimLine(Canvas canvas) {
        if (state.stage == 0) {
            return null;
        }
        Rect grenadeRect = drawGrenade(null);
        final Rect gunRect = layoutBackground(null);
        if (grenadeRect == null || gunRect == null) {
            return null;
        }
        final int startX = (int) (gunRect.left + state.aimRatio * gunRect.width());
        final int startY = gunRect.centerY();
        final int endX = grenadeRect.centerX();
        final int endY = (int) (grenadeRect.top + grenadeRect.height() * 0.35f);
        final int horOffset = endX - startX;
        final int verOffset = endY - startY;
        if (horOffset == 0 && verOffset == 0) {
            return null;
        }
        final float angle;
        // A vertical line is handled apart; atan2 keeps the side of the others.
        if (horOffset == 0) {
            angle = 90f * Math.signum(verOffset);
        } else {
            angle = (float) (180f / Math.PI * Math.atan2(verOffset, horOffset));
        }
        final double distance = Math.sqrt(verOffset * verOffset + horOffset * horOffset);
        float minHeight = gunRect.height() * 0.1f;
        aimLineRect.left = startX;
        aimLineRect.top = (int) (startY - minHeight / 2f);
        aimLineRect.right = (int) (aimLineRect.left + distance);
        aimLineRect.bottom = (int) (aimLineRect.top + minHeight);
        canvas.save();
        canvas.rotate(angle, startX, startY);
        aimLineRect = GUtils.fitBitmap(aimLineRect, state.trajectoryImage, canvas, 3);
        canvas.restore();

        // Arming needs the line to reach 20% of the screen width, for example 216 px on a 1080 px
        // wide screen; until then the stage stays 1.
        if (state.stage != 2
                && distance >= DisplayManager.getScreenWidth() * 0.2f) {
            state.stage = 2;
            //记录拉弦时间，8秒后恢复还原
            state.releaseTime = System.currentTimeMillis();
        }
        return aimLineRect;
    }

    /**
     * 注意，该方法返回值并不一定是背景的大小
     * @param canvas 传递canvas则会画出来，否则不画
     */
    private Rect layoutBackground(Canvas canvas) {
        // The gun image is fitted into the left 70% of the screen at full height. After stage 0,
        // source and destination are both cut to scaleRatio (98.5%) of their width, so a 1000 px
        // destination draws 985 px. The full fitted rect is still returned.
        int gunWidth = (int) (0.7f * DisplayManager.getScreenWidth());
        screenRect.left = 0;
        screenRect.top = 0;
        screenRect.right = gunWidth;
        screenRect.bottom = DisplayManager.getScreenHeight();
        screenRect = GUtils.fitBitmap(screenRect, state.gunImage, null, 1);
        //实际图片的裁剪区域
        sourceRect.set(0, 0, state.gunImage.getWidth(), state.gunImage.getHeight());
        //实际绘制到canvas上的区域
        destRect.set(screenRect);
        //确定裁剪区域
        if (state.stage != 0) {
            sourceRect.right = (int) (sourceRect.left + state.scaleRatio * sourceRect.width());
            destRect.right = (int) (destRect.left + state.scaleRatio * destRect.width());
        }
        if (canvas != null) {
            canvas.drawBitmap(state.gunImage, sourceRect, destRect, paint);
        }
        return screenRect;
    }

    /**
     * Returns null in stage 0, so the touch listener can't start a drag before a throw.
     */
    public Rect getGrenadeRect() {
        return drawGrenade(null);
    }
}
