/*
 * Carries one located measurement: center frequency, bandwidth, amplitude, sensitivity and a
 * timestamp. LocationLogic compares centerFreq and bandWidth between entities to detect a new
 * signal, uses timeOfData as the end of each sample window, and uses amp as the power for the
 * point.
 */
package com.welmetix.interference.localization;

//返回离散点的定位结果
public class LocationResultEntity {
    public long centerFreq;

    public long bandWidth;

    private int gain;

    // 增益与灵敏度共用同一字段
    public int getGain() {
        return sensitivity;
    }

    public void setGain(int gain) {
        sensitivity = gain;
    }

    public double amp;
    //灵敏度
    public int sensitivity;
    public long timeOfData;

    public LocationResultEntity() {

    }

    /**
     * Fills every public field in one call; the no-argument constructor leaves them all at zero.
     */
    public LocationResultEntity(long aCenterFreq,long aBandWidth,double aAmp,int aSensitivity,long aTimeOfData) {
        centerFreq = aCenterFreq;
        bandWidth = aBandWidth;
        amp = aAmp;
        sensitivity = aSensitivity;
        timeOfData = aTimeOfData;
    }

    public long getCenterFreq() {
        return centerFreq;
    }

    public void setCenterFreq(long centerFreq) {
        this.centerFreq = centerFreq;
    }

    public long getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(long bandWidth) {
        this.bandWidth = bandWidth;
    }

    public double getAmp() {
        return amp;
    }

    public void setAmp(double amp) {
        this.amp = amp;
    }

    public long getTimeOfData() {
        return timeOfData;
    }

    public void setTimeOfData(long timeOfData) {
        this.timeOfData = timeOfData;
    }
}
