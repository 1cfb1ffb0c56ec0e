/*
 * A dial picked by horizontal swipes that holds an integer between minValue and maxValue. Drag
 * moves in onTouchEvent and fling frames in computeScroll add to scrollOffset. consumeScrollSteps
 * turns each whole tickSpacing of that offset into one step of value and keeps the remainder, and
 * snapToValue rounds whatever is left when the finger lifts or a fling ends. onDraw paints the
 * ring, then the ticks shifted by the leftover offset so motion looks smooth between steps, then
 * the indicator and the number. The listener hears value after each step, on reset and on every
 * draw.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滑动对话盘
 */
public class ATTView extends View {

    public Paint paint;
    public ValueChangeListener valueChangeListener;
    /**
     * tickSpacing is both the offset needed for one step of value and the angle in degrees between
     * drawn ticks.
     */
    public int value = 0,tickSpacing=10;//刻度之间的间号
    public int maxValue = 30, minValue = -140;////刻度上的最大值和最小值
    /**
     * True only from a press until the first ACTION_MOVE, which then uses the finer divisor.
     */
    public boolean touchStarted = false;
    public int lastTouchX;//上一次触摸横坐标
    public VelocityTracker velocityTracker;
    public Scroller scroller;
    /**
     * Drag or fling distance not yet turned into whole steps; a positive offset raises value, and
     * after consumeScrollSteps it stays strictly between -tickSpacing and tickSpacing.
     */
    public int scrollOffset;

    public float density;
    public int minFlingVelocity;
    public int viewWidth;

