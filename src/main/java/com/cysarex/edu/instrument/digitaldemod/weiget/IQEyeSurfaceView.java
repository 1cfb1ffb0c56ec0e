/*
 * Draws an eye diagram of two sampled signals in two stacked bands. setData cuts both input arrays
 * into overlapping 16-sample windows that start 4 samples apart, and each frame draws a fixed grid
 * and then overlays every window as a polyline across the same horizontal span. The upper band
 * shows the iTraces windows and the lower band shows the qTraces windows, each scaled from +2 at
 * the top to -2 at the bottom. setData must run before traces appear, because sampleCount, which
 * the X scale and the X labels divide by, is set only there.
 */
package com.cysarex.edu.instrument.digitaldemod.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import d.h.a.a.k.f.DrawingSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class IQEyeSurfaceView extends DrawingSurfaceView {

    public Paint gridPaint;
    public Paint linePaint;
    public Paint textPaint;

    public int totalSamples = 0;
    /**
     * Length of each window, taken from the first window in setData; it sets the X scale and the
     * X-axis labels.
     */
    public int sampleCount = 0;

    /**
     * Stride in samples between window starts; setData also uses it as the unit of window length.
     */
    public final int sampleStep = 4;

    public List<List<Double>> iTraces = new ArrayList<>();
    public List<List<Double>> qTraces = new ArrayList<>();
    /**
     * Scratch reference reused by drawTraces for the window being drawn.
     */
    public List<Double> currentTrace;

    public int viewWidth;
    public int viewHeight;

    public boolean compactText = false; // 判断是否使用小字体

    public IQEyeSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IQEyeSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @Override
    public void drawOnCanvas(Canvas canvas) {
        // Leaves a 40 px margin on each side for labels; each of the two bands gets half the
        // height less 40 px, with 20 px above and below.
        viewWidth = getWidth() - 80;
        viewHeight = getHeight() / 2 - 40;
        drawAxes(canvas); // 绘制坐标轴
        drawTraces(canvas); // 绘制信号轨迹
    }

    public final void drawAxes(Canvas canvas) {
        // Text size is reset on every call because the end of this method leaves it at 40 for the
        // band labels.
        if (compactText) {
            textPaint.setTextSize(13); // 小字体
        } else {
            textPaint.setTextSize(20); // 默认字体大小
        }

        // 绘制水平网格线和Y轴标签
        for (int i = 0; i < 5; i++) {
            // Five lines per band, a quarter of the band apart, labelled 2 down to -2 to match
            // toScreenYQ and toScreenYI.
            canvas.drawLine(40, viewHeight * i / 4 + 20, viewWidth + 40, viewHeight * i / 4 + 20, gridPaint);
            canvas.drawLine(40, viewHeight * i / 4 + 20 + getHeight() / 2, viewWidth + 40, viewHeight * i / 4 + 20 + getHeight() / 2, gridPaint);
            canvas.drawText((2 - i) + "", 20, viewHeight * i / 4 + 25, textPaint);
            canvas.drawText((2 - i) + "", 20, viewHeight * i / 4 + 25 + getHeight() / 2, textPaint);
        }

        // 绘制竖直网格线和X轴标签
        for (int x = 0; x <= 10; x++) {
            canvas.drawLine(viewWidth * x / 10 + 40, 20, viewWidth * x / 10 + 40, viewHeight + 20, gridPaint);
            canvas.drawLine(viewWidth * x / 10 + 40, getHeight() / 2 + 20, viewWidth * x / 10 + 40, viewHeight + 20 + getHeight() / 2, gridPaint);
            // Integer arithmetic: with sampleCount 16 the labels read 0, 1, 3, 4, 6, 8, 9, 11, 12,
            // 14, 16.
            canvas.drawText((sampleCount * x / 10) + "", viewWidth * x / 10 + 40, getHeight(), textPaint);
        }

        // 绘制 I、Q 标签
        textPaint.setTextSize(40);
        canvas.drawText("I", viewWidth + 60, getHeight() / 4, textPaint);
        canvas.drawText("Q", viewWidth + 60, getHeight() * 3 / 4, textPaint);
    }

    public final void drawTraces(Canvas canvas) {
        try {
            if (iTraces.size() == 0 || qTraces.size() == 0)
                return;
            // Every iTraces window is drawn in the upper band through toScreenYQ; a null or empty
            // window ends the whole method, so no later window of either list is drawn.
            for (int i = 0; i < iTraces.size(); i++) {
                currentTrace = iTraces.get(i);
                if (currentTrace == null || currentTrace.size() == 0)
                    return;
                for (int x = 0; x < currentTrace.size() - 1; x++) {
                    canvas.drawLine(toScreenX(x), toScreenYQ(currentTrace.get(x)), toScreenX(x + 1), toScreenYQ(currentTrace.get(x + 1)), linePaint);
                }
            }
            // qTraces windows go to the lower band through toScreenYI.
            for (int i = 0; i < qTraces.size(); i++) {
                currentTrace = qTraces.get(i);
                if (currentTrace == null || currentTrace.size() == 0)
                    return;
                for (int x = 0; x < currentTrace.size() - 1; x++) {
                    canvas.drawLine(toScreenX(x), toScreenYI(currentTrace.get(x)), toScreenX(x + 1), toScreenYI(currentTrace.get(x + 1)), linePaint);
                }
            }
        } catch (Exception e) {
            // Any exception while drawing is printed and the frame is left as far as it got.
            e.printStackTrace();
        }
    }

    // 将Y轴坐标转换为上半区域的屏幕坐标
    public final float toScreenYQ(double y) {
        // y = 2 maps to 20 px and y = -2 to 20 + viewHeight, so y = 0 lands in the middle of the
        // upper band.
        return (float) (20 + viewHeight * (2.0 - y) / 4.0);
    }

    // 将Y轴坐标转换为下半区域的屏幕坐标
    public final float toScreenYI(double y) {
        return (float) (20 + viewHeight * (2.0 - y) / 4.0 + getHeight() / 2);
    }

    // 将X轴坐标转换为屏幕坐标
    public final float toScreenX(int x) {
        // Integer division spreads indices 0..sampleCount-1 over viewWidth: with sampleCount 16
        // and viewWidth 600, index 5 gives 40 + 3000/15 = 240. sampleCount must be above 1.
        return (float) (40 + viewWidth * x / (sampleCount - 1));  // 调整X轴坐标
    }

    public final void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true); // 设置绘制图形的边缘为平滑消除锯齿
        gridPaint.setColor(Color.GRAY); // 设置画笔的颜色为灰色
        gridPaint.setFakeBoldText(true); // 设置画笔的文本风格为粗体
        gridPaint.setStrokeWidth(1.5f); // 设置画笔的线宽为1.5

        textPaint = new Paint();
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(20);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setColor(Color.YELLOW);
        linePaint.setStrokeWidth(1.5f);
    }

    public void setData(int totalSamples, double[] ways1, double[] ways2, boolean compactText) {
        // View不可见时不进行渲染
        if (getVisibility() != VISIBLE) {
            return;
        }

        this.totalSamples = totalSamples;
        this.compactText = compactText; // 设置字体大小标志

        iTraces.clear();
        qTraces.clear();

        // X windows are dropped at each end, W is how many sampleStep strides fit in totalSamples,
        // and each window spans N strides.
        int X = 10;
        int W = this.totalSamples / sampleStep; // 按步长划分的段数
        int N = 4;

        // Example: totalSamples 400 gives W = 100, so k runs 10..89, building 80 windows; k = 10
        // copies indices 41..56, 16 samples. The arrays must reach index (W - X - 1 + N) *
        // sampleStep, and totalSamples must be at least 84, or no window is built and get(0) below
        // throws.
        for (int k = X; k < W - X; k++) {
            int endIndex = ((k + N) * sampleStep);
            List<Double> iTrace = new ArrayList<>();
            List<Double> qTrace = new ArrayList<>();
            for (int i = k * sampleStep + 1; i <= endIndex; i++) {
                iTrace.add(ways1[i]);
                qTrace.add(ways2[i]);
            }
            iTraces.add(iTrace);
            qTraces.add(qTrace);
        }

        sampleCount = qTraces.get(0).size();

        // Drawing is requested 250 ms later through setDrawContent(true) of the parent class.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setDrawContent(true);
            }
        }, 250);
    }
}
