package app.renvezo.strategy;

/**
 * The enum Spectrum mode.
 */
public enum SpectrumMode {MODE_SPECTRUMER, MODE_SPECTRUM_GRAMMER, MODE_DPX, MODE_VSA, MODE_LTE_SA, MODE_SIGNAL_RECORDER,
    MODE_RESERV1, MODE_RESERV2};
