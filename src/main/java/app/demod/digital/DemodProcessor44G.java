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
        // Each sample uses four bytes; trailing bytes that do not fill a whole group are ignored.
        int size = data.length / 4;
        int[] temp = ArrayPool.obtainIntArray(size);
        try {
            int attenuation = AnalyzerSettings.getInstance().getAttenuation();
            for (int i = 0; i < size; i++) {
                int b1, b2, b3, b4;
                b3 = data[i * 4 + 3];
                // Treats the byte as unsigned, 0 to 255.
                b3 = (b3 < 0) ? b3 + 0x100 : b3;
                b2 = data[i * 4 + 2];
                b2 = (b2 < 0) ? b2 + 0x100 : b2;
                b1 = data[i * 4 + 1];
                b1 = (b1 < 0) ? b1 + 0x100 : b1;
                b4 = data[i * 4];
                b4 = (b4 < 0) ? b4 + 0x100 : b4;
                // Example: bytes 12 34 56 78 (hex) give 0x12345678, so high = 0x1234 and low =
                // 0x5678. The other branch gives 0x56781234, so high = 0x5678 and low = 0x1234.
                if (attenuation == 1 || attenuation == 2 || attenuation == 3 || attenuation == 4 || attenuation == 5
                        || attenuation == 6 || attenuation == 7 || attenuation == 15 || attenuation == 16) {
                    temp[i] = b4 << 24 | b1 << 16 | b2 << 8 | b3;
                } else {
                    temp[i] = b4 << 8 | b3 << 16 | b2 << 24 | b1;
                }

                double tempLow = (temp[i] & 0xFFFF);
                double tempHigh = (temp[i] >> 16);
                // Each half is cast to short, so values are signed 16-bit.
                low[i] = (short) tempLow;
                high[i] = (short) tempHigh;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The temp array goes back to the pool even when an exception stops the loop partway
            // through.
            ArrayPool.recycleIntArray(temp);
        }
    }

}
