/*
 * Common call that builds one byte buffer holding frameCount encoded frames.
 */
package app.radio.frame.encoder;

import app.radio.frame.FrequencyConfig;

public interface FrameEncoder {
    byte[] encode(int frameCount, int groupIndex, int[] lo2nd, FrequencyConfig[] ddcLo, int[][] lo1stRegisters, int[] controlWords);
}
