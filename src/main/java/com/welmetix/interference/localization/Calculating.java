/*
 * Spherical and flat-plane geometry helpers for finding a signal source from station positions and
 * compass bearings. Distance and TowCoordinateAzimuth work on latitude and longitude with
 * great-circle formulas. getPointLatLon and getPointLatLon2 intersect two bearing lines in a flat
 * longitude/latitude frame, turning each bearing into a slope through getTanK; getPointLatLon also
 * keeps the crossing only when isA_Exist and isB_Exist place it ahead of both stations.
 * getDistance applies the law of sines to bearing differences, and getCircleByThreePoints works in
 * screen pixels through a BaiduMap projection. Every method is static and no state is shared.
 */
package com.welmetix.interference.localization;

import android.graphics.Point;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

import app.map.baidu.GeoCoordinate;

import java.util.Random;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 *
 * 用来计算基站与信号源位置的类
 */
public class Calculating {

	/**
	 * 计算两点经纬度距离的算法
	 * @param longt1 第1点经度
	 * @param lat1   第1点纬度
	 * @param longt2 第2点经度
	 * @param lat2   第2点纬度
	 * @return       两点距离（米）
	 */
	public static double Distance(double longt1, double lat1, double longt2,
								  double lat2) {
		int EARTH_RADIUS = 6378137;//赤道半径(单位m)
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;//两点纬度之差
		double b = Math.toRadians(longt1) - Math.toRadians(longt2);//两点经度之差
		double distance = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));//利用反三角函数表示最短距离
		// The arc is rounded to a ten-thousandth of a metre, so for instance 1234.56789 m becomes
		// 1234.5679.
		distance = Math.round(distance*EARTH_RADIUS*10000)/10000.0;//圆弧长乘地球半径（半径为米），将弧度转化为实际距离
		return distance;
	}

	/**
	 * 已知两个点的经纬度，计算两点连线与正北夹角
	 * @param lng_a A点经度
	 * @param lat_a A点纬度
	 * @param lng_b B点经度
	 * @param lat_b B点纬度
	 * @return      连线与正北夹角
	 */
	public static double TowCoordinateAzimuth(double lng_a, double lat_a, double lng_b, double lat_b){
		double y = sin((lng_b*PI/180)-(lng_a*PI/180))*cos(lat_b*PI/180);
		// y is the east part of the direction and the second argument its north part, so atan2
		// covers all four quadrants and the shift gives [0,360). Identical points give 0.
		double az =atan2(y, cos(lat_a*PI/180)*sin(lat_b*PI/180)-sin(lat_a*PI/180)*cos(lat_b*PI/180)*cos((lng_b*PI/180)-(lng_a*PI/180)));
		// Radians to degrees; for example, B due east of A on the equator gives atan2(positive, 0)
		// = 90°.
		az = az*180/PI;
		if(az<0){
			az = az+360;
		}
		return az;
	}

    /**
     * Each call creates a new Random and returns a whole number in [0, 200), widened to double.
     */
    public static double getRandom() {
        return new Random().nextInt(200);
    }

    /**
     * The result is length·sin(angleB_)/sin(angleA_), with the two angles taken from d_A, d_B and
     * angleB by a branch chosen on whether d_A is below d_B. Example: d_A=30, d_B=60 and
     * angleB=100 take the first branch, giving angleA_=40 and angleB_=110, so the result is about
     * 1.46·length.
     */
    public static double getDistance(GeoCoordinate a, double d_B,
			GeoCoordinate b, double angleB,
			double length, double d_A) {
		double angleA_, angleB_, distance;
		if (d_A < d_B) {
			if (angleB > d_B || angleB < (d_A + 180)) {
				angleA_ = Math.abs(angleB - d_B);
				angleB_ = Math.abs(d_A + 180 - angleB);
			} else {
				angleA_ = 0;
				angleB_ = 0;
			}
		} else if (d_A >= d_B && (angleB < d_A || angleB > (d_A + 180))) {
			if (angleB > 0 && angleB < d_A) {
				angleA_ = Math.abs(d_B - angleB);
				angleB_ = Math.abs(180 - d_A + angleB);
			} else {
				angleB_ = Math.abs(angleB - d_A - 180);
				angleA_ = Math.abs(360 - angleB + d_B);
			}
		} else {
			angleA_ = 0;
			angleB_ = 0;
		}

		// Where a branch set both angles to 0, this is 0/0 and the method returns NaN.
		distance = (Math.sin(angleB_ * Math.PI / 180) * length)
				  / Math.sin(angleA_ * Math.PI / 180);

		return distance;
	}

	/**
	 * 计算两条直线的交区坐标算法
	 * @param A A点经纬度
	 * @param B B点经纬度
	 * @param d_A A点与正北夹角
	 * @param d_B B点与正北夹角
	 * @return
	 */
	public static GeoCoordinate getPointLatLon(GeoCoordinate A, GeoCoordinate B,
			  double d_A, double d_B) {
		// The frame used below has x = longitude − LonB and y = latitude − LatA, so B sits at (0,
		// PB) and A at (P0B, 0), and a hit maps back as (LonB + x, LatA + y). Equal bearings
		// return null, as does any pair in which both bearings are 0 or 360, since none of the
		// three cases matches them.
		double LatA = A.latitude;
		double LonAOld = A.longitude;
		double LatB = B.latitude;
		double LonABold = B.longitude;
		double LonA = LonAOld;
		double LonB = LonABold;
		GeoCoordinate latLon = null;

		double PB = LatB - LatA;
		double P0B = LonA - LonB;
		if (d_A != d_B) {
			double tanA, tanB;
			// A bearing of 0 or 360 from A is the vertical line x = P0B, so the crossing is B's
			// line y = tanB·x + PB evaluated there.
			if ((d_A == 0 || d_A == 360) && (d_B != 0 && d_B != 360)) {
				// getTanK gives 0 or 180 for bearings 90 and 270, and the slope is then set to
				// exactly 0, because Math.tan(PI) returns a tiny nonzero value.
				if (getTanK(d_B) != 0 && getTanK(d_B) != 180)
					tanB = Math.tan((getTanK(d_B) * Math.PI) / 180);
				else
					tanB = 0;

				double PBx = P0B * tanB + PB;
				if (isA_Exist(P0B, PBx, 360, P0B) && isB_Exist(P0B, PBx, d_B, PB)) {
					latLon = new GeoCoordinate(LonB + P0B, LatA + PBx);
				}
			} else if ((d_A != 0 && d_A != 360) && (d_B == 0 || d_B == 360)) {
				if (getTanK(d_A) != 0 && getTanK(d_A) != 180)
					tanA = Math.tan((getTanK(d_A) * Math.PI) / 180);
				else
					tanA = 0;

				// B's north bearing is the line x = 0, where A's line y = tanA·(x − P0B) gives
				// −P0B·tanA.
				double PAx = -P0B * tanA;
				if (isA_Exist(0, PAx, d_A, P0B) && isB_Exist(0, PAx, 360, PB)) {
					latLon = new GeoCoordinate(LonB + 0, LatA + PAx);
				}
			} else if ((d_A != 0 && d_A != 360) && (d_B != 0 && d_B != 360)) {
				if (getTanK(d_A) != 0 && getTanK(d_A) != 180) {
					tanA = Math.tan((getTanK(d_A) * Math.PI) / 180);

				} else
					tanA = 0;

				if (getTanK(d_B) != 0 && getTanK(d_B) != 180) {
					tanB = Math.tan((getTanK(d_B) * Math.PI) / 180);
				} else
					tanB = 0;
				Log.d("20170628", d_B + "\n" + getTanK(d_B) + "\n" +
						(getTanK(d_B) * Math.PI) / 180 + "\n" + tanB);

				// Solving tanA·(x − P0B) = tanB·x + PB. Example: A at (1,0) with bearing 315
				// (slope −1) and B at (0,0) with bearing 45 (slope 1) give x = 0.5 and y = 0.5,
				// which passes both side checks.
				double PAx = (P0B * tanA + PB) / (tanA - tanB);
				double PAy = (tanA * (P0B * tanB + PB)) / (tanA - tanB);

				if (isA_Exist(PAx, PAy, d_A, P0B) && isB_Exist(PAx, PAy, d_B, PB)) {
					latLon = new GeoCoordinate(LonB + PAx, LatA + PAy);
				}
			}

		}
		return latLon;
	}

	/**
	 * Finds the circumcentre of three fixed coordinates in screen pixels. Each pair of points
	 * gives a perpendicular-bisector equation, b·x + a·y = c and e·x + d·y = f, solved by Cramer's
	 * rule; collinear points make e·a − b·d zero. The pixel positions depend on the map's current
	 * view.
	 */
	public static void getCircleByThreePoints(BaiduMap mBaiduMap) {
		double x1, y1, x2, y2, x3, y3;
		LatLng latLng = new LatLng(40.30639449788731, 116.42251071124197);
		x1 = (double) mBaiduMap.getProjection().toScreenLocation(latLng).x;
		y1 = (double) mBaiduMap.getProjection().toScreenLocation(latLng).y;
		LatLng latLng2 = new LatLng(39.99920573275586, 116.38513254846895);
		x2 = (double) mBaiduMap.getProjection().toScreenLocation(latLng2).x;
		y2 = (double) mBaiduMap.getProjection().toScreenLocation(latLng2).y;
		LatLng latLng3 = new LatLng(39.965126307063433, 116.40480831406630);
		x3 = (double) mBaiduMap.getProjection().toScreenLocation(latLng3).x;
		y3 = (double) mBaiduMap.getProjection().toScreenLocation(latLng3).y;
		double a, b, c, d, e, f;
		double x0, y0;
		a = y1 - y2;
		b = x1 - x2;
		c = (y1 * y1 - y2 * y2 - (x2 * x2 - x1 * x1)) / 2;
		d = y1 - y3;
		e = x1 - x3;
		f = (y1 * y1 - y3 * y3 - (x3 * x3 - x1 * x1)) / 2;
		x0 = (a * f - d * c) / (e * a - b * d);
		y0 = (e * c - b * f) / (e * a - b * d);
		LatLng latLng4 = mBaiduMap.getProjection().fromScreenLocation(new Point((int) x0, (int) y0));
		LatLng latLng5 = mBaiduMap.getProjection().fromScreenLocation(new Point((int) x0, (int) latLng4.latitude));
		Log.d("20170626", latLng4.latitude + "\n" + latLng5.longitude);
	}

	/**
	 * Uses the same frame and formulas as getPointLatLon, but slopes come straight from Math.tan
	 * with no exact-zero case. In the general case the crossing is returned without the isA_Exist
	 * and isB_Exist checks.
	 */
	public static GeoCoordinate getPointLatLon2(GeoCoordinate A, GeoCoordinate B,
			  double d_A, double d_B) {
		double LatA = A.latitude;
		double LonAOld = A.longitude;
		double LatB = B.latitude;
		double LonABold = B.longitude;
		double LonA = LonAOld;
		double LonB = LonABold;
		GeoCoordinate latLon = null;

		double PB = LatB - LatA;
		double P0B = LonA - LonB;
		if (d_A != d_B) {
			double tanA, tanB;
			if ((d_A == 0 || d_A == 360) && (d_B != 0 && d_B != 360)) {
				tanB = Math.tan((getTanK(d_B) * Math.PI) / 180);
				double PBx = P0B * tanB + PB;
				if (isA_Exist(P0B, PBx, 360, P0B) && isB_Exist(P0B, PBx, d_B, PB)) {
					latLon = new GeoCoordinate(LonB + P0B, LatA + PBx);
				}
			} else if ((d_A != 0 && d_A != 360) && (d_B == 0 || d_B == 360)) {
				tanA = Math.tan((getTanK(d_A) * Math.PI) / 180);
				double PAx = -P0B * tanA;
				if (isA_Exist(0, PAx, d_A, P0B) && isB_Exist(0, PAx, 360, PB)) {
					latLon = new GeoCoordinate(LonB + 0, LatA + PAx);
				}
			} else if ((d_A != 0 && d_A != 360) && (d_B != 0 && d_B != 360)) {
				tanA = Math.tan((getTanK(d_A) * Math.PI) / 180);
				tanB = Math.tan((getTanK(d_B) * Math.PI) / 180);

				double PAx = (P0B * tanA + PB) / (tanA - tanB);
				double PAy = (tanA * (P0B * tanB + PB)) / (tanA - tanB);
				latLon = new GeoCoordinate(LonB + PAx, LatA + PAy);
			}

		}
		return latLon;
	}

	/**
	 * 根据侧向角度数获取用于求正切的角度
	 * @param d 角度
	 * @return
	 */
	public static double getTanK(double d) {
		// Turns a compass bearing (clockwise from north) into a math angle (counter-clockwise from
		// east): 45 gives 45, 135 gives 315, 270 gives 180 and 360 gives 90. Zero and negative
		// bearings give 0.
		double tanK = 0.0;
		if (d > 0 && d <= 90)
			tanK = 90 - d;
		else if (d > 90 && d <= 360)
			tanK = 90 + 360 - d;
		return tanK;
	}

	/**
	 * 判断点在A线的哪一方
	 * @param Px 点x坐标
	 * @param Py 点y坐标
	 * @param dA 基站数据
	 * @param n  Ax-Bx
	 * @return
	 */
	public static boolean isA_Exist(double Px, double Py, double dA, double n) {
		// True when P lies in the quadrant, relative to A at (n, 0), that bearing dA points into;
		// for example, 135 needs Px ≥ n and Py ≤ 0. Bearings of 0 or below return false, and 360
		// counts as the north-west quadrant.
		if (dA > 0 && dA <= 90) {
			if (Px >= n && Py >= 0) {
				return true;
			} else
				return false;
		} else if (dA > 90 && dA <= 180) {
			if (Px >= n && Py <= 0) {
				return true;
			} else
				return false;
		} else if (dA > 180 && dA <= 270) {
			if (Px <= n && Py <= 0) {
				return true;
			} else
				return false;
		} else if (dA > 270) {
			if (Px <= n && Py >= 0) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * 判断点在B线的哪一方
	 * @param Px
	 * @param Py
	 * @param dB
	 * @param m
	 * @return
	 */
	public static boolean isB_Exist(double Px, double Py, double dB, double m) {

		// Applies the same quadrant test as isA_Exist, here relative to B at (0, m).
		if (dB > 0 && dB <= 90) {
			if (Px >= 0 && Py >= m) {
				return true;
			} else
				return false;
		} else if (dB > 90 && dB <= 180) {
			if (Px >= 0 && Py <= m) {
				return true;
			} else
				return false;
		} else if (dB > 180 && dB <= 270) {
			if (Px <= 0 && Py <= m) {
				return true;
			} else
				return false;
		} else if (dB > 270) {
			if (Px <= 0 && Py >= m)// Bx=0,By=0
			{
				return true;
			} else
				return false;
		} else
			return false;
	}
}
