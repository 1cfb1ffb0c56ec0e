/*
 * Base class for decoders that split raw frames of 4-byte samples into two 16-bit channels held as
 * double arrays. decode keeps reusing the high and low arrays while the frame length stays the
 * same. Subclasses implement process, and setCallback stores a SweepDataListener for them.
 */
package app.fm.setting;

import app.audio.ArrayPool;
import app.audio.FftEngine;
import app.db.AnalyzerSettings;
import com.calnolor.baselibrary.utils.FFT2;
import sweep.engine.SweepDataListener;

public abstract class ScanDecoder {


    public SweepDataListener config;


    public FftEngine filter;
    public FFT2 fft;



    public double[] high;
    public double[] low;

    public SweepDataListener getConfig() {
        return config;
    }

    public void decode(byte[] raw) { // 原始字节流入口，按需分配缓冲后解析。
        int arraySize = raw.length / 4;

        // Reallocated only when the sample count changes. For example, 32768 bytes give 8192
        // entries each.
        if (this.high == null || this.high.length != arraySize) {
            this.high = new double[arraySize];
        }

        if (this.low == null || this.low.length != arraySize) {
            this.low = new double[arraySize];
        }
        this.unpack(raw, this.high, this.low);
    }

    public void unpack(byte[] data, double[] hData, double[] lData) { // 解析原始数据为高低两路。
        int arraySize = data.length / 4;
        int[] temp = ArrayPool.obtainIntArray(arraySize);
        try {
            int band = AnalyzerSettings.getInstance().getAttenuation();
            int a, b, c, d;

            for(int i = 0; i < arraySize; ++i) {
                // Adding 256 turns a negative Java byte into its unsigned value in the range 0 to
                // 255.
                if (data[i * 4 + 3] < 0) {
                    a = data[i * 4 + 3] + 256;
                } else {
                    a = data[i * 4 + 3];
                }

                if (data[i * 4 + 2] < 0) {
                    b = data[i * 4 + 2] + 256;
                } else {
                    b = data[i * 4 + 2];
                }

                if (data[i * 4 + 1] < 0) {
                    c = data[i * 4 + 1] + 256;
                } else {
                    c = data[i * 4 + 1];
                }

                if (data[i * 4] < 0) {
                    d = data[i * 4] + 256;
                } else {
                    d = data[i * 4];
                }

                // The band that Scanner.acquire stores selects the byte order. For bytes 01 02 03
                // 04, bands 1 and 2 give 0x01020304 (high 258, low 772). Any other band gives
                // 0x03040102 (high 772, low 258), so the two halves swap.
                if (band == 1 || band == 2) {
                    temp[i] = d << 24 | c << 16 | b << 8 | a;
                } else {
                    temp[i] = a << 16 | b << 24 | c | d << 8;
                }

                // Each half is cast to short and so is sign-extended. Bytes FF FE in one half
                // decode as -2.
                int lowSample = (short)(temp[i] & '\uffff');
                short highSample = (short)(temp[i] >> 16);
                hData[i] = (double)highSample;
                lData[i] = (double)lowSample;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ArrayPool.recycleIntArray(temp);
        }

    }

    public double gainOffset(boolean highChannel, boolean lowChannel) { // 根据双通道增益状态计算补偿。
        double offset = 0.0D;
        // Neither channel gives 0, low only gives -20 and both give -40. High without low matches
        // no branch and stays at 0.
        if (!highChannel && !lowChannel) {
            offset = 0.0D;
        } else if (!highChannel && lowChannel) {
            offset = -20.0D;
        } else if (highChannel && lowChannel) {
            offset = -40.0D;
        }
        return offset;
    }


    public abstract void process(byte[] raw);

    public void setCallback(SweepDataListener config) {
        this.config = config;
    }
}
