/*
 * Draws one of three pictures chosen by a single state field. showLoading starts a repeating
 * animator whose updates store the arc's start angle and redraw; showResult stops it and switches
 * to the result drawing. Both calls cancel any running animator first, and detaching from the
 * window cancels it too. onDraw centres a square with the smaller side, less twice the stroke
 * width, and draws every shape inside it.
 */
package com.ixrelio.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Registration result of AddDeviceActivity: a turning arc while loading, then a full circle with a
 * tick (success) or a cross (failure). Shows nothing before showLoading.
 */
public class LoadingSuccessAndFailedView extends View {
    /**
     * STATE_NONE draws nothing; only showLoading and showResult move the state away from it.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    private static final int COLOR_LOADING = Color.parseColor("#d8b48f");
    private static final int COLOR_SUCCESS = Color.parseColor("#4caf50");
    private static final int COLOR_FAILED = Color.parseColor("#f44336");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private int state = STATE_NONE;
    /**
     * Start angle of the loading arc, turned by the animator.
     */
    private float startAngle;
    private ValueAnimator animator;

    public LoadingSuccessAndFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is 4 dp in pixels, for example 12 px at density 3. onDraw also uses it
        // as the inset.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Starts the turning arc, one turn per second, until showResult.
     */
    public void showLoading() {
        // Cancelling first means a second showLoading replaces the animator instead of adding
        // another one that drives startAngle.
        stopAnimator();
        state = STATE_LOADING;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAngleChanged);
        animator.start();
        invalidate();
    }

    public void showResult(boolean success) {
        stopAnimator();
        state = success ? STATE_SUCCESS : STATE_FAILED;
        invalidate();
    }

    private void onAngleChanged(ValueAnimator animation) {
        startAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_NONE) {
            return;
        }
        // Worked example: a 200x120 view with a 12 px stroke gives size 96, left 52 and top 12.
        // The circle spans 52..148 by 12..108, and the stroke stays inside the view.
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        circle.set(left, top, left + size, top + size);

        if (state == STATE_LOADING) {
            paint.setColor(COLOR_LOADING);
            // A 270 degree arc leaves a 90 degree gap, which turns with startAngle.
            canvas.drawArc(circle, startAngle, 270f, false, paint);
            return;
        }
        paint.setColor(state == STATE_SUCCESS ? COLOR_SUCCESS : COLOR_FAILED);
        canvas.drawOval(circle, paint);
        if (state == STATE_SUCCESS) {
            // Tick: down from the left to the lower middle, then up to the right.
            canvas.drawLine(left + size * 0.27f, top + size * 0.52f,
                    left + size * 0.44f, top + size * 0.68f, paint);
            canvas.drawLine(left + size * 0.44f, top + size * 0.68f,
                    left + size * 0.74f, top + size * 0.36f, paint);
        } else {
            // The cross runs corner to corner across the middle third of the square.
            canvas.drawLine(left + size * 0.33f, top + size * 0.33f,
                    left + size * 0.67f, top + size * 0.67f, paint);
            canvas.drawLine(left + size * 0.67f, top + size * 0.33f,
                    left + size * 0.33f, top + size * 0.67f, paint);
        }
    }
}
