package app.detection;

/**
 * 扫频运行模式
 */
public enum SweepRunMode {
    /**
     * 单次扫描
     */
    SINGLE_SWEEP,
    /**
     * 连续扫描
     */
    CONTINUOUS_SWEEP
}
