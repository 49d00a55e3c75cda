package com.ixrelio.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Weighing gauge of WeighActivity: a horizontal bar filled from the left in proportion to the
 * weight, 0 to 50 kg, with a tick every 10 kg. A new weight is reached in a short animation.
 */
public class WeighBar extends View {
    private static final float MAX_WEIGHT = 50f;
    private static final long ANIMATION_MS = 300;

    private static final int COLOR_TRACK = Color.parseColor("#e0e0e0");
    private static final int COLOR_WEIGHT = Color.parseColor("#d8b48f");
    private static final int COLOR_TICK = Color.parseColor("#9e9e9e");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Weight currently drawn, in kg.
     */
    private float weight;
    private ValueAnimator animator;

    public WeighBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animates from the weight drawn now to kg; weights above 50 kg fill the bar.
     */
    public void setWeightViaAnimator(float kg) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(weight, Math.max(0f, Math.min(MAX_WEIGHT, kg)));
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(this::onWeightChanged);
        animator.start();
    }

    private void onWeightChanged(ValueAnimator animation) {
        weight = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_TRACK);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(COLOR_WEIGHT);
        canvas.drawRect(0, 0, width * weight / MAX_WEIGHT, height, paint);

        paint.setColor(COLOR_TICK);
        for (int kg = 10; kg < MAX_WEIGHT; kg += 10) {
            float x = width * kg / MAX_WEIGHT;
            canvas.drawLine(x, 0, x, height, paint);
        }
    }
}
