/*
 * Groups stateless static helpers. They convert between epoch milliseconds, Date objects and text
 * with SimpleDateFormat, round and format numbers, convert between metres and degrees on a sphere
 * of radius 6378.137 km, and wrap Android toasts, the soft keyboard and display metrics. No field
 * is shared, and every date format object is created inside the call that uses it. The coordinate
 * helpers come in inverse pairs: calcLongitude with calcXByLongitude, and calcLatitude with
 * calcYByLatitude.
 */
package cn.net.calnolor.customdigitaldemodulation.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Utility {
    public Utility()
    {

    }
    /**
     * 获取当前日期
     * @return 返回当前日期，格式为：yyyy-MM-dd HH:mm:ss
     */
    public static String get_today_date() {
        // Uses the device's default locale and time zone, like every pattern-only SimpleDateFormat
        // in this class.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date   curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 对double数据进行取精度.
     *
     * @param value          double数据.
     * @param scale          精度位数(保留的小数位数).
     * @return 精度计算后的数据.
     */
    public static String doubleformat(double value, int scale) {
        // Math.round rounds halves toward positive infinity and yields a long, so 2.5 gives "3"
        // and -2.5 gives "-2", with no decimal point.
        if (scale == 0) {
            return "" + Math.round(value);
        }

        // Uses the default locale, so the decimal separator follows the device language;
        // doubleFormat below pins Locale.US because its text is parsed back.
        return String.format("%." + scale + "f", value);
    }

    public static Double doubleFormat(Double value, int scale) {
        if (value == null) {
            return null;
        }

        // Example: 3.14159 with scale 2 formats to "3.14" and parses back to 3.14.
        return Double.valueOf(scale == 0 ? doubleformat(value.doubleValue(), scale)
                : String.format(Locale.US, "%." + scale + "f", value));
    }

    public static Float floatFormat(Float value, int scale) {
        if (value == null) {
            return null;
        }

        if (scale == 0) {
            // Math.round on a float returns an int, which is widened back, so 2.6f becomes 3.0f.
            return (float) Math.round(value);
        }
        return Float.valueOf(String.format(Locale.US, "%." + scale + "f", value));
    }

    public static Date getDateByTimeStr(String timeStr) {
        try {
            // The pattern requires the ".SSS" part, so text without milliseconds fails to parse
            // and null is returned.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date date = new Date();
            date = format.parse(timeStr);
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    public static long getTimeStrToTime(String timeStr) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date date = new Date();
            date = format.parse(timeStr);
            return date.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long getTimeStrToTime(String timeStr, String formatStr) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(formatStr);
            Date date = new Date();
            date = format.parse(timeStr);
            return date.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String getTimeToTimeStr(long time) {
        Date date = new Date(time);
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return timeformat.format(date);
    }

    public static String getTimeToTimeStr(long time, String formatStr) {
        Date date = new Date(time);
        SimpleDateFormat timeformat = new SimpleDateFormat(formatStr);
        return timeformat.format(date);
    }

    /**
     * Parent directories come first because createNewFile throws IOException when they are
     * missing. An existing file is left untouched and still reports true; false means an
     * IOException was caught.
     */
    public static boolean createEmptyFile(String fileFullName) {
        try{
            File file = new File(fileFullName);
            File parentDir = file.getParentFile();
            if(!parentDir.exists())
            {
                parentDir.mkdirs();
            }
            if(!file.exists())
            {
                file.createNewFile();
            }
            return true;
        }
        catch(IOException ex){
        }
        return false;
    }

    /**
     * Each item is prefixed with the separator and the first separator is cut off at the end. So
     * [a, null, c] with "," builds ",a,,c" and returns "a,,c"; a null or empty list gives "".
     */
    public static <T> String join(ArrayList<T> list, String seperator) {
        if (list == null || list.size() == 0) {
            return "";
        }

        String retVal = "";
        for (T item : list) {
            retVal += seperator + (item == null ? "" : item.toString());
        }
        return retVal.substring(seperator.length());
    }

    public static double calcLongitude(double distance, double oridLongitude, double curLatitude) {
        distance = distance / 1000;
        double Perimeter = 360;      // 地球纬度圈周长，以度为单位
        double eqarth = 6378.137;    //地球赤道半径
        // Distance was converted from metres to kilometres above; 360 / (2π × 6378.137) ≈ 0.008983
        // degrees of arc per kilometre on the equator.
        double angle = Perimeter / (2 * eqarth * Math.PI);   // 每千米距离对应的度数
        double latitude = curLatitude;
        // Dividing by cos(latitude) widens the step because parallels shrink toward the poles:
        // 1000 m at latitude 60 moves 0.008983 / 0.5 ≈ 0.017966 degrees east.
        double changeRange = distance * angle / Math.cos(latitude * Math.PI / 180);
        double finalValue = 0;
        try {
            finalValue = oridLongitude + changeRange;
        }
        catch (Exception ex) {
            finalValue = 0;
        }
        return finalValue;
    }

    public static double calcXByLongitude(double curLongitude, double oriLongitude, double curLatitude) {
        double changeRange =  (curLongitude - oriLongitude);
        double latitude = curLatitude;
        double distance = 0;
        try {
            // Inverse of calcLongitude: the 0.017966-degree step at latitude 60 gives back about
            // 1000 metres, positive east of the origin.
            distance = changeRange * Math.cos(latitude * Math.PI / 180) * (2 * 6378.137 * Math.PI) * 1000 / 360;
        }
        catch (Exception ex) {
            distance = 0;
        }
        return distance;
    }

    public static String getSystemDate(String format) {
        SimpleDateFormat myFmt = new SimpleDateFormat(format);
        return myFmt.format(new Date());
    }

    /**
     * Null entries are skipped, so an empty list or one holding only nulls returns null;
     * getMinValue works the same way.
     */
    public static Float getMaxValue(ArrayList<Float> list) {
        Float value = null;

        for (Float curValue : list) {
            if (curValue == null) {
                continue;
            }

            if (value == null) {
                value = curValue;
            }
            else {
                value = Math.max(value, curValue);
            }
        }

        return value;
    }

    public static Float getMinValue(ArrayList<Float> list) {
        Float value = null;

        for (Float curValue : list) {
            if (curValue == null) {
                continue;
            }

            if (value == null) {
                value = curValue;
            }
            else {
                value = Math.min(value, curValue);
            }
        }

        return value;
    }

    /**
     * Keeps the trailing characters that fit in length bytes in charset csn. "abcdef" in UTF-8
     * with length 3 has 6 bytes and index 3, and only d, e and f end past byte 3, giving "def".
     */
    public static String subStringFromEnd(String value, int length, String csn) {
        if (value == null){
            return null;
        }
        try {
            int totalLength = value.getBytes(csn).length;
            if (totalLength <= length) {
                return value;
            }

            int index = totalLength - length;
            StringBuilder cutStr = new StringBuilder();
            int curLength = 0;
            for (char single : value.toCharArray()) {
                curLength += String.valueOf(single).getBytes(csn).length;
                // A character is kept once the running byte total passes index, so a multi-byte
                // character that straddles the cut is kept whole.
                if (curLength > index) {
                    cutStr.append(single);
                }
            }

            return cutStr.toString();
        }
        catch (Exception ex) {
            // An unsupported charset name lands here and the method returns null.
            ex.printStackTrace();
        }

        return null;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by the display density and truncates toward zero: 15.7 at density 2.0 gives
        // 31.
        return (int) (pxValue * scale);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 弹出输入法窗口
     */
    public static void showSoftInput(Context context, final View v) {
        // Focus is requested first because the input method manager shows the keyboard for the
        // focused view; a null view does nothing.
        if (v != null){
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager)context.getSystemService(
                    context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * 隐藏输入法窗口
     */
    public static void hideSoftInput(Context context, View v) {
        if (v != null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    v.getWindowToken(), 0);
        }
    }

    /**
     * Strips everything but digits and dots, so "12.5 kHz" parses as 12.5. Null or empty input
     * gives 0, while text with no digits left reaches Double.valueOf and throws
     * NumberFormatException.
     */
    public static double removeUnit(String paraInput)
    {
        if(paraInput == null || paraInput.equals(""))
            return 0;

        String pattern = "[^\\d.]+";
        String output = paraInput.replaceAll(pattern , "");
        return Double.valueOf(output);
    }

    public static void ts(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void tl(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Matching is case-sensitive, and any other unit such as "Hz" leaves the number as is: "2.4"
     * with "GHz" gives 2.4e9. A null unit makes the string switch throw NullPointerException.
     */
    public static double getHz(String amount, String unit) {
        double retAmount = Double.valueOf(amount);
        switch (unit) {
            case "kHz":
                retAmount *= 1000;
                break;
            case "MHz":
                retAmount *= 1000000;
                break;
            case "GHz":
                retAmount *= 1000000000;
                break;
        }

        return retAmount;
    }


    public static double round2HalfUp(double value) {
        // new BigDecimal(double) takes the exact binary value, so rounding acts on that value:
        // 1.125, exact in binary, becomes 1.13.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public static String double2String(double input) {
        // Going through Double.toString keeps the shortest decimal form, and toPlainString drops
        // the exponent: 1.0E7 becomes "10000000".
        BigDecimal bigDecimal = new BigDecimal(Double.toString(input));
        return bigDecimal.toPlainString();
    }
    
    // 纬度
    // 返回的是相应距离的纬度
    public static double calcLatitude(double distance, double oriLatitude) {
        distance = distance / 1000;
        double Perimeter = 360;      // 地球经度圈周长，以度为单位
        double eqarth = 6378.137;    //地球赤道半径
        double angle = Perimeter / (2 * eqarth * Math.PI);   // 每千米距离对应的度数
        double changeRange = distance * angle;
        // Subtracting makes a positive distance move south; calcYByLatitude undoes this, returning
        // positive metres for points south of the origin.
        double finalValue = oriLatitude - changeRange;
        return finalValue;
    }

    public static double calcYByLatitude(double curLatitude, double oriLatitude) {
        double distance = (oriLatitude - curLatitude) * (2 * 6378.137 * Math.PI) * 1000 / 360;
        return distance;
    }
}