    public ATTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();//肯定是要画笔的STROKE
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);//抗锯齿
        scroller = new Scroller(getContext());
        density = getContext().getResources().getDisplayMetrics().density;
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        reset();

    }

    /**
     * Integer division truncates toward zero, so scrollOffset 23 gives 2 steps and leaves 3, and
     * -23 gives -2 and leaves -3; the remainder waits for later moves.
     */
    public final void consumeScrollSteps() {
        //这里模拟了惯性和扭矩的...
        int steps = scrollOffset / tickSpacing;
        if (Math.abs(steps) > 0) {
            value = value + steps;
            scrollOffset = scrollOffset - (steps * tickSpacing);
            // Landing exactly on minValue also counts as hitting a bound; value is pinned, the
            // offset dropped and any fling stopped so the dial cannot run on past the end.
            if (value <= minValue || value > maxValue) {
                // After overshooting maxValue, value is above minValue and becomes maxValue;
                // otherwise it becomes minValue.
                value = value > minValue ? maxValue : minValue;
                scrollOffset = 0;
                scroller.forceFinished(true);
            }
            notifyValueChanged();
        }
        // Redraws even when no whole step was taken, so the ticks follow the sub-step offset.
        postInvalidate();
    }

    /**
     * Rounds the leftover to the nearest step (offset 6 with spacing 10 gives round(0.6) = 1),
     * then clamps and clears the offset. lastTouchX is zeroed because a following fling starts the
     * scroller at x = 0 and computeScroll measures its deltas from lastTouchX.
     */
    public final void snapToValue() {
        int ticks = Math.round(scrollOffset / (float) tickSpacing);
        value = value + ticks;
        value = value <= minValue ? minValue : value;
        value = value > maxValue ? maxValue : value;
        lastTouchX = 0;
        scrollOffset = 0;
        notifyValueChanged();
        postInvalidate();
    }

    /**
     * Velocity is taken in pixels per 200 ms; the fling starts at 0 with practically unbounded x
     * limits, and only its changing x is read later.
     */
    public final void startFling() {
        velocityTracker.computeCurrentVelocity(200);
        float velocityX = velocityTracker.getXVelocity();
        if (Math.abs(velocityX) > minFlingVelocity) {
            scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) {
                // Flinging complete, so just snap
                snapToValue();
            } else {
                int newX = scroller.getCurrX();
                // Scroller x grows with rightward velocity, so a rightward fling lowers the offset
                // and the value, the same direction as a rightward drag.
                scrollOffset += (lastTouchX - newX);
                consumeScrollSteps();
                lastTouchX = newX;
            }
        }
    }

    /**
     * With width 400: radius 200, ring width 80 and arcRadius 120, so the grey stroke centred at
     * 161 covers about 121 to 201, and the black border sits at 200.
     */
    public final void drawDial(Canvas canvas) {
        // Reset here because drawValueText leaves the shared paint in FILL.
        paint.setStyle(Paint.Style.STROKE);
        int radius = getWidth() / 2;
        int lineWidth = radius * 2 / 5;
        int arcRadius = radius - lineWidth;

        paint.setARGB(255, 227, 227, 225);//灰色内环
        paint.setStrokeWidth(lineWidth);
        canvas.drawCircle(radius, radius, arcRadius + 1 + lineWidth / 2, paint);//最内层灰色

        paint.setARGB(255, 0, 0, 0);//黑色边框
        paint.setStrokeWidth(2);
        canvas.drawCircle(radius, radius, arcRadius + lineWidth, paint);
    }

    /**
     * Marks the top centre, where the tick for the current value sits when the offset is 0: a line
     * down a fifth of viewWidth with a 14 px crossbar at its end.
     */
    public final void drawIndicator(Canvas canvas) {
        canvas.save();
        paint.setARGB(255, 190, 69, 40);
        paint.setStrokeWidth(5);
        int centerX = getWidth() / 2;
        //在顶上实现一个画线
        canvas.drawLine(centerX, 0, centerX, viewWidth/5, paint);
        canvas.drawLine(centerX - 7, viewWidth/5, centerX + 7, viewWidth/5, paint);
        canvas.restore();
    }
    //刻度线
    public final void drawTick(Canvas canvas, float theta, int ticklineHeight) {
        // theta is in degrees with y growing downward, so 270 is the top; the line runs from
        // ticklineHeight inside the rim out to the rim.
        int radius = getWidth() / 2;
        float startX = (float) (radius + (radius - ticklineHeight) * Math.cos(theta * Math.PI / 180));
        float startY = (float) (radius + (radius - ticklineHeight) * Math.sin(theta * Math.PI / 180));
        float stopX = (float) (radius + radius * Math.cos(theta * Math.PI / 180));
        float stopY = (float) (radius + radius * Math.sin(theta * Math.PI / 180));
        canvas.drawLine(startX, startY, stopX, stopY, paint);

    }

    public final void drawTicks(Canvas canvas) {

        canvas.translate(0, 0);
        paint.setAntiAlias(true);
        paint.setARGB(155, 3, 0, 0);//a：透明  rgb: 较深颜色
        //new一个对话盘上的文字属性
        TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tp.setTextSize(density  * 18);

        paint.setARGB(155, 3, 0, 0);
        paint.setStrokeWidth(2);


        // Ten passes each place the i-th tick on both sides of the top, tickSpacing degrees apart,
        // so i = 0 is drawn twice. Only the upper half is kept: right-side angles up to 360 and
        // left-side ones down to 180. With value 0 and offset 0, labels 0..9 run from 270 to 360
        // and 0..-9 from 270 to 180; offset 5 slides all of them 5 degrees counterclockwise.
        for (int i = 0, degree = 0; degree <= 180; degree += 20, i++) {
            //刻度盘分左右范围：0~180 | 角度+180
            float theta = 90 - scrollOffset + 180 + (i * tickSpacing);
            if (theta <= 360) {//小于360度才有画的必要，不然在坐标轴 画不出
                if ((value + i) % 1 == 0) {
                    drawTick(canvas, theta, 15);//在theta出用paint画一个路径
                    // Past maxValue the tick line is still drawn but the label is skipped.
                    if (value + i <= maxValue)
                        drawTickLabel(canvas, theta, value + i, 15);
                } else {
                    drawTick(canvas, theta, 15);
                }
            }

            theta = 90 - scrollOffset + 180 - (i * tickSpacing);
            if (theta >= 180) {//大于180度才有画的必要
                if ((value - i) % 1 == 0) {
                    drawTick(canvas, theta, 15);
                    if (value - i >= minValue)
                        drawTickLabel(canvas, theta, value - i, 15);
                } else {
                    drawTick(canvas, theta, 15);
                }
            }
        }
    }

    public int getValue() {
        return value;
    }

    //从一个0~360开始画刻度值数字
    public final void drawTickLabel(Canvas canvas, float theta, int tick, int tickLength) {
        // The label follows a circle 30 px inside the tick ends. hOffset is the arc length for
        // theta, 2πR·theta/360, less length·20/π to centre the digits. With width 400, R is 155,
        // and "0" at theta 270 gets about 730.4 - 6.4 + 4 ≈ 728.
        int radius = getWidth() / 2;
        TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Path textPath = new Path();//new一个内圆
        textPath.addCircle(radius, radius, radius - tickLength - 30, Path.Direction.CW);
        tp.setStrokeWidth(1);
        tp.setARGB(255, 100, 100, 100);
        tp.setTextSize(20);
        canvas.drawTextOnPath(tick + "", textPath, (float) (2 * (radius - tickLength - 30) * Math.PI * theta / 360 - (tick + "").length() * 20 / Math.PI + 4), 0, tp);
    }
    //画出当前刻度值是几
    public final void drawValueText(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(60);
        // x backs off a quarter of the text size per character to roughly centre the number, 80 px
        // above the centre.
        canvas.drawText(value + "", getWidth() / 2 - (value + "").length() * 60 / 4, getWidth() / 2 - 80, paint);
        // Because this runs inside onDraw, the listener gets the current value on every redraw,
        // not only when it changes.
        notifyValueChanged();
    }

    /**
     * Clears leftover drag and fling offset but keeps value.
     */
    public void reset() {
        invalidate();
        lastTouchX = 0;
        scrollOffset = 0;
        notifyValueChanged();
    }

    public final void notifyValueChanged() {
        if (valueChangeListener != null)
            valueChangeListener.onValueChanged(value);
    }

    /**
     * Takes effect on the next redraw; clamping to the new bounds happens only in
     * consumeScrollSteps and snapToValue.
     */
    public void setValueRange(int value, int minValue, int maxValue) {
        this.value = value;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDial(canvas);
        drawTicks(canvas);
        drawIndicator(canvas);
        drawValueText(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached for drawIndicator's line length.
        viewWidth = getWidth();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int touchX = (int) event.getX();

        // Created on the first touch and reused for every later gesture.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);//touchEvent

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any running fling and starts a fresh gesture with no leftover
                // offset.
                scroller.forceFinished(true);
                lastTouchX = touchX;
                scrollOffset = 0;
                touchStarted = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a press is damped more. A 30 px leftward move adds 30/6 = 5
                // (integer division), while later moves add round(30/1.5) = 20, which is two
                // steps. Leftward moves raise value.
                if (touchStarted)
                    scrollOffset += Math.round((lastTouchX - touchX) / 6);//move精度更高
                else
                    scrollOffset += Math.round((lastTouchX - touchX) / 1.5);
                touchStarted = false;
                //滑动产生扭矩
                consumeScrollSteps();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //惯性滑动效果
                snapToValue();
                startFling();
                // Returning here skips the lastTouchX update below, leaving it at 0 for the fling
                // deltas in computeScroll.
                return false;
        }

        lastTouchX = touchX;
        return true;
    }
    //打一个接口
    public interface ValueChangeListener {
        void onValueChanged(int value);
    }
    //调打接口
    public void setValueChangeListener(ValueChangeListener listener) {
        this.valueChangeListener = listener;
    }


}
