/*
 * Stand-in for CircleProgressView (at.grabner.circleprogress), which no registry here serves. A
 * view that draws a ring filled clockwise from the top to the share of 100 given by setValue, with
 * the value as a whole-number percentage in the middle.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    /**
     * The maximum is fixed at 100 in this stub, while the library's view lets it be changed.
     */
    private static final float MAX_VALUE = 100f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private float value;

    /**
     * Only the standard View attributes reach this stub, so its colours, bar width and text are
     * fixed; the library's view reads its own cpv_ layout attributes to set these.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.rgb(0x12, 0x96, 0xdb));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Values outside 0 to 100 are drawn as 0 or 100.
     */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(value, MAX_VALUE));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        ringBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        canvas.drawArc(ringBounds, -90, 360 * value / MAX_VALUE, false, barPaint);
        textPaint.setTextSize(size / 4);
        float baseline = ringBounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(Math.round(value) + "%", ringBounds.centerX(), baseline, textPaint);
    }
}
