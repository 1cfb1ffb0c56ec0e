/*
 * Three span categories: above 10M, below 10M, and zero span.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

public enum SweepSpanMode {
    SPAN_MORE_10M,
    SPAN_LESS_10M,
    SPAN_ZERO
}
