/*
 * computeRefLevel clamps the target to -140..10. With autoTrack on, rfAtten is 0 at or below -20,
 * else the level plus 20, truncated. With it off, the level is capped at rfAtten - 20. attenLimit
 * is 0 at -60 or above and 20 below, and margin = rfAtten - refLevel - 20 - attenLimit; rfAtten
 * and attenLimit then go to the attenuator. setAttenuation itself turns autoTrack off, so it and
 * setAttenuationManual act the same.
 */
package app.renvezo.strategy;

import android.util.Log;

import app.device2.DeviceConfig;
import app.device2.DeviceType;
import app.rf.display.UsbSensor;

/**
 * Medium reference level strategy: in auto-track mode the RF attenuation follows
 * the reference level plus 20 dB.
 */

public class MediumRefLevelStrategy extends RefLevelStrategy {
    public int holdCount;
    public UsbSensor listener = null;

    public MediumRefLevelStrategy(){
        holdCount = 0;
    }

    @Override
    public double computeRefLevel(double targetLevel){
        Log.d("MediumRefLvlStrategy", "setRefLevel called");
        targetLevel = clampLevel(targetLevel, 10, -140);

        refLevel = targetLevel;
        if (autoTrack) {
            if (refLevel <= -20) {
                rfAtten = 0;
            } else if (refLevel > -20) {
                // A level of -7.5 gives rfAtten (int) 12.5 = 12 and margin 12 + 7.5 - 20 - 0 =
                // -0.5.
                rfAtten = (int) (refLevel + 20);
            }
        } else {
            // With manual rfAtten 10, any level above -10 is pulled down to -10.
            if (!(refLevel < rfAtten - 20)) refLevel = rfAtten - 20;
        }
        refLevelInt = (int) refLevel;
        refLevelFraction =refLevel - refLevelInt;
        if (refLevel >= -60 ){
            attenLimit = 0;
        } else {
            attenLimit = 20;
        }
        if (DeviceConfig.INSTANCE.getDeviceType() == DeviceType.DEVICE_18G){
            margin = rfAtten - refLevel - 20 - attenLimit;
        }else{
            margin = rfAtten - refLevel - 20 - attenLimit;
        }
        applyAttenuation(rfAtten, attenLimit);
        return 0 ;
    }

    @Override
    public void setAttenuation(int atten){
        Log.d("MediumRefLvlStrategy", "setRfAtten called");
        // Clamps to 0..30 and drops auto track. The level is then capped at
        // rfAtten - 20.
        rfAtten = Math.max(0, Math.min(atten, 30));
        autoTrack = false;
        // With rfAtten 15 the level is capped at -5; a lower level stays.
        if (refLevel > rfAtten - 20) refLevel = (double) (rfAtten - 20);
        refLevelInt = (int) refLevel;
        refLevelFraction = refLevel - refLevelInt;

        if (refLevel >= -60 ){
            attenLimit = 0;
        } else {
            attenLimit = 20;
        }
        if (DeviceConfig.INSTANCE.getDeviceType() == DeviceType.DEVICE_18G){
            margin = rfAtten - refLevel - 20 - attenLimit;
        }else{
            margin = rfAtten - refLevel - 20 - attenLimit;
        }
        applyAttenuation(rfAtten, attenLimit);
    }

    @Override
    public void setAttenuationManual(int atten){
        setAttenuation(atten);
    }

    @Override
    public void enableAutoTrack(){
        autoTrack = true;
        if (refLevel <= -20) {
            rfAtten = 0;
        } else if (refLevel > -20) {
            // Here the level is truncated before adding 20, so -7.5 gives 13, where
            // computeRefLevel gives 12.
            rfAtten = (int) refLevel + 20;
        } else {
            Log.d("MediumRefLvlStrategy", "why here");
        }
        refLevelInt = (int) refLevel;
        refLevelFraction =refLevel - refLevelInt;

        if (refLevel >= -60 ){
            attenLimit = 0;
        } else {
            attenLimit = 20;
        }
        margin = rfAtten - refLevel - 20 - attenLimit;
        applyAttenuation(rfAtten, attenLimit);

    }
}
