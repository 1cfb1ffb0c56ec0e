/*
 * Holds the settings for a frequency sweep: start, stop, center and span values, a reference
 * level, and a unit string for each of center, span, start and end. Values and units are plain
 * fields read and written through getters and setters. No method converts between units or checks
 * one value against another.
 */
package com.welmetix.interference.localization;

/**
 * 保存参数设置内容
 */
public class ParameterBean {

    /**
     * Upper and lower frequency bounds. No setter in this class compares against them, so any
     * value passed in is stored as given.
     */
    public final long MAX_STOP = 4200000000L;// 最大扫描频率
    public final long MIN_START = 10000L;// 最小扫描频率

    /**
     * Unit labels are kept apart from the numbers, so a number is only meaningful together with
     * its unit string.
     */
    private String currentCenterUnit;// 记录中心频率选择的单位
    private String currentSpanUnit;// 记录span选择的单位
    private String currentStartUnit;// 记录起始频率选择的单位
    private String currentEndUnit;// 记录终止频率选择的单位

    private double startFrequency;// 起始频率
    private double stopFrequency;// 终止频率
    private double centerFrequency;// 中心频率
    private double Span;// span带宽
    private double refLevel;// 参考电平

    /**
     * The defaults are all in "MHz": start 0, stop 4200, and center 2100, which is the midpoint (0
     * + 4200) / 2. Span defaults to 20, not 4200, because no method here recomputes center and
     * span from start and stop, or the other way round.
     */
    public ParameterBean() {

        this.currentCenterUnit = "MHz";
        this.currentSpanUnit = "MHz";
        this.currentStartUnit = "MHz";
        this.currentEndUnit = "MHz";

        this.startFrequency = 0;
        this.stopFrequency = 4200;
        this.centerFrequency = 2100;
        this.Span = 20;
        this.refLevel = 0;
    }

    // 中心频率
    public double getCenterFrequency() {
        return this.centerFrequency;
    }

    /**
     * Value and unit are set in one call so the stored center number and its unit label change
     * together.
     */
    public void setCenterFrequency(double centerFrequency, String currentCenterUnit) {
        this.centerFrequency = centerFrequency;
        this.currentCenterUnit = currentCenterUnit;
    }

    // span带宽
    public double getSpan() {
        return this.Span;
    }

    public void setSpan(double span, String currentSpanUnit) {
        this.Span = span;
        this.currentSpanUnit = currentSpanUnit;
    }

    // 起始频率
    public double getStartFrequency() {
        // The stored value is returned as is, including any fractional part.
        return this.startFrequency;
    }

    /**
     * Only the number changes here; the start unit keeps its old value unless setCurrent_startSize
     * is also called.
     */
    public void setStartFrequency(double startFrequency) {
        this.startFrequency = startFrequency;
    }

    // 终止频率
    public double getStopFrequency() {
        return this.stopFrequency;
    }

    public void setStopFrequency(double stopFrequency) {
        this.stopFrequency = stopFrequency;
    }

    // 参考电平
    public double getRefLevel() {
        return this.refLevel;
    }

    /**
     * Returns the center unit label, despite the "Size" in the name.
     */
    public String getCurrent_centerSize() {
        return currentCenterUnit;
    }

    public void setCurrent_centerSize(String current_centerSize) {
        this.currentCenterUnit = current_centerSize;
    }

    public String getCurrent_spanSize() {
        return currentSpanUnit;
    }

    public void setCurrent_spanSize(String current_spanSize) {
        this.currentSpanUnit = current_spanSize;
    }

    public String getCurrent_startSize() {
        return currentStartUnit;
    }

    public void setCurrent_startSize(String current_startSize) {
        this.currentStartUnit = current_startSize;
    }

}
