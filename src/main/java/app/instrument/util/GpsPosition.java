/*
 * Holds one GPS fix as public, mutable fields with getters and a few setters. Numeric fields start
 * at zero and date starts null until a caller assigns them.
 */
package app.instrument.util;

import java.util.Date;

public class GpsPosition {
    public enum LockState {
        GPS_UNLOCKED,       //GPS Not Connected
        GPS_LOCKED_2D,      //2D, Latitude & Longitude
        GPS_LOCKED_3D,      //3D, Add Altitude
    }

    /**
     * Starts as a 3D lock even though no fix has been recorded yet.
     */
    public LockState lockState = GpsPosition.LockState.GPS_LOCKED_3D;
    public Integer satelliteCount = Integer.valueOf(0);
    public double altitude = 0.0;
    public double speed = 0.0;
    public double latitude;
    public double longitude;
    public double heading = 0.0;
    public Date date;

    public double getAltitude() {
        return altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public double getHeading() {
        return heading;
    }

    public LockState getLockStatus() {
        return lockState;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** @return the fix time in milliseconds */
    public long getDateForTime() {
        // Throws NullPointerException if setDate was never called, because date starts null.
        return date.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {

        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
