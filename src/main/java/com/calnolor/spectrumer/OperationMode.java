package com.calnolor.spectrumer;

/**
 * 8 operation mode supported now
 */
public enum OperationMode {
    /**
     * MODE_SPECTRUMER is ordinal 0. The two reserved entries make up the eight modes the header
     * counts.
     */
    MODE_SPECTRUMER,        // Analyzer mode.
    MODE_SPECTRUM_GRAMMER,  // Spectogrammer mode
    MODE_DPX,               // DPX mode
    MODE_VSA,               // VSA mode.
    MODE_LTE_SA,            // LTE SA mode.
    MODE_SIGNAL_RECORDER,   // Signal record/playback mode
    MODE_RESERV1,           // Reserved
    MODE_RESERV2;           // Reserved
}
