/*
 * Draws a horizontal battery icon centred in the view. It has a white rounded outline, a cap on
 * the right end, a fill bar covering batteryPercentage of the inner width, and a grey bar for the
 * rest. onMeasure derives the body, cap and inset sizes from the exact width and height, and
 * onDraw lays the shapes out from those sizes. The fill is white above 20 percent and red at 20 or
 * below.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    public Paint paint;
    public static final int FRAME_COLOR = Color.rgb(117, 117, 117);
    /**
     * Pixel sizes set in onMeasure; batteryPercentage starts at 80 in initRects.
     */
    public int batteryPercentage,bodyHeight,bodyWidth,capWidth,inset;//底层盛放的容器
    public RectF outerRect;
    public RectF capRect;
    public RectF levelRect;
    public RectF emptyRect;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRects();
    }

    public final void initRects() {
        paint = new Paint();
        paint.setAntiAlias(true);
        batteryPercentage = 80;
        outerRect = new RectF();
        capRect = new RectF();
        levelRect = new RectF();
        emptyRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        //底部盛放的容器

        paint.setStrokeWidth(2 * (capWidth / 5));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Example with an exact 200 by 80: body 180 by 80, cap 20, inset 10, and outline stroke
        // 2·(20/5) = 8. The body spans x 0–180 and y 0–80.
        outerRect.left = (measuredWidth - bodyWidth - capWidth) / 2;
        outerRect.top = (measuredHeight / 2) - (bodyHeight / 2);
        outerRect.right = outerRect.left + bodyWidth;
        outerRect.bottom = (measuredHeight / 2) + (bodyHeight / 2);
        //画圆角
        /*
        rect	要绘制圆角矩形的区域	RectF对象
rx	圆角的横向半径	浮点数
ry	圆角的纵向半径	浮点数
paint	要绘制矩形里样式	Paint对象
         */
        canvas.drawRoundRect(outerRect, 5, 5, paint);

        paint.setStyle(Paint.Style.FILL);
        // The cap is filled in the current white, half the body height tall and vertically
        // centred: x 180–200, y 20–60 in the example.
        capRect.left = outerRect.right;
        capRect.top = outerRect.top + (bodyHeight / 4);
        capRect.right = outerRect.right + capWidth;
        capRect.bottom = outerRect.bottom - (bodyHeight / 4);

        /*
        rect	要绘制的矩形区域	Rect或RectF
paint	要绘制成什么样子	Paint对象
         */


        canvas.drawRect(capRect, paint);
        //根据电量。进行相应的则色打代码
        if (batteryPercentage > 20) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.RED);
        }




        levelRect.left = outerRect.left + inset;
        levelRect.top = outerRect.top + inset;
        // Integer arithmetic: an inner width of 160 at 80 percent gives 160*80/100 = 128, so the
        // fill runs from x 10 to 138.
        levelRect.right = levelRect.left + (((bodyWidth - (2 * inset))) * batteryPercentage / 100);
        levelRect.bottom = outerRect.bottom - inset;
        canvas.drawRect(levelRect, paint);

        paint.setColor(FRAME_COLOR);
        // The grey part starts where the fill ends and reaches the inner right edge, 138 to 170 in
        // the example.
        emptyRect.left = levelRect.right;
        emptyRect.top = levelRect.top;
        emptyRect.right = levelRect.left + ((bodyWidth - (2 * inset)));
        emptyRect.bottom = levelRect.bottom;
        canvas.drawRect(emptyRect, paint);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize = 0;
        int heightSize = 0;

        // Only an EXACTLY spec sets a size; otherwise that side stays 0, and so do the sizes
        // derived from it.
        if (MeasureSpec.EXACTLY == widthSpecMode) {
            widthSize = widthSpecSize;
        } else {
            // Ignore...
        }

        if (MeasureSpec.EXACTLY == heightSpecMode) {
            heightSize = heightSpecSize;
        } else {
            // Ignore...
        }

        bodyWidth = (int) (widthSize * 0.9);
        bodyHeight = (int) (heightSize * 1.0);
        //正负极判定
        capWidth = (int) (widthSize * 0.1);
        // The fill sits inset from the outline by half the cap width on every side.
        inset = capWidth / 2;

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Only stores the level; it shows on the next redraw.
     */
    public void setBatteryPowerPercentage(int percentage) {
        batteryPercentage = percentage;
    }
}
