/*
 * Callback interface with four result hooks, taking arrays and scalars; implementers get sync,
 * measurement, error-summary and spectrum results as the method names indicate.
 */
package cn.net.calnolor.customdigitaldemodulation.measstatemachine;

public interface DigitalDataCallback {
    void syncDataBack(int type, double[] pssCorrValPowns,double[] freqData);
    void measDataBack(int type, double[] freqData,double[] freqDataErr);
    void errSumDataBack(double evmRms,double evmPeak
            ,double freqErr,double sampleErr
            ,double gainImbalance,double quadratureError
            ,double referenceMer,int modulation,byte[] modulationErrorRatio);
    void spectrumDataBack(double[] spectum);
}
