package com.cysarex.edu.instrument.bean;

/**
 * @description trace 模式
 * 
 */
public enum TraceType {
    /**
     * Clear-Write
     */
    TRACE_TYPE_CLEAR_WRITE,
    /**
     * Max Hold
     */
    TRACE_TYPE_MAX_HOLD,
    /**
     * Min Hold
     */
    TRACE_TYPE_MIN_HOLD,
    /**
     * Average
     */
    TRACE_TYPE_AVERAGE,
    /**
     * View
     */
    TRACE_TYPE_VIEW,
    /**
     * Hide
     */
    TRACE_TYPE_HIDE;
}
