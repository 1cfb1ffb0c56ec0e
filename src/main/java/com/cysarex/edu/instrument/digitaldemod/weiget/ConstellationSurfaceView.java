package com.cysarex.edu.instrument.digitaldemod.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import d.h.a.a.k.f.DrawingSurfaceView;

/**
 * Plots points in a fixed data square from -1.5 to 1.5 on both axes, with reference markers chosen
 * by mode.
 */
public class ConstellationSurfaceView extends DrawingSurfaceView {

    public Paint pointPaint; // Paint for drawing individual points
    public Paint borderPaint; // Paint for drawing the frame border
    public Paint textPaint; // Paint for drawing text
    public Paint circlePaint; // Paint for drawing circles at specific positions

    public double[] savedXValues; // Saved X-coordinates of data points
    public double[] savedYValues; // Saved Y-coordinates of data points
    public double[] xValues; // Current X-coordinates of data points
    public double[] yValues; // Current Y-coordinates of data points

    public int pointCount = 0; // Number of points to be drawn
    public int mode = 0; // Current drawing mode
    public Rect bounds; // Rectangle representing the drawing boundary

    public int viewWidth; // Width of the SurfaceView
    public int viewHeight; // Height of the SurfaceView

    public ConstellationSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstellationSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(); // Initialize the Paint objects
    }

    @Override
    public void drawOnCanvas(Canvas canvas) {
        // Size is read on every draw so the frame and the mapping follow layout changes; bounds
        // keeps left and top at 0.
        viewWidth = getWidth();
        viewHeight = getHeight();

        if (bounds == null) {
            bounds = new Rect(); // Initialize the bounding rectangle
        }

        // Update the boundary if the size has changed
        if (bounds.right != viewWidth) {
            bounds.right = viewWidth;
        }

        if (bounds.bottom != viewHeight) {
            bounds.bottom = viewHeight;
        }

        // The grid goes first so the points are painted over it.
        drawGrid(canvas); // Draw the grid
        drawPoints(canvas); // Draw the data points
    }

    /**
     * Draws all the data points on the canvas.
     */
    public final void drawPoints(Canvas canvas) {
        if (xValues == null || yValues == null) {
            return;
        }
        // pointCount, not the array length, bounds the loop, so it must not exceed the length of
        // either array.
        for (int i = 0; i < pointCount; i++) {
            canvas.drawPoint(toScreenX(xValues[i]), toScreenY(yValues[i]), pointPaint);
        }
    }

    /**
     * Draws the grid, including the frame, text, and specific circles based on the mode.
     */
    public final void drawGrid(Canvas canvas) {
        canvas.drawRect(bounds, borderPaint);
        canvas.drawText("1.5", 10, 30, textPaint);
        canvas.drawText("1.5", viewWidth - 30, viewHeight - 10, textPaint);
        canvas.drawText("-1.5", 10, viewHeight - 10, textPaint);

        // Mode 0 and any mode not listed draw only the frame and labels.
        switch (mode) {
            case 1:
                // Draw 16 circles in a grid pattern
                for (int i = 0; i < 16; i++) {
                    // i % 4 picks the column and integer i / 4 the row; a step of 2/3 gives 1,
                    // 1/3, -1/3 and -1, which 1/√2 scales to about ±0.707 and ±0.236.
                    canvas.drawCircle(toScreenX((1.0 - i % 4 * (4.0 / 6.0)) / Math.sqrt(2.0)),
                            toScreenY((1.0 - i / 4 * (4.0 / 6.0)) / Math.sqrt(2.0)), 3f, circlePaint);
                }
                break;
            case 2:
            case 4:
                // Draw 4 circles in a 2x2 grid pattern
                for (int i = 0; i < 4; i++) {
                    // The four markers sit at (±0.707, ±0.707).
                    canvas.drawCircle(toScreenX((1.0 - i % 2 * 2.0) / Math.sqrt(2.0)),
                            toScreenY((1.0 - i / 2 * 2.0) / Math.sqrt(2.0)), 3f, circlePaint);
                }
                break;
            case 3:
                // Draw two circles on the X-axis
                canvas.drawCircle(toScreenX(1), toScreenY(0), 3f, circlePaint);
                canvas.drawCircle(toScreenX(-1), toScreenY(0), 3f, circlePaint);
                break;
            case 5:
                // Draw 8 circles evenly spaced around a circle
                for (int i = 0; i < 8; i++) {
                    // Markers are 45° apart on the unit circle, starting at (1, 0).
                    canvas.drawCircle(toScreenX(Math.cos(i * 2 * Math.PI / 8)),
                            toScreenY(Math.sin(i * 2 * Math.PI / 8)), 3f, circlePaint);
                }
                break;
            case 6:
                // Draw 36 circles, excluding specific corner positions
                for (int i = 0; i < 36; i++) {
                    // Indices 0, 5, 30 and 35 are the four corners of the 6×6 grid, which leaves
                    // 32 markers.
                    if (i == 0 || i == 5 || i == 30 || i == 35) {
                        continue;
                    }
                    // A step of 2/5 gives 1, 0.6, 0.2, -0.2, -0.6 and -1 before the 1/√2 scale.
                    canvas.drawCircle(toScreenX((1.0 - i % 6 * (2.0 / 5.0)) / Math.sqrt(2.0)),
                            toScreenY((1.0 - i / 6 * (2.0 / 5.0)) / Math.sqrt(2.0)), 3f, circlePaint);
                }
                break;
            case 7:
                // Draw 64 circles in an 8x8 grid pattern
                for (int i = 0; i < 64; i++) {
                    // A step of 2/7 spreads 8 levels from 1 to -1, then 1/√2 scales them.
                    canvas.drawCircle(toScreenX((1.0 - i % 8 * (2.0 / 7.0)) / Math.sqrt(2.0)),
                            toScreenY((1.0 - i / 8 * (2.0 / 7.0)) / Math.sqrt(2.0)), 3f, circlePaint);
                }
                break;
        }
    }

    /**
     * Converts an X-coordinate from the data range (-1.5 to 1.5) to the screen coordinate system.
     */
    public final float toScreenX(double x) {
        // Maps -1.5..1.5 onto 0..viewWidth; with a width of 300, x = 0 gives 150 and x = 1.5 gives
        // 300.
        return (float) (viewWidth * (x + 1.5) / 3.0);
    }

    /**
     * Converts a Y-coordinate from the data range (-1.5 to 1.5) to the screen coordinate system.
     */
    public final float toScreenY(double y) {
        // Y is inverted so larger values sit higher: y = 1.5 gives 0 and y = -1.5 gives
        // viewHeight.
        return (float) (viewHeight * (1.5 - y) / 3.0);
    }

    /**
     * Initializes the Paint objects used for drawing.
     */
    public final void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(5);
        borderPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(20);
        textPaint.setColor(Color.WHITE);

        pointPaint = new Paint();
        pointPaint.setColor(Color.YELLOW);
        pointPaint.setStrokeWidth(2);

        circlePaint = new Paint();
        circlePaint.setColor(Color.GRAY);
        circlePaint.setStrokeWidth(10);
    }

    /**
     * Sets the data points and drawing mode.
     */
    public void setData(int count, double[] xValues, double[] yValues, int mode) {
        // Skip rendering if the view is not visible
        if (getVisibility() != VISIBLE) {
            return;
        }

        // A hidden view stores nothing, so the previous data stays. The arrays are kept by
        // reference, so later writes by the caller show up in the next draw. Both must be
        // non-null.
        this.xValues = xValues;
        this.yValues = yValues;
        this.pointCount = count;
        this.mode = mode;

        // Save a copy of the X values
        if (savedXValues == null || savedXValues.length != xValues.length) {
            savedXValues = new double[xValues.length];
        }
        System.arraycopy(xValues, 0, savedXValues, 0, xValues.length);

        // Save a copy of the Y values
        if (savedYValues == null || savedYValues.length != yValues.length) {
            savedYValues = new double[yValues.length];
        }
        System.arraycopy(yValues, 0, savedYValues, 0, yValues.length);

        // Trigger the drawing process with a delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the view's thread 150 ms after setData.
                setDrawContent(true);
            }
        }, 150);
    }
}
