/*
 * Plots a spectrum trace on a 10-by-10 grid whose rows cover 100 units below sensitivityOffset,
 * and can mark a gating window and print the mean of the spectrum bins inside it. The setters
 * store state and most of them trigger a redraw. onDraw recomputes the plot area, draws the grid,
 * and then, unless a one-frame blank was asked for, the trace and optional gating markers. mode
 * picks divisor, which scales both the marker positions and the bins averaged.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.cysarex.edu.instrument.activity.R;

import app.db.AnalyzerSettings;
import app.instrument.util.UiUtils;

public class SpectrumView extends View {

	/**
	 * Used only to turn the gating window into bin indices in drawGating.
	 */
	public int fftSize = 1024;

	public boolean compact = false;

	public boolean showGating = false;

	public Paint textPaint;

	public Paint tracePaint;

	public Paint gridPaint;

	public Paint delayPaint;

	public Paint lengthPaint;

	public double gatingDelay = 0.1;

	public double specLength = 1;

	public int mode;

	public double[] spectrum;

	public double gatingLength = 0.4;

	/**
	 * postInvalidate allows a call from a thread other than the UI thread; the other setters use
	 * invalidate.
	 */
	public void setSpectrum(double[] spectrum, boolean compact) {

		this.spectrum = spectrum;
		this.compact = compact;
		this.postInvalidate();
	}

	public float plotWidth;
	
	public void setGatingDelay(double delay) {
		this.gatingDelay = delay;
		invalidate();
	}

	public void setGatingLength(double length) {
		this.gatingLength = length;
		invalidate();
	}

	public void setMode(int mode) {
		this.mode = mode;

		// Mode 0 maps the plot width to 10 units of gating delay, any other mode to 20.
		if (mode == 0)
			divisor = 10;
		else
			divisor = 20;

		invalidate();
	}

	public float plotHeight;

	public void setNeedBlank(boolean needBlank) {
		this.needBlank = needBlank;
		invalidate();
	}

	/**
	 * Maps the localised low, medium and high strings to 0, -20 and -40; any other string gives 0.
	 * No redraw is requested, so it shows on the next draw.
	 */
	public void setSensitivity(String value) {
		sensitivityOffset = 0;
		
		if (value.equals(getContext().getString(R.string.low))) {
			sensitivityOffset = 0;
		} else if (value.equals(getContext().getString(R.string.medium))) {
			sensitivityOffset = -20;
		} else if (value.equals(getContext().getString(R.string.high))) {
			sensitivityOffset = -40;
		}
	}

	public void setShowGating(boolean showGating) {
		this.showGating = showGating;
		invalidate();
	}

	public void setSpecLength(double length) {
		this.specLength = length;
		invalidate();
	}

	public int sensitivityOffset;

	public final void drawGrid(Canvas canvas) {
		if (compact) {
			this.textPaint.setTextSize(13);
		} else {
			this.textPaint.setTextSize(20);
		}

		float l = 0;

		for (int i = 0; i <= 10; i++) {
			l = i;
			canvas.drawLine(20, plotHeight * l / 10, plotWidth + 20, plotHeight
					* l / 10, gridPaint);

			canvas.drawLine(plotWidth * i / 10 + 20, 0, plotWidth * i / 10
					+ 20, plotHeight, gridPaint);

			if (i == 0 || i == 10) {
				continue;
			}

			// Row i is labelled sensitivityOffset - 10i, matching yForValue: with offset -20, row
			// 3 reads -50 and sits at 0.3 of the height.
			canvas.drawText("" + (sensitivityOffset - i * 10), 30, plotHeight
					* l / 10, textPaint);

		}
	}

	public int divisor = 10;

	public boolean needBlank = false;

	public final void drawGating(Canvas canvas) {
		if (this.mode == 0) {
			// With width 1040 the plot is 1000 wide; delay 0.1 and divisor 10 put this marker at x
			// 30, and length 0.4 puts the end marker at 70.
			canvas.drawLine((float) (plotWidth * gatingDelay / divisor + 20), 0,
					(float) (plotWidth * gatingDelay / divisor + 20),
					plotHeight, this.delayPaint);

			canvas.drawLine((float) (plotWidth * (gatingDelay + gatingLength)
					/ divisor + 20), 0, (float) (plotWidth
					* (gatingDelay + gatingLength) / divisor + 20), plotHeight,
					this.lengthPaint);
		} else {
			if (AnalyzerSettings.getInstance().getDetectorMode() == 0) {
				// This branch places the markers from specLength as a fraction of the plot width,
				// the second a fixed small fraction further right.
				canvas.drawLine((float) (plotWidth * specLength + 20), 0,
						(float) (plotWidth * specLength + 20), plotHeight,
						this.delayPaint);

				canvas.drawLine((float) (plotWidth
						* (specLength + 0.0035714285714285713) + 20), 0, (float) (plotWidth
						* (specLength + 0.0035714285714285713) + 20), plotHeight,
						this.lengthPaint);

			} else {
				canvas.drawLine((float) (plotWidth * gatingDelay / divisor + 20),
						0, (float) (plotWidth * gatingDelay / divisor + 20),
						plotHeight, this.delayPaint);

				canvas.drawLine((float) (plotWidth
						* (gatingDelay + gatingLength) / divisor + 20), 0,
						(float) (plotWidth * (gatingDelay + gatingLength)
								/ divisor + 20), plotHeight, this.lengthPaint);
			}

		}

		if (spectrum == null) {
			return;
		}

		// fftSize/divisor is integer division: 1024/10 is 102, so delay 0.1 and length 0.4 give
		// bins 10 to 50 and a mean over 41 values; with divisor 20, 51 gives bins 5 to 24.
		int start = (int) (fftSize / divisor * gatingDelay);
		int end = (int) (fftSize / divisor * (gatingDelay + gatingLength));

		if (start >= fftSize || end >= fftSize) {
			return;
		}

		// Skips a window that is negative, empty or reversed, so the division below never sees
		// zero.
		if (start < 0 || end <= 0 || end <= start) {
			return;
		}

		double integral = 0;
		for (int j = start; j < end; j++) {
			integral += spectrum[j];
		}

		if (Double.isInfinite(integral)) {
			return;
		}

		canvas.drawText(
				UiUtils.formatPlain(integral / (end - start)) + "dBm",
				plotWidth / 2 - 20, 40, textPaint);
	}

	public final void drawTrace(Canvas canvas) {
		if (spectrum == null) {
			return;
		}

		if (spectrum.length == 0)
			return;

		// Each segment joins bin i to i+1, starting at bin 1, so a spectrum of fewer than three
		// bins draws nothing.
		for (int i = 1; i < spectrum.length - 1; i++) {

			canvas.drawLine(xForIndex(i), yForValue(spectrum[i]),
					xForIndex(i + 1), yForValue(spectrum[i + 1]), tracePaint);
		}
	}

	public final float xForIndex(int i) {
		// Spreads the bins evenly over the plot, offset by the 20-pixel left margin.
		return plotWidth * i / spectrum.length + 20;
	}

	public final float yForValue(double value) {
		// The plot height covers 100 units: sensitivityOffset sits at the top and offset-100 at
		// the bottom.
		return (float) ((sensitivityOffset - value)
				* plotHeight / 100);
	}

	public SpectrumView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpectrumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public final void initPaints() {
		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.GRAY);
		gridPaint.setFakeBoldText(true);
		gridPaint.setStrokeWidth(1.5f);

		tracePaint = new Paint();
		tracePaint.setColor(Color.YELLOW);
		tracePaint.setStyle(Style.STROKE);

		textPaint = new Paint();
		textPaint.setStrokeWidth(5);
		textPaint.setTextSize(20);
		textPaint.setColor(Color.WHITE);

		delayPaint = new Paint();
		delayPaint.setAntiAlias(true);
		delayPaint.setColor(Color.BLUE);
		delayPaint.setFakeBoldText(true);
		delayPaint.setStrokeWidth(3);

		lengthPaint = new Paint();
		lengthPaint.setAntiAlias(true);
		lengthPaint.setColor(Color.parseColor("#F4511E"));
		lengthPaint.setFakeBoldText(true);
		lengthPaint.setStrokeWidth(3);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Recomputed every frame, leaving a 20-pixel margin on each side.
		plotWidth = getWidth() - 40;
		plotHeight = getHeight();
		drawGrid(canvas);
		// A blank request shows just the grid for one frame and is then cleared, so the next draw
		// shows the trace again.
		if (needBlank) {
			needBlank = false;
			return;
		}
		drawTrace(canvas);
		
		if (showGating) {
			drawGating(canvas);
		}
	}
}
