/*
 * Eight trigger sources, two reserved; declaration order fixes the ordinals.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

/// @brief 触发模式
public enum TrigMode {
    TRIG_FREE,
    TRIG_VIDEO,
    TRIG_EXT,
    TRIG_IF,
    TRIG_LEVEL,
    TRIG_POWER,
    TRIG_RESERV2,
    TRIG_RESERV3
}
