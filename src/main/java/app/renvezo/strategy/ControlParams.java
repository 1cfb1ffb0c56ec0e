/*
 * Holds measurement settings shared between threads, with each field volatile so a write is seen
 * by other threads. Most setters store a value and raise a matching flag; a consumer reads the
 * flags, acts on the values, then clears the flags with the setXxxChanged methods, as
 * RefLevelController.applyParams does. Since the value is written before its flag, a thread that
 * sees the flag set also sees the new value. setRefLevelRaw and setRfAttenRaw store without
 * raising a flag. dynamicMode is static, so every instance shares it.
 */
package app.renvezo.strategy;

import android.util.Log;

public class ControlParams {

    /**
     * Fields are public, so a direct write skips the change flags; minLevel, maxLevel, unit,
     * rangeLocked and scale have no setters here at all.
     */
    public volatile int rfAtten = 0;
    public volatile double refLevel = 0.0;
    public volatile boolean autoRange = true;
    public volatile boolean spurEnabled = false;
    public volatile SpectrumMode mode = SpectrumMode.MODE_SPECTRUMER;
    public volatile double minLevel = 0.0;
    public volatile double maxLevel = 0.0;
    public volatile AmplitudeUnit unit = AmplitudeUnit.UNIT_DBM;
    public volatile boolean rangeLocked = true;
    public volatile boolean modeChanged = false;
    public volatile boolean dynamicModeChanged = false;
    public volatile boolean spectrumChanged = false;
    public volatile boolean rfAttenChanged = false;
    public volatile boolean refLevelChanged = false;
    public volatile boolean autoRangeChanged = false;
    public volatile boolean spurChanged = false;
    public volatile ScaleType scale =  ScaleType.LOG;
    /**
     * Static and shared across instances; getDynamicMode reads it without an instance.
     */
    public static volatile DynamicMode dynamicMode = DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS;;


    public ControlParams() {
    }

    public static DynamicMode getDynamicMode() {
        return ControlParams.dynamicMode;
    }

    // directly set refLevel without marking as changed
    public void setRefLevelRaw(double refLevel) {
        this.refLevel = refLevel;
    }

    public int getRfAtten() {
        return this.rfAtten;
    }

    public double getRefLevel() {
        return this.refLevel;
    }

    public boolean isModeChanged() {
        return modeChanged;
    }

    public boolean isAutoRange() {
        return autoRange;
    }
    public boolean isAutoRangeChanged() {
        return autoRangeChanged;
    }
    public boolean isDynamicModeChanged() {
        return dynamicModeChanged;
    }
    public boolean isSpectrumChanged() {
        return spectrumChanged;
    }
    public boolean isSpurEnabled() {
        return spurEnabled;
    }
    public boolean isSpurChanged() {
        return spurChanged;
    }
    public boolean isRfAttenChanged (){
        return rfAttenChanged;
    }
    public boolean isRefLevelChanged() {
        return refLevelChanged;
    }

    public void setModeChanged(boolean modeChanged) {
        this.modeChanged = modeChanged;
    }
    public void setAutoRange(boolean autoRange) {
        this.autoRange = autoRange;
        this.autoRangeChanged = true;
    }
    public void setAutoRangeChanged(boolean changed) {
        this.autoRangeChanged = changed;
    }
    /**
     * Raises spectrumChanged, not modeChanged; modeChanged changes only through setModeChanged.
     */
    public void setMode(SpectrumMode mode) {
        this.mode = mode;
        spectrumChanged = true;
    }
    /**
     * Writes the shared static mode but raises the flag only on this instance.
     */
    public void setDynamicMode(DynamicMode dynamicMode) {
        ControlParams.dynamicMode = dynamicMode;
        dynamicModeChanged = true;
    }
    public void setDynamicModeChanged(boolean changed) {
        this.dynamicModeChanged = changed;
    }
    public void setSpectrumChanged(boolean changed) {
        this.spectrumChanged = changed;
    }
    public void setSpurEnabled(boolean enabled) {
        this.spurEnabled = enabled;
        spurChanged = true;
    }
    public void setSpurChanged(boolean changed) {
        this.spurChanged = changed;
    }

    /**
     * Logs every call, including repeated identical values.
     */
    public void setRfAtten(int rfAtten) {
        this.rfAtten = rfAtten;
        rfAttenChanged = true;
        Log.d("ControlParams", "Set RF Atten" + rfAtten);
    }

    public void setRfAttenChanged(boolean changed) {
        this.rfAttenChanged = changed;
    }

    /**
     * Same store as setRfAtten without raising rfAttenChanged.
     */
    public void setRfAttenRaw(int rfAtten) {
        this.rfAtten = rfAtten;
    }


    public void setRefLevel(double refLevel) {
        this.refLevel = refLevel;
        refLevelChanged = true;
    }

    public void setRefLevelChanged(boolean changed) {
        this.refLevelChanged = changed;
    }



}
