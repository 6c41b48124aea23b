/*
 * Draws a 270-degree stroked arc that a repeating one-second ValueAnimator turns from 0 to 360
 * degrees; each animation frame stores the angle and invalidates, so draw applies the new angle.
 * onBoundsChange sizes the stroke and a centred square arc box from the shorter side of the
 * bounds, and draw paints nothing until that box has area. stop cancels the animation and resets
 * the angle to 0, so a stopped arc shows at its starting position.
 */
package com.beldano.sdk.ui.view.progress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: an arc that turns once a second while started.
 */
public class ProgressDrawable extends Drawable implements Animatable {

    /**
     * One full turn every 1000 ms.
     */
    private static final int DURATION = 1000;
    /**
     * The remaining 90-degree gap is what makes the rotation visible.
     */
    private static final float SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float rotation;

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        animator.setDuration(DURATION);
        // Repeats until stop cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void start() {
        // Calling start on an animator that is already started would restart the turn from 0, so
        // repeated start calls are ignored.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float size = Math.min(bounds.width(), bounds.height());
        // The stroke is a tenth of the shorter side, at least 1 px: a 48 px side gives 4.8 px, and
        // half = (48 - 4.8) / 2 = 21.6, so the 43.2 px arc box keeps the whole stroke inside the
        // bounds.
        float stroke = Math.max(1f, size / 10f);
        paint.setStrokeWidth(stroke);
        float half = (size - stroke) / 2f;
        arcRect.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                bounds.exactCenterX() + half, bounds.exactCenterY() + half);
    }

    @Override
    public void draw(Canvas canvas) {
        // The box is empty until the first bounds change, so nothing is drawn before then.
        if (arcRect.isEmpty()) return;
        canvas.save();
        // save and restore keep the rotation from affecting anything drawn on this canvas
        // afterwards.
        canvas.rotate(rotation, arcRect.centerX(), arcRect.centerY());
        canvas.drawArc(arcRect, 0, SWEEP, false, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the arc is painted, and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
