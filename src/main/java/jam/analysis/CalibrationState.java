package jam.analysis;

/**
 * 矫正 的状态。
 */
public enum CalibrationState {
    /**
     * 矫正中
     */
    CALIBRATING,
    /**
     * 没矫正
     */
    NO_CALIBRATING
}
