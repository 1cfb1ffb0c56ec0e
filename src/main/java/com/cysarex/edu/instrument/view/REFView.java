/*
 * Draws a round dial for picking one entry of a string array by dragging or flinging sideways.
 * Touch moves and Scroller frames both add pixels to scrollOffset. applyScrollDelta turns each
 * whole 4-pixel step into one index step, and settleScroll rounds off the remainder and clamps the
 * index when a gesture or fling ends. onDraw paints the dial, the ticks rotated by the leftover
 * offset, the top pointer and the chosen string, and passes that string to the listener. The
 * chosen index is static, so every instance of this class shares it.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.cysarex.edu.instrument.dialog.REFDialog;

/**
 * 参考电平调整
 */
public class REFView extends View {

	public int viewWidth;
	/**
	 * Last x seen: a touch coordinate while dragging, or the Scroller's x during a fling.
	 */
	public int lastX;
	/**
	 * Pixels scrolled but not yet turned into index steps; drawScale also subtracts it from each
	 * tick angle, so it rotates the dial in degrees.
	 */
	public int scrollOffset;
	public Paint paint;
	/**
	 * Static, so setValue or a drag on any REFView changes what every REFView shows; it is also
	 * the index into values.
	 */
	public static int currentIndex ;
	/**
	 * Must be set before the first draw, since drawValueText indexes it without a null check.
	 */
	public String []values;
	
	public Scroller scroller;
	
	public void setValues(String[] values) {
		this.values = values;
	}

	public int minFlingVelocity;
	
	public VelocityTracker velocityTracker;
	
	/**
	 * Clamp bounds for currentIndex, both reachable; setRange replaces them.
	 */
	public int maxValue = 30;
	public int minValue = -140;
	
	/**
	 * Returns the index, not the string at that index.
	 */
	public int getValue() {
		return currentIndex;
	}
	
	public float density;

	/**
	 * Pixels of scroll per index step; drawScale also spaces ticks this many degrees apart.
	 */
	public int pixelsPerStep = 4;
	
	public REFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(getContext());
		paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		density = getContext().getResources().getDisplayMetrics().density;
		
		minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
		
