/*
 * Reference-level strategy in which attenuation follows the level one for one. computeRefLevel
 * clamps the target to -140..30. With autoTrack on, rfAtten becomes the positive part of the
 * level, truncated. With it off, the level is capped at the fixed rfAtten. Every path then splits
 * refLevel into integer and fraction, picks attenLimit (0 at -40 or above, else 20), sets margin =
 * rfAtten - refLevel - attenLimit and sends rfAtten with attenLimit to the attenuator.
 */
package app.renvezo.strategy;

import android.util.Log;

import app.device2.DeviceConfig;
import app.device2.DeviceType;

public class LowDistortionStrategy extends RefLevelStrategy {
    public int holdCount = 0;

    @Override
    public double computeRefLevel(double targetLevel){
        targetLevel = clampLevel(targetLevel, 30 , -140);
        this.refLevel = targetLevel;

        if (autoTrack) {
            // A level of 12.7 gives rfAtten 12 and margin 12 - 12.7 - 0 = -0.7; any level at or
            // below 0 gives rfAtten 0.
            if (refLevel <= 0.0) rfAtten = 0;
            else if (refLevel > 0.0) rfAtten = (int) (refLevel);
            else Log.d("LowDistortionRefLvl", "why here");
        } else {
            // With manual rfAtten 10, a target of 25 is cut to 10, while 5 is kept.
            if (!(refLevel < rfAtten)) refLevel = rfAtten;
        }

        refLevelInt = (int) refLevel;
        // The cast truncates toward zero, so negative levels give a negative fraction: -40.5
        // splits into -40 and -0.5.
        refLevelFraction = refLevel - refLevelInt;

        if (refLevel >= -40 ){
            attenLimit = 0;
        } else {
            attenLimit = 20;
        }

        if (DeviceConfig.INSTANCE.getDeviceType() == DeviceType.DEVICE_18G){
            margin = rfAtten - refLevel - attenLimit;
        }else{
            margin = rfAtten - refLevel - attenLimit;
        }
        applyAttenuation(rfAtten, attenLimit);
        return 0;
    }
    @Override
    public void setAttenuation(int atten){
        // Clamps to 0..30 (45 becomes 30, -3 becomes 0) and leaves autoTrack unchanged; only
        // setAttenuationManual turns it off.
        rfAtten = Math.max(0, Math.min(atten, 30));
        if (refLevel > rfAtten) refLevel = (double) rfAtten;
        refLevelInt = (int) refLevel;
        refLevelFraction = refLevel - refLevelInt;

        if (refLevel >= -40 ){
            attenLimit = 0;
        } else {
            attenLimit = 20;
        }
        if (DeviceConfig.INSTANCE.getDeviceType() == DeviceType.DEVICE_18G){
            margin = rfAtten - refLevel - attenLimit;
        }else{
            margin = rfAtten - refLevel - attenLimit;
        }
            applyAttenuation(rfAtten, attenLimit);
    }

    @Override
    public void setAttenuationManual(int atten){
        autoTrack = false;
        setAttenuation(atten);
    }

    @Override
    public void enableAutoTrack(){
        autoTrack = true;
        if (refLevel <= 0.0) rfAtten = 0;
        else if (refLevel > 0.0) rfAtten = (int) (refLevel);
        refLevelInt = (int) refLevel;
        refLevelFraction = refLevel - refLevelInt;

        if (refLevel >= -40 ){
            attenLimit = 0;
        } else {
            attenLimit = 20;
        }
        margin = rfAtten - refLevel - attenLimit;
        applyAttenuation(rfAtten, attenLimit);
    }
}
