package com.ixrelio.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Weighing gauge of WeighActivity for Skytrek devices: a half ring, left to right, filled in
 * proportion to the weight, 0 to 50 kg. A new weight is reached in a short animation.
 */
public class WeighBarForSkytrek extends View {
    private static final float MAX_WEIGHT = 50f;
    private static final long ANIMATION_MS = 300;

    private static final int COLOR_TRACK = Color.parseColor("#cbcbcb");
    private static final int COLOR_WEIGHT = Color.parseColor("#adaca8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    /**
     * Weight currently drawn, in kg.
     */
    private float weight;
    private ValueAnimator animator;

    public WeighBarForSkytrek(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Animates from the weight drawn now to kg; weights above 50 kg fill the ring.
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

    /**
     * The half ring sits on the bottom edge, as wide as the view allows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        float radius = Math.min(getWidth() / 2f - inset, getHeight() - 2 * inset);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() - inset;
        arc.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paint.setColor(COLOR_TRACK);
        canvas.drawArc(arc, 180f, 180f, false, paint);
        paint.setColor(COLOR_WEIGHT);
        canvas.drawArc(arc, 180f, 180f * weight / MAX_WEIGHT, false, paint);
    }
}
