package com.cysarex.edu.instrument.bean;

/**
 * @description coupler 模式
 * 
 */
public enum CouplerMode {
    /**
     * 全耦合
     */
    COUPLER_MODE_ALL,
    /**
     * RBW耦合
     */
    COUPLER_MODE_RBW,
    /**
     * VBW耦合
     */
    COUPLER_MODE_VBW,
    /**
     * 扫描时间耦合
     */
    COUPLER_MODE_SWEEP_TIME,
    /**
     * ATT 耦合
     */
    COUPLER_MODE_ATT;
}
