/*
 * Fronts the reference-level strategies: one active RefLevelStrategy answers every read and
 * attenuation call. selectStrategy creates each strategy on first use and reuses it afterwards, so
 * its refLevel, rfAtten and autoTrack survive switching away and back. The constructor's
 * LowDistortionStrategy is not stored in lowDistortionStrategy, so the first selection of low
 * distortion creates a fresh one. enabled is only stored and reported here.
 */
package app.renvezo.strategy;

public class RefLevelController {
    public LowDistortionStrategy lowDistortionStrategy;
    public MediumRefLevelStrategy mediumStrategy;
    public HighSensitivityStrategy highSensitivityStrategy;
    public boolean enabled = false;
    public RefLevelStrategy activeStrategy;


    public RefLevelController() {
        // Gives a usable strategy before any selectStrategy call.
        this.activeStrategy = new LowDistortionStrategy();
    }

    public double getMargin(){
        return activeStrategy.getMargin();
    }
    public double getAttenLimit(){
        return activeStrategy.getAttenLimit();
    }
    public double getRefLevel() { return activeStrategy.getRefLevel(); }
    public double getRefLevelFraction() { return activeStrategy.getRefLevelFraction(); }
    public int getRefLevelInt() { return activeStrategy.getRefLevelInt(); }
    public int getRfAtten(){
        return activeStrategy.getRfAtten();
    }

    /**
     * Applies the reference level from the params and clears their change flags.
     * @return always false
     */
    public boolean applyParams(ControlParams params){
        // Uses the active strategy's current autoTrack, so a manual attenuation still holds for
        // this pass. The possibly clamped level is written back, e.g. 50 under low distortion
        // returns as 30.
        activeStrategy.computeRefLevel(params.getRefLevel());
        params.setRefLevel(activeStrategy.getRefLevel());
        // The write-back raised refLevelChanged, so all seven flags are cleared afterwards and it
        // does not read as a new request.
        params.setModeChanged(false);
        params.setSpectrumChanged(false);
        params.setRfAttenChanged(false);
        params.setRefLevelChanged(false);
        params.setAutoRangeChanged(false);
        params.setSpurChanged(false);
        params.setDynamicModeChanged(false);
        // Turns auto track back on for the next pass, after the manual setting has been used once.
        activeStrategy.resetAutoTrack();
        return false;
    }

    /**
     * Check if it is enabled boolean.
     * @return the boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set the enable/disable of Reference Level Controller functionality.
     * @param enabled the boolean
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the input level.
     *
     * @param inputLevel the input level
     */
    public void setInputLevel(double inputLevel) {
        // Recomputes and drives the attenuator without touching any ControlParams, so params keep
        // their old reference level.
        activeStrategy.computeRefLevel(inputLevel);
    }

    /**
     * Strategy selection based on DynamicMode AND isController enabled.
     * @param autoEnabled
     * @param dynamicMode
     */
    public void selectStrategy(boolean autoEnabled, DynamicMode dynamicMode){
        // Manual with low spurious picks low distortion, manual with high sensitivity picks
        // medium, and auto with high sensitivity picks high sensitivity; auto with low spurious,
        // or a null mode, falls to low distortion.
        if (!autoEnabled && dynamicMode == DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS) {
            if (lowDistortionStrategy == null) lowDistortionStrategy = new LowDistortionStrategy();
            activeStrategy = lowDistortionStrategy;
        } else if (!autoEnabled && dynamicMode == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY) {
            if (mediumStrategy == null) mediumStrategy = new MediumRefLevelStrategy();
            activeStrategy = mediumStrategy;
        } else if (autoEnabled && dynamicMode == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY) {
            if (highSensitivityStrategy == null) highSensitivityStrategy = new HighSensitivityStrategy();
            activeStrategy = highSensitivityStrategy;
        } else {
            if (lowDistortionStrategy == null) lowDistortionStrategy = new LowDistortionStrategy();
            activeStrategy = lowDistortionStrategy;
        }
    }

    public void setAttenuation(int value){
        activeStrategy.setAttenuation(value);
    }
    public void setAttenuationManual(int value){ activeStrategy.setAttenuationManual(value);}
    public void resetAutoTrack() {activeStrategy.resetAutoTrack();}
    public void enableAutoTrack() {activeStrategy.enableAutoTrack();}
}
