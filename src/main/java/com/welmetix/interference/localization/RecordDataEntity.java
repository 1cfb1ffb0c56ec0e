/*
 * Holds one recorded measurement: a carCode, a deviceInfo byte, a time split into year, mouth,
 * day, hour, minute, second and miniSecond, a latitude, longitude and height, a start frequency,
 * step and point count, and an array of test values. It is a plain holder with getters, setters
 * and a toString that prints every field. Nothing here reads or writes the record from bytes, and
 * no method here uses RecordSize.
 */
package com.welmetix.interference.localization;

import java.util.Arrays;

public class RecordDataEntity {
    /**
     * RecordSize is static and not final, so it is one value shared by every instance, and any
     * code can reassign it.
     */
    public static int RecordSize = 8232;
    /**
     * The fields have package access, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    short carCode; //车载编号
    byte deviceInfo; //设备信息
    short year;
    /**
     * Java bytes hold -128 to 127, which is enough for calendar values such as month, day, hour,
     * minute and second.
     */
    byte mouth;
    byte day;
    byte hour;
    byte minute;
    byte second;
    /**
     * A Java short holds -32768 to 32767.
     */
    short miniSecond;
    double latitude;//纬度
    double longitude;//经度
    int height;//高度
    /**
     * The start frequency is a long, while step and hzPoint are ints.
     */
    long beginHz;//起始频率
    int step;//频率步进
    /**
     * hzPoint is stored separately and never compared with the length of testData.
     */
    int hzPoint;//频率点数
    /**
     * Each instance starts with its own zero-filled array of 1023 elements. The getter returns
     * this same array, so changes a caller makes to it show up in the entity.
     */
    double[] testData = new double[1023];

    public short getCarCode() {
        return carCode;
    }

    public void setCarCode(short carCode) {
        this.carCode = carCode;
    }

    public byte getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(byte deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public short getYear() {
        return year;
    }

    public void setYear(short year) {
        this.year = year;
    }

    public byte getMouth() {
        return mouth;
    }

    public void setMouth(byte mouth) {
        this.mouth = mouth;
    }

    public byte getDay() {
        return day;
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMinute() {
        return minute;
    }

    public void setMinute(byte minute) {
        this.minute = minute;
    }

    public byte getSecond() {
        return second;
    }

    public void setSecond(byte second) {
        this.second = second;
    }

    public short getMiniSecond() {
        return miniSecond;
    }

    public void setMiniSecond(short miniSecond) {
        this.miniSecond = miniSecond;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getBeginHz() {
        return beginHz;
    }

    public void setBeginHz(long beginHz) {
        this.beginHz = beginHz;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getHzPoint() {
        return hzPoint;
    }

    public void setHzPoint(int hzPoint) {
        this.hzPoint = hzPoint;
    }

    public double[] getTestData() {
        return testData;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up here. If null is
     * passed, toString prints "null" for this field.
     */
    public void setTestData(double[] testData) {
        this.testData = testData;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every element, so by default the output includes all 1023 test
        // values.
        return "RecordDataEntity{" +
                "carCode=" + carCode +
                ", deviceInfo=" + deviceInfo +
                ", year=" + year +
                ", mouth=" + mouth +
                ", day=" + day +
                ", hour=" + hour +
                ", minute=" + minute +
                ", second=" + second +
                ", miniSecond=" + miniSecond +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", height=" + height +
                ", beginHz=" + beginHz +
                ", step=" + step +
                ", hzPoint=" + hzPoint +
                ", testData=" + Arrays.toString(testData) +
                '}';
    }
}
