/*
 * Two-value switch between start and stop modes, with no behaviour attached.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

public enum StartStopMode {
    START_MODE,
    STOP_MODE
}
