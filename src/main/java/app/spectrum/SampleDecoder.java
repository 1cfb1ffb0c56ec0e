/*
 * Splits raw samples of four bytes each into two signed 16-bit streams. The four bytes form a
 * 32-bit word in an order chosen by the attenuation setting; its upper half goes to highResolution
 * and its lower half to lowResolution. The words are held in a pooled int array, which is returned
 * in finally.
 */
package app.spectrum;

import app.audio.ArrayPool;
import app.db.AnalyzerSettings;

/**
 * 数据解调类。
 */
public class SampleDecoder extends SpectrumProcessor {
    /**
     * 扫描时域数据拆分
     *
     * @param rawData 原始采样数据，每4字节一个样点
     */
    @Override
    public void unpack(byte[] rawData, double[] highResolution, double[] lowResolution) {
        int[] fourth = ArrayPool.obtainIntArray(rawData.length/4);
        int n0 = 0, n1 = 0, n2 = 0, n3 = 0;
        try {
            int sel = AnalyzerSettings.getInstance().getAttenuation();
            for (int i = 0; i < rawData.length / 4; i++) {
                n0 = (rawData[i * 4 + 3] < 0 ? rawData[i * 4 + 3] + 256 : rawData[i * 4 + 3]);
                n1 = (rawData[i * 4 + 2] < 0 ? rawData[i * 4 + 2] + 256 : rawData[i * 4 + 2]);
                n2 = (rawData[i * 4 + 1] < 0 ? rawData[i * 4 + 1] + 256 : rawData[i * 4 + 1]);
                n3 = (rawData[i * 4 + 0] < 0 ? rawData[i * 4 + 0] + 256 : rawData[i * 4 + 0]);

                // 按设置选择字节拼接顺序
                if (sel == 1 || sel == 2 || sel == 3 || sel == 4 || sel == 5 || sel == 6 || sel == 7 || sel == 15 || sel == 16) {
                    // For example, bytes 12 34 56 78 (hex) give 0x12345678 here (high 4660, low
                    // 22136), but 0x56781234 in the other order.
                    fourth[i] = (n3 << 24) | (n2 << 16) | (n1 << 8) | n0;
                } else {
                    fourth[i] = (n3 << 8) | (n0 << 16) | (n1 << 24) | n2;
                }
                short low = (short) (fourth[i] & 0xffff);
                short high = (short) (fourth[i] >> 16);
                highResolution[i] = (double) high;
                lowResolution[i] = (double) low;
            }
        } catch (Exception exception) {
            // Errors, such as output arrays shorter than rawData.length/4, are only printed, and
            // the samples written before the failure stay in place.
            exception.printStackTrace();
        } finally {
            ArrayPool.recycleIntArray(fourth);
        }
    }
}
