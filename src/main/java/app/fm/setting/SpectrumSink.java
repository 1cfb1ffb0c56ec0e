/*
 * Receives one spectrum per call as an array of doubles.
 */
package app.fm.setting;

public interface SpectrumSink { // 频谱消费接口。
    void accept(double[] spectrum);
}
