/*
 * Measurement modes passed to the processor's setStandard; all() builds a new array in declaration
 * order on every call.
 */
package app.control;

/**
 * 测量模式
 */
public enum MeasureMode {
    // 测量模式
    LTE,
    NR,
    DIGITAL,
    NR2,
    NR3,
    POWER_TRIGGER;

    public static final MeasureMode[] all() {
        return new MeasureMode[] {
                LTE,
                NR,
                DIGITAL,
                NR2,
                NR3,
                POWER_TRIGGER
        };
    }
}
