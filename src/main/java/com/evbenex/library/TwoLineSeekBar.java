package com.evbenex.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar over a range in steps. The first line is the whole track; the second runs from the base
 * value to the thumb.
 */
public class TwoLineSeekBar extends View {

    public interface OnSeekChangeListener {
        /** Called when the thumb moves or setValue sets it; the second value is the range's end. */
        void onProgressChanged(float absoluteMinValue, float absoluteMaxValue);

        /** Called when the finger lifts. */
        void onStopTracking(float absoluteMinValue, float absoluteMaxValue);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Until setSeekRange runs, the range is 0 to 100 in steps of 1, with the thumb and base at 0.
     */
    private float min = 0, max = 100, base = 0, step = 1, value = 0;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        valuePaint.setColor(Color.rgb(255, 152, 0));
        valuePaint.setStrokeWidth(4 * density);
    }

    /**
     * Needs max above min, since toX divides by max - min, and a step above 0, since setValue
     * divides by it. The thumb goes to base as it is, neither clamped nor rounded, and the
     * listener is not told.
     */
    public void setSeekRange(float min, float max, float base, float step) {
        this.min = min;
        this.max = max;
        this.base = base;
        this.step = step;
        value = base;
        invalidate();
    }

    /** Puts the thumb back on the base value without telling the listener. */
    public void reset() {
        value = base;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return value;
    }

    /** Clamps the value to the range, rounds it to the nearest step and tells the listener. */
    public void setValue(float newValue) {
        float clamped = Math.max(min, Math.min(max, newValue));
        // Steps count from min, and the outer min catches a rounding past max. With min 0, max
        // 100, step 40: 90 gives 80; 100 gives round(2.5) = 3, so 120, held at 100.
        value = Math.min(max, min + Math.round((clamped - min) / step) * step);
        invalidate();
        if (listener != null) listener.onProgressChanged(value, max);
    }

    private float trackStart() {
        // Inset by half the height at each end, so the thumb, of radius height / 4, fits at min
        // and max.
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackWidth() {
        // At least 1, so toX and onTouchEvent never divide by zero before layout.
        return Math.max(1, getWidth() - getPaddingRight() - getHeight() / 2f - trackStart());
    }

    private float toX(float v) {
        return trackStart() + (v - min) / (max - min) * trackWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(toX(min), y, toX(max), y, trackPaint);
        // Drawn from base, so for a value below base it runs to the left.
        canvas.drawLine(toX(base), y, toX(value), y, valuePaint);
        canvas.drawCircle(toX(value), y, getHeight() / 4f, valuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // A touch beyond the track ends gives a value outside the range; setValue clamps it.
        float touched = min + (event.getX() - trackStart()) / trackWidth() * (max - min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: the touch point sets the value at once
            case MotionEvent.ACTION_MOVE:
                setValue(touched);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTracking(value, max);
                return true;
        }
        return false;
    }
}
