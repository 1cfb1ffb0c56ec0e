package app.fm.driver;

import app.audio.ArrayPool;
import app.audio.Fft;
import app.fm.config.FmFeatureCheck;
import app.fm.device.FmDevice;
import app.fm.device.FmDeviceManager;
import app.fm.setting.ScanDecoder;
import app.fm.setting.SpectrumSink;

/**
 * Decoder of the FM screen's IQ blocks: splits each block into I and Q, demodulates it with the
 * current FmDevice (or the AM envelope when AM is on), hands the audio to FmDeviceManager and the
 * block's spectrum to the spectrum sink.
 */
public class DefaultDriver extends ScanDecoder {
    /** Transform size of the displayed spectrum; folded 4:1 into 1024 bins. */
    public static final int SPECTRUM_FFT_SIZE = 4096;

    public SpectrumSink spectrumSink;

    public void setSpectrumSink(SpectrumSink sink) {
        this.spectrumSink = sink;
    }

    @Override
    public void process(byte[] raw) {
        decode(raw);
        FmDeviceManager manager = FmDeviceManager.getInstance();
        FmDevice device = manager.getCurrentDevice();
        float[] audio = null;
        if (FmFeatureCheck.getInstance().isAmEnabled()) {
            audio = demodulateAm(high, low);
        } else if (device != null) {
            audio = device.demodulate(high, low);
        }
        if (audio != null) {
            manager.play(audio, high.length);
            ArrayPool.recycleFloatArray(audio);
        }
        SpectrumSink sink = spectrumSink;
        if (sink != null && high.length >= SPECTRUM_FFT_SIZE) {
            sink.accept(computeSpectrum(high, low));
        }
    }

    /** AM: the envelope sqrt(I^2+Q^2) less its mean, scaled by its peak to +-1. */
    public float[] demodulateAm(double[] iqI, double[] iqQ) {
        int len = iqI.length;
        float[] out = ArrayPool.obtainFloatArray(len);
        double sum = 0;
        for (int n = 0; n < len; n++) {
            double m = Math.sqrt(iqI[n] * iqI[n] + iqQ[n] * iqQ[n]);
            out[n] = (float) m;
            sum += m;
        }
        double mean = len > 0 ? sum / len : 0;
        double peak = 0;
        for (int n = 0; n < len; n++) {
            peak = Math.max(peak, Math.abs(out[n] - mean));
        }
        for (int n = 0; n < len; n++) {
            out[n] = peak > 0 ? (float) ((out[n] - mean) / peak) : 0f;
        }
        return out;
    }

    /**
     * 1024 bins of the first 4096 samples, zero frequency in the middle, in the level scale the IQ
     * screens use: 10*log10(mean |X|^2 of 4 bins) + 30 - 92 - 10.
     */
    public double[] computeSpectrum(double[] iqI, double[] iqQ) {
        int n = SPECTRUM_FFT_SIZE;
        double[] re = new double[n];
        double[] im = new double[n];
        System.arraycopy(iqI, 0, re, 0, n);
        System.arraycopy(iqQ, 0, im, 0, n);
        Fft.transform(re, im, n, 12, new double[n], new double[n], 1, 1);
        double[] shifted = new double[n];
        System.arraycopy(re, n / 2, shifted, 0, n / 2);
        System.arraycopy(re, 0, shifted, n / 2, n / 2);
        double[] spectrum = new double[1024];
        for (int i = 0; i < 1024; i++) {
            double power = 0;
            for (int j = 0; j < 4; j++) {
                power += shifted[i * 4 + j] * shifted[i * 4 + j];
            }
            spectrum[i] = 10 * Math.log10(power / 4) + 30 - 92 - 10;
        }
        return spectrum;
    }
}
