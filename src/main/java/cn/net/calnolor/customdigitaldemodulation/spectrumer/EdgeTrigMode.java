/*
 * Chooses whether triggering uses the positive or negative edge.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

public enum EdgeTrigMode {
    POSITIVE_EDGE,
    NEGTIVE_EDGE
}
