/*
 * Draws a scale of ticks around a fixed green centre line and turns horizontal drags into changes
 * of a float value, which the scale shows under that line. Each setter stores a field and redraws,
 * and the range setters also clamp the value again. onTouchEvent turns finger movement into a
 * value change through scaleGap and step(), clamps it and reports it to the listener; on release
 * it snaps the value to the nearest small tick. onDraw works back from the value to place the
 * ticks, and format() with decimals() gives every shown or reported number as many decimals as one
 * small tick needs.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Horizontal ruler picker. The value under the centre line is the current value; dragging moves the
 * scale. One large tick (with its label) covers scaleLimit, split into scaleCount small ticks that
 * are scaleGap pixels apart, so one small tick is scaleLimit / scaleCount. Values stay between
 * minScale and maxScale and snap to a small tick when the finger lifts.
 */
public class RulerView extends View {

    /**
     * onScrollResult reports the value while the scale moves, onEndResult the value it settled on.
     */
    public interface OnChooseResulterListener {
        void onEndResult(String result);

        void onScrollResult(String result);
    }

    private float minScale = 0f;
    private float maxScale = 100f;
    private float firstScale = 0f;
    private int scaleCount = 10;
    private int scaleGap = 18;
    private float scaleLimit = 10f;
    private int largeScaleStroke = 2;
    private int smallScaleStroke = 1;
    private String unit = "";

    private float currentValue;
    private float lastX;
    private OnChooseResulterListener listener;

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        scalePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        centerPaint.setColor(Color.GREEN);
        centerPaint.setStrokeWidth(3 * density);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        // Clamps the current value again so it fits the new range.
        setCurrentValue(currentValue);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        setCurrentValue(currentValue);
    }

    public void setFirstScale(float firstScale) {
        this.firstScale = firstScale;
        // The first value becomes the current value at once, clamped to the present range.
        setCurrentValue(firstScale);
    }

    public void setScaleCount(int scaleCount) {
        // Kept at 1 or more because step() divides by it and onDraw takes tick indexes modulo it.
        this.scaleCount = Math.max(1, scaleCount);
        invalidate();
    }

    public void setScaleGap(int scaleGap) {
        // Kept at 1 or more because drag distances and the count of visible ticks are divided by
        // it.
        this.scaleGap = Math.max(1, scaleGap);
        invalidate();
    }

    public void setScaleLimit(float scaleLimit) {
        this.scaleLimit = scaleLimit;
        invalidate();
    }

    public void setLargeScaleStroke(int largeScaleStroke) {
        this.largeScaleStroke = largeScaleStroke;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        this.listener = listener;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Value of one small tick.
     */
    private float step() {
        return scaleLimit / scaleCount;
    }

    private void setCurrentValue(float value) {
        // Every change of the value passes through here; with the default range 0 to 100, a value
        // of 104.7 becomes 100.
        currentValue = Math.max(minScale, Math.min(maxScale, value));
        invalidate();
    }

    /**
     * Digits after the point that one small tick needs: a tick of 0.1 gives 1, a tick of 1 or more
     * gives 0.
     */
    private int decimals() {
        // Float.toString gives the shortest decimal form. A step of 10 strips to 1E+1 with scale
        // -1, which max turns into 0.
        BigDecimal tick = new BigDecimal(Float.toString(step())).stripTrailingZeros();
        return Math.max(0, tick.scale());
    }

    private String format(float value) {
        // Rounds half up in decimal: with one decimal, 2.35f (string "2.35") becomes "2.4".
        return new BigDecimal(Float.toString(value)).setScale(decimals(), RoundingMode.HALF_UP).toPlainString();
    }

    private float snap(float value) {
        float tick = step();
        if (tick <= 0) {
            return value;
        }
        // Rounds to a whole number of ticks counted from minScale: with min 0 and tick 0.5, a
        // value of 2.3 gives round(4.6) = 5, so 2.5. The caller clamps the result afterwards.
        return Math.round((value - minScale) / tick) * tick + minScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the drag once the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move converts only its own x delta: 36 px to the left with scaleGap 18 and
                // a tick of 1 adds 2 to the value.
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // Dragging to the left brings larger values under the centre line.
                setCurrentValue(currentValue - dx / scaleGap * step());
                if (listener != null) {
                    listener.onScrollResult(format(currentValue));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both snap, then send the same string to both callbacks.
                setCurrentValue(snap(currentValue));
                if (listener != null) {
                    String result = format(currentValue);
                    listener.onScrollResult(result);
                    listener.onEndResult(result);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float tick = step();
        if (tick <= 0) {
            return;
        }
        // Index of the small tick nearest the centre, counted from minScale.
        long centerIndex = (long) Math.floor((currentValue - minScale) / tick);
        // The offset is the part of a tick by which the value lies past centerIndex, in pixels. A
        // value of 2.5 with min 0, tick 1 and gap 18 gives centerIndex 2 and offset 9, so tick 2
        // is drawn 9 px left of the centre.
        float offset = (currentValue - minScale - centerIndex * tick) / tick * scaleGap;
        // Counts the ticks that fit in half the width, plus two so that partly visible ticks at
        // both edges are drawn; a 360 px width with gap 18 gives 12 on each side.
        int visible = width / scaleGap / 2 + 2;
        for (long i = centerIndex - visible; i <= centerIndex + visible; i++) {
            float value = minScale + i * tick;
            // Ticks more than half a tick outside the range are not drawn.
            if (value < minScale - tick / 2 || value > maxScale + tick / 2) {
                continue;
            }
            float x = centerX + (i - centerIndex) * scaleGap - offset;
            // Because i counts ticks from minScale, large ticks fall at minScale plus whole
            // multiples of scaleLimit.
            boolean large = i % scaleCount == 0;
            scalePaint.setStrokeWidth(large ? largeScaleStroke : smallScaleStroke);
            float length = large ? height * 0.4f : height * 0.2f;
            canvas.drawLine(x, 0, x, length, scalePaint);
            if (large) {
                canvas.drawText(format(value), x, length + textPaint.getTextSize() + 4, textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, height * 0.5f, centerPaint);
        // The value with its unit is written at the bottom only when a unit has been set.
        if (unit.length() > 0) {
            canvas.drawText(format(currentValue) + unit, centerX, height - 4, textPaint);
        }
    }
}