		// The listener is still null here, so the notify inside does nothing and values is not
		// read.
		resetScroll();
	}

	
	public final void applyScrollDelta() {
		// Integer division truncates toward zero: an offset of 9 gives 2 steps and leaves 1 pixel,
		// while -3 gives no step.
		int move = scrollOffset / pixelsPerStep;
		if (Math.abs(move) > 0) {
			currentIndex = currentIndex + move;
			scrollOffset = scrollOffset - move * pixelsPerStep;
			// Past a bound the index snaps to the near end: 31 with max 30 becomes 30, -141 with
			// min -140 becomes -140. The leftover is dropped and any fling stops.
			if(currentIndex > maxValue || currentIndex <= minValue) {
				currentIndex =  currentIndex > minValue ? maxValue : minValue;
				this.scrollOffset = 0;
				scroller.forceFinished(true);
			}
			notifyValueChanged();
		}
		// Runs even with no step taken, which keeps frames, and so computeScroll, coming during a
		// fling.
		postInvalidate();
	}

	public final void settleScroll() {
		// Rounds rather than truncates: 3 pixels is 0.75 step and adds 1, while 1 pixel adds
		// nothing.
		int move = Math.round(scrollOffset / (float) pixelsPerStep);
		currentIndex = currentIndex + move;
		currentIndex = currentIndex <= minValue ? minValue : currentIndex;
		currentIndex = currentIndex > maxValue ? maxValue : currentIndex;
		// Zeroing lastX matches the fling start at x 0, so the first fling frame measures its
		// delta from 0.
		lastX = 0;
		scrollOffset = 0;
		notifyValueChanged();
		postInvalidate();
	}

	public final void startFling() {
		// Units of 200 ms give a fifth of the per-second speed, yet it is compared with a
		// per-second minimum, so a flick needs five times that minimum to fling.
		velocityTracker.computeCurrentVelocity(200);
		float xvel = velocityTracker.getXVelocity();

		if (Math.abs(xvel) > minFlingVelocity) {
			scroller.fling(0, 0, (int) xvel, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		}
	}

	@Override
	public void computeScroll() {

		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			if (scroller.getCurrX() == scroller.getFinalX()) 
				settleScroll();
			else {
				int newX = scroller.getCurrX();
				// lastX minus newX keeps the drag's sign: x rising as the finger moved right gives
				// a negative delta and lowers the index.
				int delta = (lastX - newX);
				scrollOffset += delta;
				applyScrollDelta();
				lastX = newX;
			}
		}
	}

	/**
	 * draw the dial circle
	 * 
	 * @param canvas
	 */
	public final void drawDial(Canvas canvas) {
		paint.setStyle(Style.STROKE);
		
		// Width/2 is both the x and y centre. For width 500: dt 100, innerCircle 150, the 100-wide
		// grey band is stroked at radius 201, and the black rim sits at 250.
		int center = getWidth() / 2;
		int dt = (2 * center) / 5;
		int innerCircle = center - dt;

		paint.setARGB(255, 227, 227, 225);
		paint.setStrokeWidth(dt);
		canvas.drawCircle(center, center, innerCircle + 1 + dt / 2, paint);

		paint.setARGB(255, 0, 0, 0);
		paint.setStrokeWidth(2);
		canvas.drawCircle(center, center, innerCircle + dt, paint);

	}

	/**
	 * draw indicator
	 * 
	 * @param canvas
	 */
	public final void drawIndicator(Canvas canvas) {
		
		canvas.save();

		paint.setARGB(255, 190, 69, 40);
		paint.setStrokeWidth(5);

		int center = getWidth() / 2;

		// Pointer from the top edge down a fifth of the width, capped by a 14-pixel crossbar.
		canvas.drawLine(center, 0, center, this.viewWidth / 5, paint);
		canvas.drawLine(center - 7, this.viewWidth / 5, center + 7, this.viewWidth / 5, paint);

		canvas.restore();
	}

	/**
	 * draw tick marks
	 * 
	 * @param canvas
	 * @param angle
	 * @param tickLength
	 */
	public final void drawTick(Canvas canvas, float angle, int tickLength) {
		int center = getWidth() / 2;

		double rad;
		rad = (double) (angle * Math.PI / 180.0);

		// Angles are degrees with y pointing down, so 270 is straight up: with center 250, angle
		// 270 and length 30 the line runs from (250, 30) to (250, 0).
		float x1 = (float) (center + ((center - tickLength) * Math.cos(rad)));
		float y1 = (float) (center + ((center - tickLength) * Math.sin(rad)));

		float x2 = (float) (center + (center * Math.cos(rad)));
		float y2 = (float) (center + (center * Math.sin(rad)));

		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public final void drawScale(Canvas canvas) {
		// i steps 0 to 176 by 8, so j runs 0 to 22: up to 23 ticks each side of the top.
		int i = 0, j = 0;
		int max = 180;

		// Draw dials
		canvas.translate(0, 0);

		paint.setAntiAlias(true);
		paint.setARGB(155, 3, 0, 0);
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		
		textPaint.setTextSize(18f * density);

		paint.setARGB(155, 3, 0, 0);
		
		paint.setStrokeWidth(2);

		float angle;

		while (i <= max) {
			// Index currentIndex+j sits 4j degrees clockwise from the top, shifted by
			// scrollOffset; only angles up to 360, the right horizontal, are drawn.
			angle = (90 - scrollOffset) + 180 + j * pixelsPerStep;

			if (angle <= 360) {
				// draw the longer line
				if ((currentIndex + j) % 10 == 0) {
					if (((currentIndex + j) % 2) == 1) {
						drawTick(canvas, angle, 10);
					} else {
						drawTick(canvas, angle, 30);
					}
					
					// draw value
					if (currentIndex + j <= this.maxValue) {
						drawLabel(canvas, angle, currentIndex + j, 30);
					}

				} else {
					drawTick(canvas, angle, 10);
				}
			}

			// draw shorted line
			if (((currentIndex + j) % 2) == 0)
				drawTick(canvas, angle, 20);

			// Mirror side: index currentIndex-j at 4j degrees counter-clockwise, drawn while the
			// angle stays at or above 180.
			angle = ((90 - scrollOffset) + 180) - j * pixelsPerStep;

			if ((angle >= 180)) {

				if ((currentIndex - j) % 10 == 0) {
					if ((currentIndex - j) % 10 == 1 || (currentIndex - j) % 2 == -1) {
						drawTick(canvas, angle, 10);
					} else {
						drawTick(canvas, angle, 30);
					}
					
					// draw value
					if (currentIndex - j >= this.minValue) {
						drawLabel(canvas, angle, currentIndex - j, 30);
					}

				} else {
					drawTick(canvas, angle, 10);
				}
			}

			if (((currentIndex - j) % 2) == 0)
				drawTick(canvas, angle, 20);
			i += 8;
			j++;

		}
	}

	/**
	 * Text runs along a circle of radius center minus tickLength minus 30. The offset is the arc
	 * length for angle, less length*20/π to pull the text back, plus 10. Example: center 250,
	 * angle 270, three characters: 2π·190·0.75 ≈ 895.4, minus 19.1, plus 10 ≈ 886.3. Strings
	 * ending in ".5" are skipped.
	 */
	public final void drawLabel(Canvas canvas, float angle, int index, int tickLength) {
		int center = getWidth() / 2;

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		Path p = new Path();
		
		float initialPadding = 10;

		p.addCircle(center, center, (center - tickLength - 30), Direction.CW);
		
		textPaint.setStrokeWidth(1);
		textPaint.setARGB(255, 100, 100, 100);
		
		textPaint.setTextSize(20f);
		if (!values[index].endsWith(".5") ) {
			float co = (float) ((center - tickLength - 30) * 2 * Math.PI * angle / 360.0
					- values[index].length() * 20 / Math.PI);
			canvas.drawTextOnPath(values[index], p, co + initialPadding, 0f, textPaint);
		}
	}

	public final void drawValueText(Canvas canvas) {
		// Draw the text in the center.
		paint.setStyle(Style.FILL);
		paint.setARGB(255, 255, 255, 255);
		paint.setTextSize(60);

		// x backs off 15 pixels per character from the centre as a rough half text width at size
		// 60.
		canvas.drawText(values[currentIndex], getWidth() / 2 - values[currentIndex].length() * 60 / 4, getWidth() / 2 - 80, paint);
		
		// Fires on every redraw, so the listener gets the current string each frame, not only on
		// change.
		notifyValueChanged();
	}

	public void resetScroll() {
		this.invalidate();
		this.lastX = 0;
		this.scrollOffset = 0;
		notifyValueChanged();
	}
	
	public interface ValueChangeListener {
		void onValueChanged(String value);
	}
	
	public ValueChangeListener valueChangeListener;
	
	public final void notifyValueChanged() {
		if (valueChangeListener != null) {
			// values is read only once a listener is set, so setValues must come before
			// setValueChangeListener.
			valueChangeListener.onValueChanged(values[currentIndex]);
		}
	}

	/**
	 * from is the minimum and to the maximum; the index is not re-clamped until the next step or
	 * settle.
	 */
	public void setRange(int from, int to) {
		maxValue = to;
		minValue = from;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDial(canvas);
		drawScale(canvas);
		drawIndicator(canvas);
		drawValueText(canvas);
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		viewWidth = getWidth();
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		final int x = (int) event.getX();
		
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = x;
			scrollOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Travel is divided by 1.6 and the whole sum truncated: an 8-pixel move left adds 5,
			// one step with 1 pixel left over.
			scrollOffset = (int) (scrollOffset + (lastX - x) / 1.6);
			applyScrollDelta();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Settling first zeroes lastX before the fling starts.
			settleScroll();
			startFling();
			return false;
		}
		lastX = x;

		return true;
	}
	
    public void setValue(String value) {
        int i = 0;
        // Matches against REFDialog.values_dbm, not values, ignoring case. A null value matches
        // nothing.
        for (i = 0; i < REFDialog.values_dbm.length; i++) {
            String s = REFDialog.values_dbm[i];
            if (s.equalsIgnoreCase(value)) {
                currentIndex = i;
                break;
            }
        }
        // i equals the length only when nothing matched, so an unknown value falls back to index
        // 0; no redraw or notify follows.
        if (i == REFDialog.values_dbm.length) {
            currentIndex = 0;
        }
    }
    
    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}
	
}
