/*
 * Draws a bar-style spectrum on a SurfaceView from a background render thread. Construction
 * registers the view as its own surface callback. surfaceCreated clears the surface to black and
 * starts a thread that calls drawOnce repeatedly. That thread stops when surfaceDestroyed clears
 * the running flag and joins it. Each frame recomputes the plot size, draws a 10 by 10 grid and
 * then one vertical bar per spectrum bin. setData copies new values into the shared data array
 * under the same lock drawSpectrum holds, so drawing does not see a half-copied spectrum.
 */
package com.cysarex.edu.instrument.fm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FMSpectrumView extends SurfaceView implements SurfaceHolder.Callback , Runnable {
    public final int floorLevel = -80;
    public SurfaceHolder holder;
    public Paint gridPaint, strokePaint, textPaint, tracePaint;
    public float plotWidth, plotHeight;
    public Canvas canvas;
    public double[] data;
    /**
     * Volatile so the render thread's loop sees the stop that surfaceDestroyed sets on the UI
     * thread.
     */
    public volatile boolean running;
    private Thread renderThread;


    public FMSpectrumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FMSpectrumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;

        try {
            // Uses the holder saved by initPaints; one black frame is posted before the render
            // thread starts.
            canvas = this.holder.lockCanvas();
            canvas.drawColor(Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                this.holder.unlockCanvasAndPost(canvas);
            }
        }
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        if (renderThread != null) {
            try {
                // Waiting for the thread means no frame is locked or posted after the surface is
                // gone; an interrupt is re-asserted rather than dropped.
                renderThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
    }

    @Override
    public void run() {
        while (running) {
            drawOnce();
        }
    }


    public final void drawOnce() {
        try {
            // Each frame locks, clears to black, draws, then sleeps 50 ms before posting, so
            // frames come at most about once per 50 ms plus drawing time.
            canvas = holder.lockCanvas();

            canvas.drawColor(Color.BLACK);

            drawFrame(canvas);

            Thread.sleep(50);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public final void drawFrame(Canvas canvas) {

        final float leftMargin = 20; // 左侧留出边距
        // Leaves 20 px margins on each side, so a 1040 px wide view gives plotWidth 1000; these
        // fields must be set before drawGrid and drawSpectrum read them.
        plotWidth = getWidth() - leftMargin - 20;
        plotHeight = getHeight();

        drawGrid(canvas);
        drawSpectrum(canvas);
    }


    public final void drawGrid(Canvas canvas) {
        int rows = 10;
        int columns = 10;

        // Counting from 0 to rows inclusive gives 11 lines, edges included, splitting the height
        // into 10 bands; the vertical pass does the same across plotWidth, shifted right by the 20
        // px margin.
        for (int i = 0; i <= rows; i++) {
            float y = i * plotHeight / (float) rows;
            canvas.drawLine(20, y, 20 + plotWidth, y, gridPaint);
        }

        for (int j = 0; j <= columns; j++) {
            float x = j * plotWidth / (float) columns+20;
            canvas.drawLine(x, 0, x, plotHeight, gridPaint);
        }
    }


    public final synchronized void drawSpectrum(Canvas canvas) {
        if (data == null || data.length == 0) return;
        double tmp;
        // Bin 0 is skipped; each other bin becomes a 20 px wide bar from the bottom edge up to its
        // level, and the middle bin (length / 2) is drawn 5 dB lower.
        for (int i = 1; i < data.length; i++) {
            tmp = data[i];
            if (i == data.length / 2) {
                tmp -= 5;
            }
            float x = indexToX(i);
            canvas.drawLine(x, plotHeight, x, levelToY(tmp), tracePaint);
        }
    }

    public final float indexToX(int index) {
        final float leftMargin = 20; // 左侧留出边距，与绘制网格对齐

        // With plotWidth 1000 and 500 bins, bin 250 lands at 20 + 250 * 1000 / 500 = 520.
        return leftMargin + index * plotWidth / (data.length);
    }

    public final float levelToY(double value) {
        // plotHeight / 55 pixels per dB, offset by 130 dB
        float scale = plotHeight / -55.0F;
        // Equivalent to scale * (value + 130): with plotHeight 550 the scale is -10, so -130 maps
        // to y 0 (top), -150 to 200 and -185 to 550 (bottom), while levels above -130 give a
        // negative y.
        return (float) (scale * value + -scale * -130.0F);
    }

    public final void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setFakeBoldText(true);
        gridPaint.setStrokeWidth(1.5F);

        strokePaint = new Paint();
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setStyle(Paint.Style.STROKE);

        tracePaint = new Paint();
        tracePaint.setColor(Color.YELLOW);
        tracePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tracePaint.setStrokeWidth(20.0F);

        textPaint = new Paint();
        textPaint.setStrokeWidth(5.0F);
        textPaint.setTextSize(20.0F);
        textPaint.setColor(Color.WHITE);

        // Registering the callback here lets the surface lifecycle drive the render thread, and
        // holder has to be set before surfaceCreated uses it.
        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);

    }

    public synchronized void setData(double[] powerSpectrum) {
        // A null powerSpectrum throws NullPointerException; the buffer is reallocated only when
        // the length changes and is otherwise overwritten in place.
        if (data == null || data.length != powerSpectrum.length) {
            data = new double[powerSpectrum.length];
        }
        System.arraycopy(powerSpectrum, 0, data, 0, powerSpectrum.length);
    }



}
