/*
 * Two-state flag: calibration data switched off or on.
 */
package app.db;

public enum CalibrationDataState {
    CALIBRATION_DATA_OFF, CALIBRATION_DATA_ON;
}
