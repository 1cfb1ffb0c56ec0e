package app.detection;

/**
 * 触发源
 */
public enum TriggerSource {
    /**
     * 自由触发
     */
    TRIG_FREE,
    /**
     * 视频触发
     */
    TRIG_VIDEO,
    /**
     * 外部触发
     */
    TRIG_EXT,
    /**
     * 中频触发
     */
    TRIG_IF,
    /**
     * 电平触发
     */
    TRIG_LEVEL,
    /**
     * 功率触发
     */
    TRIG_POWER,
    /**
     * 预留2
     */
    TRIG_RESERV2,
    /**
     * 预留3
     */
    TRIG_RESERV3
}
