/*
 * Draws a bar chart of signal levels on a SurfaceView from its own render thread. surfaceCreated
 * paints the surface black and starts a thread whose run loop calls renderFrame until running is
 * cleared. Each frame locks the canvas, paints it black and lets drawAll lay out the grid, x
 * ticks, bars and a colour legend, then sleeps 50 ms before posting. setData and drawSpectrum
 * synchronize on the view, so a frame never reads a half-copied level array. surfaceDestroyed
 * clears running and joins the thread.
 */
package com.cysarex.edu.instrument.channelscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.display.gradient.ColorGradient;

public class SpectrumBarView extends SurfaceView implements SurfaceHolder.Callback, Runnable {


    public SurfaceHolder holder;
    /**
     * Written on the UI thread by the surface callbacks and read by the render loop; volatile
     * makes the stop flag visible across threads.
     */
    public volatile boolean running;
    private Thread renderThread;
    public Canvas canvas;
    /**
     * One level per bar, in dBm as the legend labels say; null until the first setData.
     */
    public double[] values;
    public final int initialLevel = -80;
    /**
     * Bar and colour range, 0 to -100 dBm by default; setLevelRange replaces it.
     */
    public float minLevel, maxLevel;
    public float plotWidth, plotHeight;
    public Paint gridPaint;
    public Paint peakPaint;
    public Paint barPaint;
    public Paint labelPaint;
    public Paint axisTextPaint;
    public Paint tickPaint;

    public Paint scalePaint;

    public ColorGradient colorScale;

    public SpectrumBarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SpectrumBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxLevel = 0F;
        minLevel = -100F;

