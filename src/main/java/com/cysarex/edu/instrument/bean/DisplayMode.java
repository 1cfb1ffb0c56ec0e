package com.cysarex.edu.instrument.bean;

/**
 * @description 显示方式：线性尺度和logarithmic 尺度
 * 
 */
public enum DisplayMode {
    /**
     * log尺度
     */
    DISPLAY_MODE_LOG,
    /**
     * 线性尺度
     */
    DISPLAY_MODE_LIN;

}
