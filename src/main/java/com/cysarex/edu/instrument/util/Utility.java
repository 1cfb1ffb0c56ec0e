/*
 * Stateless helpers for: rounding doubles and floats to n decimals, converting between date
 * strings and epoch milliseconds with SimpleDateFormat, creating empty files, joining lists, min
 * and max over nullable floats, trimming a string to its last bytes, and screen metrics. The four
 * calc methods map between metres measured from a top-left origin and degrees, using the
 * equatorial circumference in kilometres. calcLongitude and calcXByLongitude are inverses, as are
 * calcLatitude and calcYByLatitude.
 */
package com.cysarex.edu.instrument.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类
 *
 */
public class Utility {
	
	/**
	 * Equatorial circumference in kilometres; one kilometre is 360 / 40075.0167, about 0.008983
	 * degrees.
	 */
	private static final double Earth_Equator_Perimeter = 40075.016685578485;
	/**
	 * 获取当前时间的字符串
	 */
	public static String get_today_date() {
		// Formats in the device's default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	public static String doubleformat(double value, int n) {
	    String sufix = "";
	    // n of 0 returns the rounded whole number with no decimal point, so 2.5 gives "3". Any
	    // other n uses the default locale, so the decimal mark may be a comma.
	    if (n == 0) {
	    	return sufix+Math.round(value);
	    }
	    String formatter = "%." + n + "f";
	    return String.format(formatter, value);
	}
	
	public static Double doubleFormat(Double value, int n) {
		if (value == null) {
			return null;
		}
		// Locale.US forces a dot decimal mark, so Double.valueOf can parse the text back. For
		// example, 3.14159 with n 2 gives "3.14" and then 3.14, and n 0 gives 3.0.
		return Double.valueOf(n == 0 ? doubleformat(value.doubleValue(), n) : String.format(Locale.US, "%." + n + "f", value));
	}

	public static Float floatFormat(Float value, int n) {
		if (value == null) {
			return null;
		}
		if (n == 0) {
			// Math.round on a float returns an int, which is widened back to float.
			return (float) Math.round(value);
		}
		String formatter = "%." + n + "f";
		return Float.valueOf(String.format(Locale.US, formatter, value));
	}
	
	public static Date getDateByTimeStr(String time){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date date = new Date();
			// Returns null when the text does not match the millisecond pattern.
			date = sdf.parse(time);
			return date;
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * 获取时间的毫秒数
	 * @param time
	 * @return
	 */
	public static long getTimeStrToTime(String time){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date date = new Date();
			date = sdf.parse(time);
			long millis = date.getTime();
			return millis;
		} catch (ParseException e) {
			// -1 tells the caller the parse failed.
			return -1;
		}
	}

