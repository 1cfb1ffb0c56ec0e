/*
 * Draws a horizontal line between two x positions at a y coordinate kept inside a vertical range,
 * labelled with a power value. The label is formatted for the current BottomFragment.displayMode.
 * Callers move the line with setYCoordinate, swap its colour, and change its value or unit. The
 * Context-only constructor leaves every bound at zero, and drawing then shows a toast instead.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.calnolor.spectrumer.UnitEnum;

import java.util.Map;

/**
 * 红色的水平直线
 */
public class PowerRedLineView extends View {

    /**
     * Only the full constructor creates the two paints, so the colour setters rely on that
     * constructor having been used.
     */
    private Paint linePaint;
    private Paint textPaint;
    private final float startX;
    private final float stopX;
    private float y;
    private final float maximumY;
    private final float minimumY;
    private Double value;
    private UnitEnum unit = UnitEnum.UNIT_DBM;

    public PowerRedLineView(Context context) {
        super(context);
        startX = 0;
        stopX = 0;
        maximumY = 0;
        minimumY = 0;
    }

    public PowerRedLineView(Context context, AttributeSet attrs, float startX,
                     float stopX, float y, float maximumY, float minimumY, Double value, UnitEnum unit) {
        super(context, attrs);
        this.startX = startX;
        this.stopX = stopX;
        this.y = y;
        this.value = value;
        linePaint = new Paint();
        linePaint.setStyle(Style.STROKE);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(5);
        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(30);
        this.maximumY = maximumY;
        this.minimumY = minimumY;
        this.unit = unit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All four bounds near zero marks a view from the one-argument constructor; returning here
        // also keeps its unset paints from being used.
        if (startX <= 0.001f && stopX <= 0.001f && maximumY <= 0.001f && minimumY <= 0.001f){
            Toast.makeText(getContext(), getContext().getString(R.string.initialize_line_view), Toast.LENGTH_SHORT).show();
            return;
        }
        // Clamping writes back into y, so getYCoordinate later returns the clamped value: with
        // minimumY 100 and maximumY 600, a y of 50 becomes 100.
        if (y <= minimumY) {
            y = minimumY;
        } else if (y >= maximumY) {
            y = maximumY;
        }
        canvas.drawLine(startX, y, stopX, y, linePaint);
        // With no unit only the line is drawn, without a label.
        if (unit == null)
            return;
        Map<String, String> valueMap = Miscellaneous.getPowerValue(value, BottomFragment.displayMode, unit);
        // The value string is parsed and reformatted to two decimals, so 3.14159 shows as 3.14
        // followed by the unit, at x 120 and 10 pixels above the line.
        canvas.drawText(CommonUtil.dataFormat(Double.parseDouble(valueMap.get("value")), "#0.00") + valueMap.get("unit"), 120, y - 10, textPaint);
    }

    public void setYCoordinate(float y) {
        this.y = y;
    }

    public float getYCoordinate() {
        return y;
    }

    public void setGreenLine() {
        linePaint.setColor(Color.GREEN);
        textPaint.setColor(Color.GREEN);
    }

    public void setRedLine() {
        linePaint.setColor(Color.RED);
        textPaint.setColor(Color.RED);
    }

    /**
     * None of these setters calls invalidate, so a change shows on the next redraw.
     */
    public void setText(Double value) {
        this.value = value;
    }

    public void setUnit(UnitEnum unit) {
        this.unit = unit;
    }
}
