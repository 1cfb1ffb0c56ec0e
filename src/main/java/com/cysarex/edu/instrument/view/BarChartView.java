/*
 * Draws five vertical bars rising from the bottom edge, sized as fractions of the view height and
 * coloured by level. Each onDraw takes a bar unit of width/25, rounded down, and updateBars
 * converts the four stored fractions into heights and colours.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

//竖状条形图
public class BarChartView extends View {
    public Paint[] barPaints = new Paint[4];
    public float viewWidth;
    public float viewHeight;
    public float barUnit;
    /**
     * One fraction of the view height per bar index 0 to 3.
     */
    public float[] percentages = new float[4];
    public float[] barHeights = new float[4];

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        for (int i = 0; i < 4; i++) {
            barPaints[i] = new Paint();
            barPaints[i].setAntiAlias(true);
        }
        for (int i = 0; i < 4; i++) {
            percentages[i] = 0.0f;
        }
    }

    public final void updateBars() {
        for (int i = 0; i < 4; i++) {
            barHeights[i] = viewHeight * percentages[i];
            // Below 0.1 green, below 0.2 yellow, otherwise red; 0.25 in a 200 px tall view gives a
            // 50 px red bar.
            if(percentages[i]<0.1){
                barPaints[i].setColor(Color.GREEN);
            }else if((percentages[i]<0.2)){
                barPaints[i].setColor(Color.YELLOW);
            }else{
                barPaints[i].setColor(Color.RED);
            }
        }
    }

    @Override
    public void onStartTemporaryDetach() {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        // Width 500 gives a unit of 20, so the five 60 px bars start at x 20, 120, 220, 320 and
        // 420.
        barUnit = (int) (viewWidth / 25);
        Log.d("20171018","width"+viewWidth+"height"+barUnit);
        viewHeight = getHeight();
        updateBars();
        canvas.drawRect(1 * barUnit, viewHeight - barHeights[0], 4 * barUnit, viewHeight, barPaints[0]);
        canvas.drawRect(6 * barUnit, viewHeight - barHeights[1], 9 * barUnit, viewHeight, barPaints[1]);
        canvas.drawRect(11 * barUnit, viewHeight - barHeights[2], 14 * barUnit, viewHeight, barPaints[2]);
        canvas.drawRect(16 * barUnit, viewHeight - barHeights[3], 19 * barUnit, viewHeight, barPaints[3]);
        // The fifth bar reuses index 3's height and paint, so it always matches the fourth.
        canvas.drawRect(21 * barUnit, viewHeight - barHeights[3], 24 * barUnit, viewHeight, barPaints[3]);
    }

    public void setPercentages(float[] percentages) {
        // Keeps the caller's array itself rather than a copy; it needs at least four entries.
        this.percentages = percentages;
    }
}