	public static long getTimeStrToTime(String time, String pattern){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date date = new Date();
			date = sdf.parse(time);
			long millis = date.getTime();
			return millis;
		} catch (ParseException e) {
			return -1;
		}
	}

	public static String getTimeToTimeStr(long time){
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return sdf.format(date);
	}

	public static String getTimeToTimeStr(long time, String pattern){
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
	
	
	  public static boolean createEmptyFile(String fullFileName) {
			// Missing parent directories are created first, and an existing file is left as it is.
			// The result is false only when an IOException is thrown.
			boolean ret = false;
			try {
				File file = new File(fullFileName);
				File parentFile = file.getParentFile();
				if(parentFile != null && !parentFile.exists()){
					parentFile.mkdirs();
				}

				if(!file.exists()){
					file.createNewFile();
				}
				ret = true;
			} catch (IOException e) {
				 ret = false;
			}
		return ret;
	  }

		public static <T> String join(ArrayList<T> list, String seprator){
			if (list == null || list.size() == 0){
				return "";
			}
			String str = "";
			for (T item : list) {
				// Every item is prefixed with the separator, and the leading one is stripped at
				// the end: [a, null, b] with "," builds ",a,,b" and returns "a,,b".
				str += (seprator + (item == null ? "" : item.toString()));
			}
			return str.substring(seprator.length());
		}
		
		/**
		 * 计算当前地图上的经度值
		 * @param xLength
		 * @param zeroLongitude 0米左上角位置的经度值
		 * @param zeroLatitude 0米左上角位置的纬度值
		 * @return
		 */
		public static double calcLongitude(double xLength, final double zeroLongitude, final double zeroLatitude) {
			
			// Converts metres to kilometres.
			xLength = xLength / 1000.0;
			//公里转经度的换算公式：公里数*（360度/地球赤道周长）/cos(纬度*pi/180)
			double longitudeAtEquator = xLength * 360.0 / Earth_Equator_Perimeter;
			double latitudeRadian = zeroLatitude * Math.PI / 180;
			double longitude = 0;
			try {
				// Longitude degrees per kilometre grow toward the poles by 1/cos(latitude): 1000 m
				// at latitude 60 gives 0.008983 / 0.5, about 0.017966 degrees east of
				// zeroLongitude.
				longitude = zeroLongitude + longitudeAtEquator / Math.cos(latitudeRadian);
			} catch (Exception e) {
				
			}
			return longitude;
		}
		
		public static double calcXByLongitude(double Longitude, final double zeroLongitude, final double zeroLatitude) {
			
			double xLength = Longitude - zeroLongitude;
			
			//经度转米的换算公式：经度差*cos(纬度*pi/180)*地球赤道周长*1000/360度
			double latitudeRadian = zeroLatitude * Math.PI / 180;
			double x = 0;
			try {
				// Inverse of calcLongitude: the degree difference times cos(latitude) goes back to
				// metres, using the origin's latitude.
				x = xLength * Math.cos(latitudeRadian) * Earth_Equator_Perimeter * 1000.0 / 360.0;
			} catch (Exception e) {
				
			}
			return x;
		}
		
		/**
		 * 计算当前地图上的纬度值
		 * @param yLength
		 * @param zeroLatitude 0米左上角位置的纬度值
		 * @return
		 */
		public static double calcLatitude(double yLength, final double zeroLatitude) {
			
			// y grows downward from the top-left corner, so the offset is subtracted: 1000 m below
			// latitude 30 gives about 29.991017.
			yLength = yLength / 1000.0;
			// 公里转纬度的换算公式：公里数*360度/地球赤道周长
			return zeroLatitude - (yLength * 360.0 / Earth_Equator_Perimeter);
		}
		
		public static double calcYByLatitude( double Latitude, final double zeroLatitude) {
			
			// Subtracts the given latitude from the origin's, so points south of the origin give
			// positive y.
			double yLength =   zeroLatitude- Latitude;
			return yLength * Earth_Equator_Perimeter * 1000 / 360.0;
		}
		
		public static String getSystemDate(String pattern){
			return new SimpleDateFormat(pattern).format(new Date());
		}
		
		
		/**
		 * 取最大数
		 * @param list
		 * @return
		 */
		public static Float getMaxValue(ArrayList<Float> list){
	
			// Null items are skipped; an empty list, or one holding only nulls, returns null.
			Float max = null;
			for (Float item : list) {
				if (item != null) {
					max = max == null ? item : Math.max(max, item);
				}
			}
			return max;
		}
		
		/**
		 * 取最小值
		 * @param list
		 * @return
		 */
		public static Float getMinValue(ArrayList<Float> list){
			// Same rule as getMaxValue: nulls are skipped, and the result is null when nothing
			// remains.
			Float min = null;
			for (Float item : list) {
				if (item != null) {
					min = min == null ? item : Math.min(min, item);
				}
			}
			return min;
		}
		
		
		
	/**
	 * 截取字符串末尾len个字节
	 * @param s
	 * @param len
	 * @return
	 */
	public static String subStringFromEnd(String s, int len, String charSet) {
		if(s==null) {
			return null;
		}
		try {
			byte[] b = s.getBytes(charSet);
			// When the whole string already fits within len bytes, it is returned unchanged.
			if (b.length <= len) {
				return s;
			}
			StringBuilder sb = new StringBuilder();
			char[] c = s.toCharArray();
			int count = 0;
			// Each char's encoded size is added to a running total, and a char is kept once that
			// total passes the cut point b.length - len. A char straddling the cut is kept whole,
			// so UTF-8 "abé" (4 bytes) with len 1 returns "é", which is 2 bytes.
			for (char cc : c) {
				count += String.valueOf(cc).getBytes(charSet).length;
				if (count > b.length - len) {
					sb.append(cc);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	   /**
	    * 按屏幕密度换算：像素值乘以 density
	    */
	   public static  int px2dip(Context context , float pxValue) {
	   final float scale = context.getResources().getDisplayMetrics().density;

	   // Multiplies by density and truncates toward zero: 10 at density 2.0 gives 20.
	   return  (int) (pxValue * scale );
	   }
	   
	   /** 获得屏幕的宽 **/
	   public static int getScreenWidth(Context context){
		   return context.getResources().getDisplayMetrics().widthPixels;
	   }
}
