/*
 * Eight detector choices including a reserved slot; the enum carries no behaviour.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

/// @brief 检波模式
public enum DetMode {
    DET_MODE_NORMAL,
    DET_MODE_POSITIVE,
    DET_MODE_NEGTIVE,
    DET_MODE_SAMPLE,
    DET_MODE_AVERAGE,
    DET_MODE_RMS,
    DET_MODE_FFT,
    DET_MODE_RESERVE
}
