/*
 * A gauge that draws a 240° outline arc, a green, yellow and red ring, eleven tick marks and a
 * needle whose angle follows percent on a 0 to 25 scale. percent, the paint and both arc bounds
 * are static, so every PanelView instance shares them. While a view animation runs,
 * onAnimationStart swings percent through an endless ValueAnimator; setPercent cancels it and
 * shows a fixed reading. onMeasure stores the size that onDraw lays everything out from.
 */
package com.cysarex.edu.instrument.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.DensityUtil;

public class PanelView extends View {
    /**
     * Static: a reading set on one gauge moves the needle of every gauge on its next draw.
     */
    public static float percent;
    /**
     * One Paint for every stroke; onDraw resets its style first because the needle step leaves it
     * in FILL.
     */
    public final static Paint sharedPaint = new Paint();
    public static RectF arcBounds = new RectF(),
            innerArcBounds = new RectF();

    public int primaryColor;
    public int secondaryColor;
    public int measuredWidth;
    public int measuredHeight;
    public Context context;
    /**
     * Fixed at 50 px; no attribute sets it.
     */
    public int ringWidth;

    public ValueAnimator animator;

    public PanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Colours come from the PanelView styleable with fallbacks, and the array is recycled once
        // read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PanelView, defStyle, 0);
        primaryColor = array.getColor(R.styleable.PanelView_primaryColor, Color.parseColor("#5FB1ED"));
        secondaryColor = array.getColor(R.styleable.PanelView_secondaryColor, Color.parseColor("#C9DEEE"));
        ringWidth = 50;
        array.recycle();
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        // Each start replaces the previous endless animator with one that swings percent 0→25→0
        // every 500 ms until setPercent stores a real reading.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0,25);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, hence the int cast when storing into the float.
                percent = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);//设置动画的模式，循环的模式 ，动画开始运动的时候从反方向开始运动，起到一个回弹的反馈
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer posts redraws after the view leaves its
        // window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }



    @Override
    public void onDraw(Canvas canvas) {

        sharedPaint.setStrokeWidth(3);
        sharedPaint.setAntiAlias(true);
        sharedPaint.setStyle(Paint.Style.STROKE);
        sharedPaint.setColor(primaryColor);

        //画弧圈

        arcBounds.set(3, 3, measuredWidth - 3, measuredHeight - 3);
        // Angles run clockwise from 3 o'clock, so 150° to 390° sweeps from the lower left over the
        // top to the lower right.
        canvas.drawArc(arcBounds, 150, 240, false, sharedPaint);
        sharedPaint.setStrokeWidth(ringWidth);


        //画圈圈
        innerArcBounds.set(ringWidth+3, ringWidth+3, measuredWidth - 3 - ringWidth, measuredHeight - 3 - ringWidth);
        // Diameter of the coloured ring's centre line; a height of 400 gives 400 - 106 = 294.
        float arcHeight = measuredHeight - ((ringWidth + 3) * 2.0f);
        float percentPerCol = 25;
        // Becomes the needle fraction: percent 25 gives 1, and 12.5 gives 0.5.
        percentPerCol = percent/percentPerCol;

        sharedPaint.setColor(Color.GREEN);
        // Segments run green 150–198°, yellow 198–246° and red 246–390°, together matching the
        // outline's 240°.
        drawMovingBars(canvas, arcHeight, 48,1);//第1段，48度

        sharedPaint.setColor(Color.YELLOW);
        drawMovingBars(canvas, arcHeight, 48,2);//第2段，48度

        sharedPaint.setColor(Color.RED);
        drawMovingBars(canvas, arcHeight, 144,3);//第3段，144度

        sharedPaint.setColor(primaryColor);
        //画刻度线
        sharedPaint.setStrokeWidth(3);
        canvas.drawCircle(measuredWidth/2,measuredHeight/2,30,sharedPaint);
        sharedPaint.setColor(secondaryColor);
        sharedPaint.setStrokeWidth(8);
        canvas.drawCircle(measuredWidth/2,measuredHeight/2,15,sharedPaint);
        sharedPaint.setColor(primaryColor);
        sharedPaint.setStrokeWidth(3);
        // One tick at the top, then five rotating clockwise 24° each to +120°. The view rotates
        // back and draws five counterclockwise to -120°. The opposite rotations return the canvas
        // to its start before the needle.
        canvas.drawLine(measuredWidth / 2, 3, measuredWidth / 2, 15, sharedPaint);//画刻度线
        for (int i = 0; i < 5; ++i) {
            canvas.rotate(24, measuredWidth / 2, measuredHeight / 2);
            canvas.drawLine(measuredWidth / 2, 3, measuredWidth / 2, 15, sharedPaint);
        }
        canvas.rotate(-120, measuredWidth / 2, measuredHeight / 2);
        for (int i = 0; i < 5; ++i) {
            canvas.rotate(-24, measuredWidth / 2, measuredHeight / 2);
            canvas.drawLine(measuredWidth / 2, 3, measuredWidth / 2, 15, sharedPaint);
        }
        canvas.rotate(120, measuredWidth / 2, measuredHeight / 2);


        //画指针
        Paint pointerPaint = sharedPaint;
        pointerPaint.setColor(secondaryColor);
        pointerPaint.setStrokeWidth(4);
        // Maps the fraction onto -120°..+120° about the top: percent 0 points at the 150° end,
        // 12.5 straight up, 25 at the 390° end, and 6 gives 0.24·240 - 120 = -62.4°.
        float angle = percentPerCol * 240;
        angle -= 120;
        canvas.rotate(angle, measuredWidth / 2, measuredHeight / 2);
        // The needle ends 2 px inside the ring's inner edge and starts 15 px from the centre. With
        // height 400 the tip is at y 200 - 147 + 25 + 2 = 80, and the inner edge is at radius 122.
        canvas.drawLine(
                measuredWidth / 2,
                measuredHeight / 2 - arcHeight / 2 + ringWidth / 2 + 2,
                measuredWidth / 2,
                measuredHeight / 2 - 15,
                pointerPaint);
        // Undoes the needle rotation so drawing after this is not turned.
        canvas.rotate(-angle, measuredWidth / 2, measuredHeight / 2);
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setColor(primaryColor);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            // Without an exact size, each side falls back to DensityUtil.dp2px(context, 200).
            measuredWidth = DensityUtil.dp2px(context, 200);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = DensityUtil.dp2px(context, 200);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setPercent(float _percent) {
        // Cancelled first so a later animation update cannot overwrite the stored reading.
        if (animator != null) {
            animator.cancel();
        }
        percent = _percent;
        invalidate();
    }

    //画第cntx段彩色弧，每段起点相隔48度
    private static void drawMovingBars(Canvas canvas, float arcHeight, int sweepAngle, int cntx) {
        // Reads the static innerArcBounds and sharedPaint, so onDraw must set the bounds, colour
        // and ring width before each call.
        canvas.drawArc(
                innerArcBounds, 150+(48*(cntx-1)),//设定弧从多少度开始画（角度制）
                sweepAngle,//设定画弧度数,参 数越大，弧长越大
                false,//是否到圆心
                sharedPaint);
    }
}
