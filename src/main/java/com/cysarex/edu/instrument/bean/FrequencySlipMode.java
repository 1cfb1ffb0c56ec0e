/*
 * Two slip modes, AUTO and MANUAL; toString gives "Auto" for AUTO and an empty string otherwise.
 */
package com.cysarex.edu.instrument.bean;

/**
 * @description 频率滑动模式
 */
public enum FrequencySlipMode {
    /**
     * 滑动频率模式：AUTO
     */
    AUTO,
    /**
     * 滑动频率模式：MANUAL
     */
    MANUAL;

    public String toString() {
        if (this == AUTO)
            return "Auto";
        else
            return "";
    }

}
