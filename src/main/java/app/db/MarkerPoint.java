/*
 * Holds one marker's state: its screen point, x and y offsets, amplitude, frequency, label, index,
 * a delta value and a selection flag. Getters and setters expose each field, and the two text
 * getters format frequency and amplitude for display through ValueFormatter.
 */
package app.db;

import android.graphics.PointF;

import app.instrument.util.ValueFormatter;

public class MarkerPoint {
    public PointF point;
    public double offsetX;
    public double offsetY;
    public double amplitude;
    public double frequency;
    public String label;
    public int index;

    public double delta;

    /**
     * A new marker starts unselected.
     */
    public boolean selected = false;

    /**
     * The frequency is divided by 1000000 before formatting with three decimals, so a stored
     * 2450000000 is passed to ValueFormatter as 2450.0.
     */
    public String getFrequencyText() {
        return ValueFormatter.formatValue(frequency / 1000000d, 3);
    }

    public double getFrequency() {
        return frequency;
    }

    public double getDelta() {
        return delta;
    }

    public PointF getPoint() {
        return point;
    }

    public int getIndex() {
        return index;
    }

    public double getAmplitude() {
        return amplitude;
    }

    /**
     * Unlike the frequency text, the amplitude is formatted unscaled, with two decimals.
     */
    public String getAmplitudeText() {
        return ValueFormatter.formatValue(amplitude, 2);
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public void setDelta(double delta) {
        this.delta = delta;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
