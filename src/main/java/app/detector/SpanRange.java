/*
 * Span ranges that AcquisitionConfig.setSpanRange maps onto control-word bits 6 and 7.
 */
package app.detector;

public enum SpanRange {
    SPAN_MORE_10M,
    SPAN_LESS_10M,
    SPAN_ZERO;
}
