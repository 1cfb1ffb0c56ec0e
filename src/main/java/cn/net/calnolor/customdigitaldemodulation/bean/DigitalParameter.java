/*
 * Holds the demodulation settings as one shared instance, with most setters raising
 * paramterChange, which consumers read and clear through isParameterChange and setParameterChange.
 * Units and modulation format are stored as localized display strings and compared with string
 * resources to derive numbers: frequency in MHz, a numeric format code and the symbol rate in
 * sym/s. Setting the format or the symbol rate recomputes the sample rate and data length from the
 * symbol rate. The gating and NR symbol setters clamp their values to the sweep time or to a
 * 14-symbol window, so the order of calls matters.
 */
package cn.net.calnolor.customdigitaldemodulation.bean;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;

/**
 * Resource strings are compared with the stored values, so setters must receive the same strings
 * these resources return.
 */
public class DigitalParameter {
    private static volatile DigitalParameter instance;
    /**
     * Starts true, so the first reader sees a change even before any setter runs.
     */
    private boolean paramterChange = true;
    private Context context;
    /**
     * context must be assigned first, because setFormat reaches getFormat, which reads resources.
     * setSymbolRate runs while symbolRateUnit is still null, which counts as index 0, so 0.5 gives
     * 15.36 and 31744. The later setDataLength(31744) and setSampleRate(15.36) repeat those
     * values. setStandardType(0) comes before the gating setters, whose clamp reads the sweep
     * time.
     */
    private DigitalParameter(Context context) {
        this.context = context;
        setCenterFreq(3000.0);
        setCenterFreqUnit(context.getString(R.string.FrequencySize_MHz));
        setSampleRate(15.36);
        setSymbolRate(0.5);
        setSymbolRateUnit(context.getString(R.string.symbol_msyms));
        setFormat(context.getString(R.string.format_qpsk));
        setDataLength(31744);
        setAlpha(0.35);
        setStandardType(0);
        setLteMode(0);
        setLteSubFrameNo(2);
        setGatingDelay(2.0);
        setGatingLength(1.0);
        setNrMode(0);
        setNrFrameNo(0);
        setNrStartSlot(19);
        setNrStartSymbol(0);
        setNrNumSymbol(14);
    }

