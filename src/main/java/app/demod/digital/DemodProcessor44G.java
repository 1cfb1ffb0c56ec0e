/*
 * Replaces the base byte unpacking for the 44G device. The data is read as 32-bit words, and each
 * word is split into a signed high and a signed low 16-bit sample. The byte order used depends on
 * the attenuation setting.
 */
package app.demod.digital;

import app.db.AnalyzerSettings;
import app.audio.ArrayPool;

/**
 * 数字解调处理器
 *
 */
public class DemodProcessor44G extends DemodProcessor {

    /**
     * 44G的byte数组解析，需单独解析
     *
     * @param data 原始数据
     * @param high 高16位解析结果
     * @param low  低16位解析结果
     */
    @Override
    public void unpack(byte[] data, double[] high, double[] low) {
        // Only whole 4-byte words are read; up to three trailing bytes are ignored. high and low
        // must have at least size entries.
        int size = data.length / 4;
        int[] temp = ArrayPool.obtainIntArray(size);
        try {
            int attenuation = AnalyzerSettings.getInstance().getAttenuation();
            for (int i = 0; i < size; i++) {
                int byte1, byte2, byte3, byte0;
                byte3 = data[i * 4 + 3];
                // Each byte is converted to its unsigned value 0..255 before shifting, so no sign
                // bits leak into the assembled word.
                byte3 = (byte3 < 0) ? byte3 + 0x100 : byte3;
                byte2 = data[i * 4 + 2];
                byte2 = (byte2 < 0) ? byte2 + 0x100 : byte2;
                byte1 = data[i * 4 + 1];
                byte1 = (byte1 < 0) ? byte1 + 0x100 : byte1;
                byte0 = data[i * 4];
                byte0 = (byte0 < 0) ? byte0 + 0x100 : byte0;
                // For bytes 12 34 56 78: these attenuation values give word 0x12345678, so
                // high=0x1234 and low=0x5678. Any other value gives 0x56781234, so high=0x5678 and
                // low=0x1234.
                if (attenuation == 1 || attenuation == 2 || attenuation == 3 || attenuation == 4 || attenuation == 5
                        || attenuation == 6 || attenuation == 7 || attenuation == 15 || attenuation == 16) {
                    temp[i] = byte0 << 24 | byte1 << 16 | byte2 << 8 | byte3;
                } else {
                    temp[i] = byte0 << 8 | byte3 << 16 | byte2 << 24 | byte1;
                }

                double tempLow = (temp[i] & 0xFFFF);
                double tempHigh = (temp[i] >> 16);
                // The casts to short make both halves signed: a low half of 0xFFFF becomes -1.
                low[i] = (short) tempLow;
                high[i] = (short) tempHigh;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ArrayPool.recycleIntArray(temp);
        }
    }

}
