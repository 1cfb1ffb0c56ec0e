/*
 * Holds one measurement point: position, bearing, power and a date string, plus working fields
 * that LocationLogic fills in while merging samples. LocationLogic reads and writes lat, lng,
 * direction and power directly as package fields. It keeps the count of samples and their power
 * sum for each bearing in countOfDirection and sumOfPower.
 */
package com.welmetix.interference.localization;

//点代表的数据结构
public class LocationData {
    //方向分析
    //以下为每次计算之前。接收到的功率和方向的缓存数据
    private long timeOfDirection;
    /**
     * Starts at 0 and is set to 1, or to a running count, when the point is placed on the bearing
     * list.
     */
    private int countOfDirection = 0;
    /**
     * Running sum of every power merged into this bearing; it ranks points in
     * CaculateSumAmpCircle.
     */
    private double sumOfPower = 0;

    private int color;

    private boolean isBaiduMap;

    double lat;
    double lng;
    double direction;
    double power;
    String date;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String data) {
        this.date = data;
    }

    @Override
    public String toString() {
        // Joins lat, lng, direction, power and date with commas in that order; color, the map flag
        // and the working fields are left out.
        return lat + "," + lng + "," + direction + "," + power + "," + date;
    }

    //for caculate data
    public long getTimeOfDirection() {
        return timeOfDirection;
    }

    public void setTimeOfDrection(long timeOfDrection) {
        this.timeOfDirection = timeOfDrection;
    }

    public int getCountOfDirection() {
        return countOfDirection;
    }

    public void setCountOfDirection(int countOfDirection) {
        this.countOfDirection = countOfDirection;
    }

    public double getSumOfPower() {
        return sumOfPower;
    }

    public void setSumOfPower(double sumOfPower) {
        this.sumOfPower = sumOfPower;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isBaiduMap() {
        return isBaiduMap;
    }

    public void setBaiduMap(boolean baiduMap) {
        isBaiduMap = baiduMap;
    }
}
