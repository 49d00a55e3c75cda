package com.ixrelio.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Function panel of the Skytrek screen that the user drags down and up. At rest it shows its full
 * height; dragged down it slides out of the screen until only the minimum height is left. A
 * vertical drag that starts on a child button moves the panel too, and a tap still reaches the
 * child.
 *
 * Its colour is drawn by the bound ScrollFunctionView_CircleView, as a dome as high as the part
 * of the panel still on screen, and at least as wide as the screen; until bindViews the panel
 * fills its own area.
 */
public class ScrollFunctionView extends LinearLayout {

    public interface OnValuesChangedListener {
        /**
         * Called while the panel is dragged. color is the panel colour, fading to transparent as
         * the panel goes down; offset is the height of the panel still on screen in px; alpha
         * goes from 0 (full height) to 1 (minimum height).
         */
        void onValuesChanged(int color, int offset, float alpha);
    }

    private final Paint paint = new Paint();
    private final int touchSlop;
    private int bgColor = Color.WHITE;
    private int minHeight;
    private int screenWidth;
    private float imgOriginalRatio = 1f;
    private OnValuesChangedListener listener;
    private ScrollFunctionView_CircleView circleView;
    /**
     * How far the panel is dragged down, from 0 to its height minus minHeight.
     */
    private float offset;
    private float downY;
    private float lastY;

    public ScrollFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * Parsed with Color.parseColor, e.g. "#adaca8".
     */
    public void setBgColor(String color) {
        bgColor = Color.parseColor(color);
        if (circleView != null) {
            circleView.setColor(bgColor);
        }
        invalidate();
    }

    /**
     * Height in px that stays on screen when the panel is dragged fully down.
     */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * The dome is never narrower than the screen.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Width / height of the background image; the dome keeps this ratio.
     */
    public void setImgOriginalRatio(float imgOriginalRatio) {
        this.imgOriginalRatio = imgOriginalRatio;
    }

    public void setOnValuesChanged(OnValuesChangedListener listener) {
        this.listener = listener;
    }

    /**
     * bottomLayout holds circleView, which then draws this panel's colour; call after both are
     * laid out.
     */
    public void bindViews(RoundLinearLayout bottomLayout, ScrollFunctionView_CircleView circleView) {
        this.circleView = circleView;
        circleView.setColor(bgColor);
        // circleView may be wider than bottomLayout; its middle is moved to bottomLayout's middle,
        // wherever the layout placed it.
        circleView.setTranslationX((bottomLayout.getWidth() - circleView.getWidth()) / 2f - circleView.getLeft());
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(event.getRawY() - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates, because the panel itself moves under the finger.
                float y = event.getRawY();
                setOffset(offset + y - lastY);
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setOffset(float newOffset) {
        float range = Math.max(0, getHeight() - minHeight);
        offset = Math.max(0, Math.min(range, newOffset));
        setTranslationY(offset);

        float fraction = range == 0 ? 0 : offset / range;
        int visibleHeight = (int) (getHeight() - offset);
        if (circleView != null) {
            circleView.setDome(Math.max(screenWidth, visibleHeight * imgOriginalRatio), visibleHeight);
        }
        if (listener != null) {
            int alpha = (int) (255 * (1 - fraction));
            int color = Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
            listener.onValuesChanged(color, visibleHeight, fraction);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleView == null) {
            paint.setColor(bgColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