    /**
     * Stores the application context rather than the caller's, so the shared object does not hold
     * an activity.
     */
    public static DigitalParameter getInstance(Context context) {
        if (instance == null) {
            synchronized (DigitalParameter.class) {
                if (instance == null) {
                    instance = new DigitalParameter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 接收频率
    private double centerFreq;
    /**
     * Compared against the FrequencySize resource strings by getCenterFreqMHz.
     */
    private String centerFreqUnit;

    // 采样速率
    private double sampleRate;

    // 码速率
    private double symbolRate;
    /**
     * Compared against the symbol resource strings by getSymbolRateUnitIndex.
     */
    private String symbolRateUnit;

    // 调制格式
    private String format;

    // 接收数据长度
    private int dataLength;

    // 根升余弦滤波器 alpha
    private double alpha;

    //灵敏度
    private String sensitivity;


    /**
     * Set only through setSensitivity.
     */
    private boolean lan1 = false;
    private boolean lan2 = false;

    /**
     * 0 gives a sweep time of 10.0 and any other value gives 20.0.
     */
    private int standardType;

    private int lteMode;
    private int lteSubFrameNo;
    private double gatingDelay;
    private double gatingLength;

    private int nrMode;
    private int nrFrameNo;
    private int nrStartSlot;
    private int nrStartSymbol;
    private int nrNumSymbol;


    public double getCenterFreq() {
        return centerFreq;
    }

    public void setCenterFreq(double centerFreq) {
        this.centerFreq = centerFreq;
        paramterChange = true;
    }

    public String getCenterFreqUnit() {
        return centerFreqUnit;
    }

    public void setCenterFreqUnit(String centerFreqUnit) {
        this.centerFreqUnit = centerFreqUnit;
    }

    /**
     * Converts by the unit string: 3.0 with the GHz string gives 3000.0, and 3000.0 with the MHz
     * string gives 3000.0. An unrecognised unit gives 0.0.
     */
    public double getCenterFreqMHz() {
        if(getCenterFreqUnit().equals(context.getString(R.string.FrequencySize_GHz))) {
            return getCenterFreq() * 1000;
        }
        else if(getCenterFreqUnit().equals(context.getString(R.string.FrequencySize_MHz))) {
            return getCenterFreq();
        }
        else if(getCenterFreqUnit().equals(context.getString(R.string.FrequencySize_KHz))) {
            return getCenterFreq() * 0.001;
        }
        else if(getCenterFreqUnit().equals(context.getString(R.string.FrequencySize_Hz))) {
            return getCenterFreq() * 0.000001;
        }
        else {
            return 0.0;
        }
    }

    public double getSampleRate() {
        return sampleRate;
    }

    /**
     * Raises no change flag; it is also called from updateSamplingRateAndDataLength, which raises
     * the flag itself.
     */
    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean isParameterChange()
    {
        return paramterChange;
    }

    public void setParameterChange(boolean paramterChange) {
        this.paramterChange = paramterChange;
    }

    public String getFormatString() {
        return format;
    }
    /**
     * Maps the format string to a numeric code. A null or unrecognised string gives 2, the same as
     * QPSK, and 64QAM gives 7, which updateSamplingRateAndDataLength tests.
     */
    public int getFormat() {
        if(format == null) {
            return 2;
        }
        int code = 2;
        if(format.equals(context.getString(R.string.format_bpsk))) {
            code = 3;
        } else if(format.equals(context.getString(R.string.format_qpsk))) {
            code = 2;
        } else if(format.equals(context.getString(R.string.format_oqpsk))) {
            code = 4;
        } else if(format.equals(context.getString(R.string.format_8psk))) {
            code = 5;
        } else if(format.equals(context.getString(R.string.format_16qam))) {
            code = 1;
        } else if(format.equals(context.getString(R.string.format_32qam))) {
            code = 6;
        } else if(format.equals(context.getString(R.string.format_64qam))) {
            code = 7;
        }
        return code;
    }

    /**
     * The recompute uses the current symbol rate and unit together with the new format.
     */
    public void setFormat(String format) {
        this.format = format;
        updateSamplingRateAndDataLength();
    }

    public double getSymbolRate() {
        return symbolRate;
    }

    /**
     * Returns symbols per second: 0.5 with the msyms unit gives 500000.0. A null or unknown unit
     * is treated as index 0.
     */
    public double getSymbolRateUnitS() {
        switch(getSymbolRateUnitIndex()) {
            case 0: return symbolRate * 1000000;
            case 1: return symbolRate * 1000;
            case 2: return symbolRate;
            default: return symbolRate;
        }
    }

    /**
     * The unit is not changed here, so set symbolRateUnit first if it differs; setSymbolRateUnit
     * triggers no recompute.
     */
    public void setSymbolRate(double symbolRate) {
        this.symbolRate = symbolRate;
        updateSamplingRateAndDataLength();
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
        paramterChange = true;
    }

    public String getSymbolRateUnit() {
        return symbolRateUnit;
    }

    /**
     * A null or unmatched unit gives 0, the same as msyms.
     */
    private int getSymbolRateUnitIndex() {
        int index = 0;
        if (symbolRateUnit == null) {
            return index;
        }
        if(symbolRateUnit.equals(context.getString(R.string.symbol_msyms))) {
            index = 0;
        }
        else if(symbolRateUnit.equals(context.getString(R.string.symbol_ksyms))) {
            index = 1;
        }
        else if(symbolRateUnit.equals(context.getString(R.string.symbol_syms))) {
            index = 2;
        }

        return index;
    }

    public void setSymbolRateUnit(String symbolRateUnit) {
        this.symbolRateUnit = symbolRateUnit;
    }

    /**
     * Converts the symbol rate to the msyms scale, picks a sample rate from four bands, and sets
     * dataLength to (floor(sampleRate / rate) + 1) * 1024. Example: 1.0 gives 30.72 and 31 * 1024
     * = 31744, which 64QAM raises to its floor of 32768. Example: 4.0 gives 7.68, then 8192, which
     * is raised to 16384. A rate of zero divides to infinity, and the int cast caps it.
     */
    private void updateSamplingRateAndDataLength() {
        double symbolRateU;
        if (getSymbolRateUnitIndex() == 1) {
            symbolRateU = getSymbolRate() * 0.001;
        }
        else if (getSymbolRateUnitIndex() == 2) {
            symbolRateU = getSymbolRate() * 0.000001;
        }
        else {
            symbolRateU = getSymbolRate();
        }

        double samplingRate = 0.0;
        if(symbolRateU >= 0.96){
            samplingRate = 30.72;
        }
        else if(symbolRateU >= 0.48 ){
            samplingRate = 15.36;
        }
        else if(symbolRateU >= 0.24 ){
            samplingRate = 7.68;
        }
        else{
            samplingRate = 3.84;
        }
        int dataLength = ((int)(samplingRate / symbolRateU) + 1) * 1024;
        if(getFormat() != 7 && dataLength < 16384) { // is not 64QAM
            dataLength = 16384;
        }
        else if(getFormat() == 7 && dataLength < 32768){ // 64QAM, 必须要1024的整数倍
            dataLength = 32768;
        }

        setSampleRate(samplingRate);
        setDataLength(dataLength);

        paramterChange = true;
    }

    public String getSensitivity() {
        return sensitivity;
    }

    /**
     * low turns both LAN flags off, medium turns on lan2 only, and high turns on both. Any other
     * string keeps the flags but still raises the change flag.
     */
    public void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
        if(sensitivity.equals(context.getString(R.string.low))) {
            setLan1(false);
            setLan2(false);
        }
        else if(sensitivity.equals(context.getString(R.string.medium))) {
            setLan1(false);
            setLan2(true);
        }
        else if(sensitivity.equals(context.getString(R.string.high))) {
            setLan1(true);
            setLan2(true);
        }
        paramterChange = true;
    }

    public boolean isLan1On() {
        return lan1;
    }

    private void setLan1(boolean lan) {
        this.lan1 = lan;
    }

    public boolean isLan2On() {
        return lan2;
    }

    private void setLan2(boolean lan) {
        this.lan2 = lan;
    }

    /**
     * Changing the standard does not re-clamp the gating values already stored against the old
     * sweep time.
     */
    public int getStandardType() {
        return standardType;
    }

    public void setStandardType(int standardType) {
        this.standardType = standardType;
        paramterChange = true;
    }

    public int getLteMode() {
        return lteMode;
    }

    public void setLteMode(int lteMode) {
        this.lteMode = lteMode;
        paramterChange = true;
    }

    public int getLteSubFrameNo() {
        return lteSubFrameNo;
    }

    public void setLteSubFrameNo(int lteSubFrameNo) {
        this.lteSubFrameNo = lteSubFrameNo;
        paramterChange = true;
    }

    public int getNrMode() {
        return nrMode;
    }

    public void setNrMode(int nrMode) {
        this.nrMode = nrMode;
        paramterChange = true;
    }

    public int getNrFrameNo() {
        return nrFrameNo;
    }

    public void setNrFrameNo(int nrFrameNo) {
        this.nrFrameNo = nrFrameNo;
        paramterChange = true;
    }

    public int getNrStartSlot() {
        return nrStartSlot;
    }

    public void setNrStartSlot(int nrStartSlot) {
        this.nrStartSlot = nrStartSlot;
        paramterChange = true;
    }

    public int getNrStartSymbol() {
        return nrStartSymbol;
    }

    /**
     * Shrinks nrNumSymbol so that start plus count stays within 14. Example: a start of 10 with a
     * count of 14 leaves a count of 4. setNrNumSymbol itself does no clamping.
     */
    public void setNrStartSymbol(int nrStartSymbol) {
        this.nrStartSymbol = nrStartSymbol;
        if(nrNumSymbol > 14 - nrStartSymbol){
            nrNumSymbol = 14 - nrStartSymbol;
        }
        paramterChange = true;
    }

    public int getNrNumSymbol() {
        return nrNumSymbol;
    }

    public void setNrNumSymbol(int nrNumSymbol) {
        this.nrNumSymbol = nrNumSymbol;
        paramterChange = true;
    }


    public double getGatingDelay() {
        return gatingDelay;
    }

    /**
     * Keeps delay plus length within the sweep time by cutting the delay. Example: a sweep of 10.0
     * with a length of 1.0 turns a delay of 12.0 into 9.0.
     */
    public void setGatingDelay(double gatingDelay) {
        if(gatingLength + gatingDelay > getSweepTime()) {
            gatingDelay =  getSweepTime() - gatingLength;
        }
        this.gatingDelay = gatingDelay;
        paramterChange = true;
    }

    public double getGatingLength() {
        return gatingLength;
    }

    /**
     * Cuts the length instead, so a delay of 2.0 with a sweep of 10.0 caps the length at 8.0.
     */
    public void setGatingLength(double gatingLength) {
        if(gatingDelay + gatingLength > getSweepTime()) {
            gatingLength =  getSweepTime() - gatingDelay;
        }
        this.gatingLength = gatingLength;
        paramterChange = true;
    }

    public double getSweepTime() {
        return standardType == 0 ? 10.0 : 20.0;
    }

}
