/*
 * Maps horizontal touches to a value from 0 to 20 and draws it as a filled track with a round
 * thumb. Every touch and every setProgress call goes through update, which clamps, redraws and
 * notifies the listener. valueAt maps a touch x to a value, and onDraw maps the value back to a
 * thumb x. Both use the same track, inset by the thumb radius at each end, so the two mappings
 * undo each other.
 */
package com.ixrelio.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider for the anti-loss sensitivity, from 0 at the left to 20 at the right. The
 * value follows the finger continuously, so the listener gets fractions such as 6.9.
 */
public class SensitivityBar extends View {
    private static final int MAX = 20;

    private static final int COLOR_TRACK = Color.parseColor("#cbcbcb");
    private static final int COLOR_PROGRESS = Color.parseColor("#d8b48f");

    public interface OnSensitivityChangeListener {
        /**
         * Called for every change: fromUser is false for setProgress; for a touch, isTouchDown is
         * true on the first contact and isTouchUp on release, both false while dragging.
         */
        void onSensitivityChanged(SensitivityBar seekBar, double progress, boolean fromUser,
                boolean isTouchDown, boolean isTouchUp);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also the inset at both track ends, so the whole thumb stays inside the view at 0 and at 20.
     */
    private final float thumbRadius;
    private double progress;
    private OnSensitivityChangeListener listener;

    public SensitivityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        paint.setStrokeWidth(4 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSeekBarChangeListener(OnSensitivityChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Values outside 0 to 20 are held at the nearest end.
     */
    public void setProgress(int progress) {
        update(progress, false, false, false);
    }

    private void update(double value, boolean fromUser, boolean isTouchDown, boolean isTouchUp) {
        // Clamping here covers touches beyond the track ends as well as setProgress; the listener
        // is called on each call, whether or not the clamped value differs from the previous one.
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onSensitivityChanged(this, progress, fromUser, isTouchDown, isTouchUp);
        }
    }

    private double valueAt(float x) {
        // With density 2 the thumb radius is 20 px, so in a 240 px wide view the track is 200 px.
        // Then x = 89 gives (89 - 20) / 200 * 20 = 6.9, and x = 10 gives -1, which update clamps
        // to 0.
        float trackWidth = getWidth() - 2 * thumbRadius;
        // Before layout, or in a view narrower than two thumbs, there is no track to divide by, so
        // the value stays as it is.
        if (trackWidth <= 0) {
            return progress;
        }
        return (x - thumbRadius) / trackWidth * MAX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                update(valueAt(event.getX()), true, true, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(valueAt(event.getX()), true, false, false);
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is reported like a release, so a gesture the parent ends still finishes
            // with isTouchUp true.
            case MotionEvent.ACTION_CANCEL:
                update(valueAt(event.getX()), true, false, true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float start = thumbRadius;
        float end = getWidth() - thumbRadius;
        // Inverse of valueAt: with the numbers above, 6.9 puts the thumb at 20 + 0.345 * 200 = 89
        // px.
        float thumbX = start + (float) (progress / MAX) * (end - start);

        paint.setColor(COLOR_TRACK);
        canvas.drawLine(start, centerY, end, centerY, paint);
        paint.setColor(COLOR_PROGRESS);
        canvas.drawLine(start, centerY, thumbX, centerY, paint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
    }
}
