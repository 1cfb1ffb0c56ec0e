/*
 * Holds a latitude and longitude in degrees and estimates the earth radius at that latitude by
 * linear interpolation between the polar and equatorial radii, plus the radius of the circle of
 * that latitude.
 */
package app.map.baidu;

public class GeoCoordinate {

    public double latitude; // 纬度
    public double longitude;    // 经度

    public double equatorialRadius = 6378137.00f;   // 赤道半径，默认  6378137.00
    public double polarRadius = 6356725f;   // 极地半径，默认  6356725

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    //计算半径
    public double getRadiusAtLatitude() {
        // Example: at 45° the result is the midpoint, 6356725 + 21412 / 2 = 6367431 m; at 0° it is
        // the equatorial radius, and at ±90° the polar one.
        return (this.polarRadius + (this.equatorialRadius - this.polarRadius) * (90 - Math.abs(this.latitude)) / 90);
    }

    //计算水平半径
    public double getHorizontalRadius() {
        double radius = this.getRadiusAtLatitude();
        // Multiplying by cos(latitude) gives the radius of the parallel, which shrinks to zero at
        // the poles.
        return radius * Math.cos(this.getLatitudeRadians());
    }

    //获取纬度
    public double getLatitude() {
        return latitude;
    }

    //获取经度
    public double getLongitude() {
        return longitude;
    }

    //获取弧度纬度
    public double getLatitudeRadians() {
        return (this.latitude * 3.14159265358979323846264) / 180.0;
    }

    //获取弧度经度
    public double getLongitudeRadians() {

        return (this.longitude * 3.14159265358979323846264) / 180.0;
    }
}
