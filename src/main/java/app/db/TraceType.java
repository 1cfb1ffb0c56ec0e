/*
 * Six trace modes: clear write, max hold, min hold, average, view and hide.
 */
package app.db;

public enum TraceType {
    TRACE_TYPE_CLEAR_WRITE,
    TRACE_TYPE_MAX_HOLD,
    TRACE_TYPE_MIN_HOLD,
    TRACE_TYPE_AVERAGE,
    TRACE_TYPE_VIEW,
    TRACE_TYPE_HIDE;
}