        initPaints();
    }

    /**
     * Each bar runs from the plot bottom up to levelToY(value), and its colour comes from the
     * value's position within minLevel..maxLevel.
     */
    public final synchronized void drawSpectrum(Canvas canvas) {
        if (values == null || values.length == 0) {
            return;
        }

        for (int i = 0; i < values.length; i++) {
            double value = values[i];
            float x = barX(i);
            float y = levelToY(value);

            // With min -100 and max 0, a value of -40 gives ratio 0.6; out-of-range values clamp
            // to 0 or 1.
            float ratio =
                    (float) (value - minLevel) / (maxLevel - minLevel);
            ratio = Math.max(0.f, ratio);
            ratio = Math.min(1.f, ratio);

            int strengthColor = colorScale.colorAt(ratio);
            barPaint.setColor(strengthColor);

            canvas.drawLine(x, plotHeight, x, y, barPaint);
            // Values at or below -300 still get a bar but no text label.
            if (value > -300) {
                canvas.drawText(value + "", x - 15 - 8, y - 5, labelPaint);
            }
        }
    }

    /**
     * Splits the plot width into ten tick segments labelled 1 to 10. For a 1040 px view, plotWidth
     * is 1000 and tickX is 100, so segment 0 runs from x 25 to 120 at plotHeight + 10.
     */
    public final void drawXTicks(Canvas canvas) {
        int numOfTicks = 10;

        float tickX = plotWidth / numOfTicks;
        for (int x = 0; x < numOfTicks; x++) {
            float ticksX = 20 + 5 + tickX * x;
            canvas.drawLine(ticksX, plotHeight + 10, ticksX + tickX - 5, plotHeight + 10, tickPaint);
            if (x < numOfTicks - 1) {
                canvas.drawText((x + 1) + "", ticksX + tickX / 2 - 8, plotHeight + 35, axisTextPaint);
            } else {
                // The last label, 10, has two digits and is shifted 6 px further left to stay
                // centred.
                canvas.drawText((x + 1) + "", ticksX + tickX / 2 - 14, plotHeight + 35, axisTextPaint);
            }
        }
    }

    public final void drawAll(Canvas canvas) {
        // Leaves a 20 px margin on each side; the plot starts at x 20, and 40 px below it hold the
        // ticks and their labels.
        plotWidth = getWidth() - 40;
        plotHeight = getHeight() - 40;

        drawGrid(canvas);
        drawXTicks(canvas);
        drawSpectrum(canvas);

        // The legend uses fixed pixels 400–700, matching the shader span set in initPaints,
        // whatever the view size.
        canvas.drawLine(400, 20, 700, 20, scalePaint);
        canvas.drawText(minLevel + " dBm", 400, 55, axisTextPaint);
        canvas.drawText(maxLevel + " dBm", 610, 55, axisTextPaint);
    }

    /**
     * Eleven lines each way divide the plot into a 10 by 10 grid.
     */
    public final void drawGrid(Canvas canvas) {
        for (int i = 0; i <= 10; i++) {
            canvas.drawLine(20, plotHeight * i / 10, plotWidth + 20,
                    plotHeight * i / 10, gridPaint);
            canvas.drawLine(plotWidth * i / 10 + 20, 0, plotWidth * i / 10 + 20,
                    plotHeight, gridPaint);
        }
    }

    /**
     * If lockCanvas returns null, drawColor throws; the exception is printed and nothing is
     * posted. The 50 ms sleep happens while the canvas is still locked.
     */
    public final void renderFrame() {

        try {
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.BLACK);
            drawAll(canvas);
            Thread.sleep(50);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Gives the centre of bar slot barIndex. With plotWidth 1000 and 20 values, slots are 50 px
     * wide, so bar 0 sits at x 45.
     */
    public final float barX(int barIndex) {
        float barRange = plotWidth / values.length;
        return 20 + barRange * (barIndex + 0.5f);
    }

    /**
     * Maps maxLevel to y 0 and minLevel to plotHeight. With plotHeight 600 and a range of 0 to
     * -100, m is -6 and b is 0, so -40 maps to 240. Only the bottom is clamped, so levels above
     * maxLevel give negative y.
     */
    public final float levelToY(double level) {
        float m = plotHeight / (minLevel - maxLevel);
        float b = -1 * m * maxLevel;
        float y = (float) ((m * level) + b);
        return Math.min(y, plotHeight);
    }

    public final void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setFakeBoldText(true);
        gridPaint.setStrokeWidth(1.5f);

        peakPaint = new Paint();
        peakPaint.setColor(0xffffff00);
        peakPaint.setStyle(Paint.Style.STROKE);

        barPaint = new Paint();
        barPaint.setColor(0xffffff00);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setStrokeWidth(30);

        labelPaint = new Paint();
        labelPaint.setTextSize(16);
        labelPaint.setColor(Color.WHITE);

        axisTextPaint = new TextPaint();
        axisTextPaint.setTextSize(25);
        axisTextPaint.setColor(Color.WHITE);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(5);
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Also registers this view for surface callbacks, which start and stop rendering.
        this.holder = getHolder();
        this.holder.addCallback(this);
        this.setZOrderOnTop(true);

        colorScale = new ColorGradient();

        scalePaint = new Paint();
        scalePaint.setStrokeWidth(15);
        scalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        scalePaint.setShader(colorScale.createLinearGradient(400, 20, 700, 20));
    }

    /**
     * Takes max first, then min, and takes effect on the next frame. Equal values make the float
     * divisions in levelToY and drawSpectrum yield infinity or NaN.
     */
    public void setLevelRange(float max, float min) {
        this.maxLevel = max;
        this.minLevel = min;
    }

    @Override
    public void run() {
        while (running) {
            renderFrame();
        }
    }

    /**
     * Reuses the internal array when the length matches and otherwise reallocates it. Because the
     * data is copied, the caller can refill its own buffer right away.
     */
    public synchronized void setData(double[] dbValues) {
        if (values == null || values.length != dbValues.length) {
            values = new double[dbValues.length];
        }
        System.arraycopy(dbValues, 0, values, 0, dbValues.length);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the thread starts, so the loop does not exit on its first check.
        running = true;

        try {
            canvas = this.holder.lockCanvas();
            canvas.drawColor(Color.BLACK);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (canvas != null) {
                this.holder.unlockCanvasAndPost(canvas);
            }
        }

        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop exits after the current frame; join waits for it, so nothing draws after the
        // surface is gone.
        running = false;
        if (renderThread != null) {
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught exception cleared.
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
    }
}
