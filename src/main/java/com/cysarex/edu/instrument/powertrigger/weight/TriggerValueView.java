/*
 * Shows a draggable threshold line over a spectrum display, with a label giving the level in dBm.
 * The level and the line's pixel offset share one mapping: the view's height spans 100 dB downward
 * from startY. Setting the value or startY marks pendingUpdate and requests layout. The layout
 * listener then moves the line once the height is known. Dragging the touch area runs the mapping
 * backwards, rounding the level to one decimal and moving the line, and the listener hears the
 * final level only when the finger lifts.
 */
package com.cysarex.edu.instrument.powertrigger.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.digitaldemod.weiget.SpectrumSurfaceView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TriggerValueView extends LinearLayout {
    public double value = -60.0, startY = 0;
    public ValueListener valueListener;
    /**
     * Set whenever value or startY changes, and cleared by the layout listener, so the line is
     * moved once per change and not on every layout pass.
     */
    public boolean pendingUpdate;
    public final ConstraintLayout rootView;

    public final TextView valueText;
    public final SpectrumSurfaceView spectrumView;
    public final View lineView, touchView;
    public float touchOffset = 0;
    /**
     * Last top offset applied to the line, in pixels; updateGuideline compares against it and
     * drags start from it.
     */
    public int guideline = 0;
    public ConstraintSet constraints;


    public TriggerValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriggerValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(context, R.layout.trigger_value_view, this);
        rootView = root.findViewById(R.id.root_view);
        valueText = root.findViewById(R.id.tv_value);
        spectrumView = root.findViewById(R.id.view_spectrum);
        updateLabel();
        lineView = root.findViewById(R.id.line);
        touchView = findViewById(R.id.view_touch_move);

        touchView.setOnTouchListener(new DragTouchListener());

        pendingUpdate = true;
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View v,
                    int left,
                    int top,
                    int right,
                    int bottom,
                    int oldLeft,
                    int oldTop,
                    int oldRight,
                    int oldBottom) {
                if (pendingUpdate) {
                    pendingUpdate = false;
                    // Runs after layout so getHeight is real: with height 500, startY 0 and value
                    // -60, the factor is -5 and pos is (-60 - 0) * -5 = 300.
                    float factor = getHeight() / -100.0f;
                    int pos = (int) ((value - startY) * factor);
                    updateGuideline(pos);
                }
            }
        });
    }

    public double getValue() {
        return value;
    }

    public ValueListener getValueListener() {
        return valueListener;
    }

    public void updateSpectrum(double[] data, boolean lte) {
        spectrumView.setSpectrum(data, lte);
    }

    public final void updateLabel() {
        // Concatenating a double keeps a trailing .0, so -60.0 shows as -60.0dBm.
        valueText.setText(value + "dBm");
    }

    public void applyTriggerMode(boolean trigger) {
        spectrumView.setTriggerMode(trigger);
        // Line, label and touch area share one visibility; GONE also removes them from layout, so
        // the line cannot be dragged outside trigger mode.
        if (trigger) {
            lineView.setVisibility(VISIBLE);
            valueText.setVisibility(VISIBLE);
            touchView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
            valueText.setVisibility(GONE);
            touchView.setVisibility(GONE);
        }
    }

    public final void updateGuideline(int pos) {
        // Skips rebuilding when the offset is unchanged; otherwise it copies the root's current
        // constraints, sets the line's margin to pos pixels and applies them back.
        if (guideline == pos) return;
        if (constraints == null) {
            constraints = new ConstraintSet();
        }
        constraints.clone(rootView);
        constraints.setMargin(R.id.line, 3, pos);
        constraints.applyTo(rootView);
        guideline = pos;
    }

    public void setChange(boolean isChange) {
        pendingUpdate = isChange;
    }

    public void setStartY(double startY) {
        this.startY = startY;
        pendingUpdate = true;
        requestLayout();

        // The cast truncates toward zero, so a startY of -10.7 is passed as -10.
        spectrumView.setError((int) startY);
    }

    public void setValue(double value) {
        this.value = value;
        pendingUpdate = true;
        updateLabel();
        requestLayout();
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public interface ValueListener {
        /**
         * Fires when value changed
         *
         * @param value new value
         */
        void onValueChanged(double value);
    }

    public class DragTouchListener implements OnTouchListener {
        public float downX, downY;
        public boolean moved;
        public long initialDelay, downTime;
        public final DecimalFormat format =
                new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));

        public boolean isDelayActive;
        public final boolean isDelay() {
            return initialDelay > 0;
        }


        public DragTouchListener() {
            this(0);
        }

        public DragTouchListener(long initialDelay) {
            this.initialDelay = initialDelay;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for every action keeps this listener receiving the MOVE and UP events
            // of the same gesture.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    moved = false;
                    downTime = System.currentTimeMillis();
                    // With the default constructor initialDelay is 0, so isDelay is false and
                    // isDelayActive becomes true on each press.
                    isDelayActive = !isDelay();
                    break;

                case MotionEvent.ACTION_UP:
                    // The listener is told only on release, and is told even when the finger did
                    // not move.
                    if (valueListener != null) {
                        valueListener.onValueChanged(value);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // deltaY is measured from the press point, and the target is the current line
                    // offset plus that distance.
                    float deltaY = event.getY() - downY;
                    //  have change
                    if (deltaY != 0) {
                        // 移动线条
                        float targetGuideline = guideline + deltaY;
                        float maxHeight = getHeight();
                        // Targets outside 0 to the view height are ignored, keeping the line
                        // inside the view; with height 500 and startY 0, a target of 300 gives 300
                        // / 500 * -100 = -60.
                        if (0 <= targetGuideline && targetGuideline <= maxHeight) {
                            moved = true;
                            //  移动 状态
                            value = startY + ((double) targetGuideline / maxHeight * -100.0);

                            // Locale.US forces a dot separator so parseDouble can read the text
                            // back: -60.37 becomes "-60.4" and then -60.4, and 0.5 formats as
                            // ".5", which parseDouble still accepts.
                            value = Double.parseDouble(format.format(value));
                            updateLabel();

                            // The cast drops the fractional pixel before updateGuideline stores it
                            // as the new offset.
                            updateGuideline((int) targetGuideline);
                        }
                    }
                    break;
            }
            return true;
        }
    }


}
