package app.detection;

/**
 * 频率模式
 */
public enum FreqMode {
    /**
     * 起始频率模式
     */
    START_MODE,
    /**
     * 停止频率模式
     */
    STOP_MODE
}
