/*
 * Chooses between one sweep and repeated sweeps; values only.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

/// @brief 扫描模式
public enum SweepMode {
    SINGLE_SWEEP,
    CONTINUOUS_SWEEP
}
