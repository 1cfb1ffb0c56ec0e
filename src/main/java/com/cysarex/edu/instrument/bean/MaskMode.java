package com.cysarex.edu.instrument.bean;

/**
 * @description mask 方式(上线mask和下线mask)
 */
public enum MaskMode {
    /**
     * 上线mask
     */
    UPPER,
    /**
     * 下线mask
     */
    LOWER;

}
