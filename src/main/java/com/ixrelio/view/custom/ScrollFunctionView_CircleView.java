package com.ixrelio.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded top of the ScrollFunctionView panel, drawn behind it: the upper half of an oval in the
 * panel colour, standing on this view's bottom edge and centred on it. The panel sets the oval's
 * size while it is dragged.
 */
public class ScrollFunctionView_CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int minHeight;
    private int maxHeight;
    private float maxWidth;
    private float domeWidth;
    private float domeHeight;

    public ScrollFunctionView_CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * The dome is between minHeight and maxHeight high and at most maxWidth wide; it starts at
     * its largest.
     */
    public void initSize(int minHeight, int maxHeight, float maxWidth) {
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        domeHeight = maxHeight;
        domeWidth = maxWidth;
    }

    void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    void setDome(float width, float height) {
        domeWidth = Math.min(width, maxWidth);
        domeHeight = Math.max(minHeight, Math.min(height, maxHeight));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        oval.set(centerX - domeWidth / 2, bottom - domeHeight, centerX + domeWidth / 2, bottom + domeHeight);
        canvas.drawOval(oval, paint);
    }
}
