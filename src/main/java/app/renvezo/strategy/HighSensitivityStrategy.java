/*
 * Reference-level strategy that keeps RF attenuation at zero and moves only the reference level,
 * clamped to -140..-40. The level sets attenLimit (0 from -60 to -40, 20 below) and margin =
 * -refLevel - 40 - attenLimit; rfAtten and attenLimit then go to the attenuator. The
 * manual-attenuation and auto-track overrides do nothing.
 */
package app.renvezo.strategy;

import app.device2.DeviceConfig;
import app.device2.DeviceType;

public class HighSensitivityStrategy extends RefLevelStrategy {
    public int holdCount = 0;

    @Override
    public double computeRefLevel(double targetLevel){
        targetLevel = clampLevel(targetLevel, -40, -140);
        this.refLevel = targetLevel;
        this.rfAtten = 0;
        refLevelInt = (int) refLevel;
        refLevelFraction = refLevel - refLevelInt;

        if (refLevel <= -40 && refLevel >= -60){
            attenLimit = 0;
        } else {
            attenLimit = 20;
        }
        if (DeviceConfig.INSTANCE.getDeviceType() == DeviceType.DEVICE_18G){
            // For example, a target of -100 gives attenLimit 20 and margin 100 - 40 - 20 = 40.
            margin = -refLevel - 40 - attenLimit;
        }else{
            margin = -refLevel - 40 - attenLimit;
        }
        applyAttenuation(rfAtten, attenLimit);
        return 0;
    }

    @Override
    public void setAttenuation(int atten){
        // not used by this strategy
    }

    @Override
    public void setAttenuationManual(int atten){
        // not used by this strategy
    }

    @Override
    public void enableAutoTrack(){
        // not used by this strategy
    }
}
