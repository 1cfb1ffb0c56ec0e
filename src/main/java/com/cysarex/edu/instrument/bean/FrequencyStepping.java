package com.cysarex.edu.instrument.bean;

/**
 * @description 描述：主频率步进
 */
public enum FrequencyStepping {
    /**
     * 不可使用
     */
    NOT_AVAILABLE,
    /**
     * 1Hz步进
     */
    ONE_HZ,
    /**
     * 10Hz步进
     */
    TEN_HZ,
    /**
     * 100Hz步进
     */
    ONE_HUNDRED_HZ,
    /**
     * 1KHz步进
     */
    ONE_KHZ,
    /**
     * 10KHz步进
     */
    TEN_KHZ,
    /**
     * 100KHz步进
     */
    ONE_HUNDRED_KHZ,
    /**
     * 1MHz步进
     */
    ONE_MHZ,
    /**
     * 10MHz步进
     */
    TEN_MHZ,
    /**
     * 100MHz步进
     */
    ONE_HUNDRED_MHZ,
    /**
     * 1GHz步进
     */
    ONE_GHZ;

}
