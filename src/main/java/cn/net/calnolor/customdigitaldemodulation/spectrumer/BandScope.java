/*
 * Mutable holder for one band's lower and upper integer frequency limits.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

public final class BandScope {
    public int minFreq;
    public int maxFreq;
}
