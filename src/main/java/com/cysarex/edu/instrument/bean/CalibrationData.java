package com.cysarex.edu.instrument.bean;

/**
 * @description 校准数据
 */
public enum CalibrationData {
    /**
     * 关闭校准数据
     */
    CALIBRATION_DATA_OFF,
    /**
     * 开启校准数据
     */
    CALIBRATION_DATA_ON;

}
