/*
 * Draws three vertical bars rising from the bottom edge, sized and coloured from entries 5 to 7 of
 * percentages. Each onDraw reads the current size and takes a bar unit of width/15, rounded down.
 * It then lets updateBars turn each fraction into a height and a colour.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BarChartGPS extends View{
    public Paint[] barPaints = new Paint[3];
    public float viewWidth;
    public float viewHeight;
    public float barUnit;
    /**
     * Holds eight entries but only indexes 5 to 7 are drawn; an array passed to setPercentages
     * must have at least eight entries.
     */
    public float[] percentages = new float[8];
    public float[] barHeights = new float[3];

    public BarChartGPS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        for (int i = 0; i < 3; i++) {
            barPaints[i] = new Paint();
            barPaints[i].setAntiAlias(true);
        }
        for (int i = 0; i < 3; i++) {
            percentages[i] = 0.0f;
        }
    }

    public final void updateBars() {
        for (int i = 0; i < 3; i++) {
            barHeights[i] = viewHeight * percentages[i+5];
            // Below 0.1 green, below 0.2 yellow, otherwise red; a fraction of 0.15 in a 300 px
            // tall view gives a 45 px yellow bar.
            if(percentages[i+5]<0.1){
                barPaints[i].setColor(Color.GREEN);
            }else if((percentages[i+5]<0.2)){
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
        // Width 300 gives a unit of 20, so the bars span x 20–80, 120–180 and 220–280.
        barUnit = (int) (viewWidth / 15);
        Log.d("20171018","width"+viewWidth+"height"+barUnit);
        viewHeight = getHeight();
        updateBars();
        canvas.drawRect(1 * barUnit, viewHeight - barHeights[0], 4 * barUnit, viewHeight, barPaints[0]);
        canvas.drawRect(6 * barUnit, viewHeight - barHeights[1], 9 * barUnit, viewHeight, barPaints[1]);
        canvas.drawRect(11 * barUnit, viewHeight - barHeights[2], 14 * barUnit, viewHeight, barPaints[2]);
        Log.d("20171024","height0:"+barHeights[0]+"  paints0:"+barPaints[0]);
        Log.d("20171024","height1:"+barHeights[1]+"  paints1:"+barPaints[1]);
        Log.d("20171024","height2:"+barHeights[2]+"  paints2:"+barPaints[2]);

    }

    public void setPercentages(float[] percentages) {
        // Keeps the caller's array itself, so later changes to it show on the next draw.
        this.percentages = percentages;
    }
}
