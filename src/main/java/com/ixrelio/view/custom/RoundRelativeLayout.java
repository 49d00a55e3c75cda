package com.ixrelio.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background and children are clipped to a rectangle with rounded corners of
 * 10 dp.
 */
public class RoundRelativeLayout extends RelativeLayout {
    private static final float RADIUS_DP = 10f;

    private final Path clipPath = new Path();
    private final float radius;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        // Without a background a ViewGroup skips draw(), so the children would not be clipped.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }
}
