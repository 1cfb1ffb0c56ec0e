/*
 * Static helpers that format numbers and rescale frequency, time and field-strength values for
 * display. checkFrequencyNumber and checkTimeNumber call themselves with a shifted unit until the
 * number fits that unit, then return a map with keys "value" and "size". The change and match
 * methods convert between a unit and its base unit. Some methods compare unit names with Android
 * string resources and others with literal text such as "kHz" or "ms", so callers must pass the
 * form each one expects. There is no mutable state, only constants.
 */
package com.welmetix.interference.localization;

import android.content.Context;
import android.util.Log;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.enum_type.DataUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommonUtil {

    public static final String DB = "dB";//db单位
    public static final String TEXT_SEPARATOR = ",";//文本分隔符
    public static final String MAKER_TAG_PREFIX = "textView_";//tag标头
    /**
     * This is the threshold for isZero, which compares it with the square root of the value.
     */
    public static final double IS_ZERO = 0.0001;//是否为0标准值
    public static final Double FREQUENCY_MAX = DataUtil.spanMax;//频率最大值
    public static final Double FREQUENCY_MIN = DataUtil.spanMin;//频率最小值
    public static final Double SPAN_MAX = DataUtil.spanMax;//span最大值
    public static final Double FREQUENCY_OFFSET_MAX = 1e11;//频偏最大值
    public static final Double SWEEP_TIME_MAX = 1600.0;//扫描时间最大值


    /**
     * 根据要求，将double类型的number转换成string
     *
     * @param number
     * @param format
     * @return
     */
    public static String dataFormat(double number, String format) {
        // Uses the default locale's symbols, so the decimal separator can differ from
        // stringFormat's. Rounding is DecimalFormat's default half-even; for example, pattern
        // "0.0" turns 0.25 into "0.2".
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(number);
    }

    /**
     * 检验位数
     *
     * @param value
     * @param strUtil
     * @return
     */
    public static Map<String, String> checkFrequencyNumber(Context context, String value, String strUtil) {
        // Rescales the value so it fits its unit: MHz and kHz settle in [1, 1000), GHz takes
        // anything from 1 up and Hz anything below 1000. For example, "2500" MHz recurses to GHz
        // and returns value "2.5". Comparisons are signed, so a negative number ends in Hz, and an
        // unrecognised unit returns an empty map.
        Map<String, String> strMap = null;
        double number = 0;
        try {
            // The map is created before parsing, so text that fails to parse still yields a map;
            // number stays 0, and from MHz it steps through kHz to Hz, ending as value "0".
            strMap = new HashMap<String, String>();
            number = Double.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (strUtil.equals(context.getString(R.string.FrequencySize_MHz))) {
            if (number >= 1000) {
                strUtil = context.getString(R.string.FrequencySize_GHz);
                number = number / 1000;
                return checkFrequencyNumber(context, String.valueOf(number), strUtil);
            } else if (number < 1) {
                strUtil = context.getString(R.string.FrequencySize_KHz);
                number = number * 1000;
                return checkFrequencyNumber(context, String.valueOf(number), strUtil);
            } else {
                strMap.put("value", stringFormat(number));
                strMap.put("size", strUtil);
            }
        } else if (strUtil.equals(context.getString(R.string.FrequencySize_GHz))) {
            if (number < 1) {
                strUtil = context.getString(R.string.FrequencySize_MHz);
                number = number * 1000;
                return checkFrequencyNumber(context, String.valueOf(number), strUtil);
            } else {
                strMap.put("value", stringFormat(number));
                strMap.put("size", strUtil);
            }
        } else if (strUtil.equals(context.getString(R.string.FrequencySize_KHz))) {
            if (number >= 1000) {
                strUtil = context.getString(R.string.FrequencySize_MHz);
                number = number / 1000;
                return checkFrequencyNumber(context, String.valueOf(number), strUtil);
            } else if (number < 1) {
                strUtil = context.getString(R.string.FrequencySize_Hz);
                number = number * 1000;
                return checkFrequencyNumber(context, String.valueOf(number), strUtil);
            } else {
                strMap.put("value", stringFormat(number));
                strMap.put("size", strUtil);
            }
        } else if (strUtil.equals(context.getString(R.string.FrequencySize_Hz))) {
            if (number >= 1000) {
                strUtil = context.getString(R.string.FrequencySize_KHz);
                number = number / 1000;
                return checkFrequencyNumber(context, String.valueOf(number), strUtil);
            } else {
                strMap.put("value", stringFormat(number));
                strMap.put("size", strUtil);
            }
        }
        return strMap;
    }

    /**
     * 从数据的小到大的位数，确定了最多位数#
     *
     * @param number
     * @return
     */
    public static String stringFormat(double number) {
        // No grouping, up to nine fractional digits, trailing zeros dropped: 3.0 gives "3" and
        // 2.50 gives "2.5". The decimal separator is always '.', so the text parses back with
        // Double.valueOf on any locale.
        DecimalFormat decimalFormat = new DecimalFormat("##############.#########", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(number);
    }

    /**
     * 定位的坐标最多精确到小数点后四位#
     *
     * @param number
     * @return
     */
    public static String string2Format(double number) {
        // Always prints four fractional digits and no forced integer digit, in the default locale:
        // 0.5 becomes ".5000" and 12.3 becomes "12.3000".
        DecimalFormat decimalFormat = new DecimalFormat("##############.0000");
        return decimalFormat.format(number);
    }

    /**
     * 根据不同的频率单位，来无论输出频率的单位均换算成HZ
     *
     * @param frequency
     * @param mUtil
     * @return
     */
    public static double MyFrequencyToHZ(double frequency, String mUtil) {
        String tempUtil;
        // Matches literal names, including lower-case "kHz"; "Hz" and any other name return the
        // frequency unchanged. For example, 1.5 with "GHz" gives 1.5e9.
        if (mUtil.equals("GHz"))
            tempUtil = "1000000000";
        else if (mUtil.equals("MHz"))
            tempUtil = "1000000";
        else if (mUtil.equals("kHz"))
            tempUtil = "1000";
        else
            return frequency;
        return frequency * Double.valueOf(tempUtil);
    }

    /**
     * 通过频率值判断频率单位#
     */
    public static String getUnit(Context context, double value) {
        // Picks the unit by magnitude, so −5e5 gives kHz. Only NaN fails every test and reaches
        // the logged null return.
        if (Math.abs(value) >= 1000000000)
            return context.getString(R.string.FrequencySize_GHz);
        else if (Math.abs(value) < 1000000000 && Math.abs(value) >= 1000000)
            return context.getString(R.string.FrequencySize_MHz);
        else if (Math.abs(value) < 1000000 && Math.abs(value) >= 1000)
            return context.getString(R.string.FrequencySize_KHz);
        else if (Math.abs(value) < 1000 && Math.abs(value) >= 0)
            return context.getString(R.string.FrequencySize_Hz);
        else {
            Log.d("error", "value=" + value);
            return null;
        }
    }

    /**
     * 将设置的频率数值转换成MHz单位
     *
     * @param value
     * @param mUtil
     * @return
     */
    public static String changeFrequencyToMHZ(double value, String mUtil) {
        // Only the literal "Hz" is scaled; every other unit, GHz included, returns the plain
        // number as text.
        if (mUtil.equals("Hz"))
            return String.valueOf(value * 0.000001);
        else
            return String.valueOf(value);
    }

    /**
     * 将设置的频率数值转换成HZ单位
     *
     * @param context
     * @param value
     * @param mUtil
     * @return
     */
    public static String changeFrequencyToHZ(Context context, double value, String mUtil) {
        // Rounds to a whole number of hertz before formatting, so 1.5 with the GHz resource gives
        // "1500000000". An unknown unit is treated as Hz.
        if (mUtil.equals(context.getString(R.string.FrequencySize_GHz)))
            return stringFormat(Math.round((value * 1000000000)));
        else if (mUtil.equals(context.getString(R.string.FrequencySize_MHz)))
            return stringFormat(Math.round((value * 1000000)));
        else if (mUtil.equals(context.getString(R.string.FrequencySize_KHz)))
            return stringFormat(Math.round((value * 1000)));
        else
            return stringFormat(Math.round(value));
    }

    /**
     * 根据频率值以及单位转换频率
     *
     * @param context
     * @param lastValue
     * @param oldUtil
     * @return
     */
    public static String matchFrequencyWithUnit(Context context, double lastValue, String oldUtil) {
        // Works as the inverse of changeFrequencyToHZ, without rounding: 2.4e9 with GHz gives
        // "2.4". String.valueOf can switch to exponent form, for example for results below 0.001.
        String tempUtil;
        if (oldUtil.equals(context.getString(R.string.FrequencySize_GHz)))
            tempUtil = "1000000000";
        else if (oldUtil.equals(context.getString(R.string.FrequencySize_MHz)))
            tempUtil = "1000000";
        else if (oldUtil.equals(context.getString(R.string.FrequencySize_KHz)))
            tempUtil = "1000";
        else
            return String.valueOf(lastValue);
        return String.valueOf((lastValue) / Double.valueOf(tempUtil));
    }

    /**
     * 将其他单位的时间换算成秒
     *
     * @param number
     * @param blank
     * @return
     */
    public static String changeTimeToS(String number, String blank) {
        String newNumber = number;
        // Parsing happens before the unit switch, so every unit, "s" included, needs numeric text.
        // "s" and unknown units return the original string untouched; "250" with "ms" gives
        // "0.25".
        double value = Double.valueOf(number);
        switch (blank) {
            case "ms": //毫秒
                newNumber = String.valueOf(value / 1000);
                break;
            case "\u03bcs": //微秒
                newNumber = String.valueOf(value / 1000000);
                break;
            case "ns": //纳秒
                newNumber = String.valueOf(value / 1000000000);
                break;
        }
        return newNumber;
    }

    public static String changeTime(String number, String blank) {
        // Reverses changeTimeToS by multiplying seconds into the target unit, so "0.25" with "ms"
        // gives "250.0".
        double value = Double.valueOf(number);
        switch (blank) {
            case "ms": //毫秒
                number = String.valueOf(value * 1e3);
                break;
            case "\u03bcs": //微秒
                number = String.valueOf(value * 1e6);
                break;
            case "ns": //纳秒
                number = String.valueOf(value * 1e9);
                break;
        }
        return number;
    }

    /**
     * 格式化第二个Maker的显示字符串
     *
     * @param markerNumber
     * @param originalFrequency
     * @param resFrequency
     * @param value
     * @param frequencyUtil
     * @param valueUtil
     * @return
     */
    public static String formatDeltaShowTextView(int markerNumber, String originalFrequency, String resFrequency, String value,
                                                 String frequencyUtil, String valueUtil) {
        // Builds two lines joined by a newline. For example, marker 2 with "100", "MHz", "-30",
        // "1.5MHz" and "-3" gives "100MHz,-30" and then "D2:1.5MHz,-3dB".
        String resStr = originalFrequency + resFrequency + TEXT_SEPARATOR + value + "\nD" + String.valueOf(markerNumber) + ":"
                + frequencyUtil + TEXT_SEPARATOR + valueUtil + DB;
        return resStr;
    }

    public static String showDeltaMarker(int markerNumber,
                                         String frequencyUtil, String valueUtil) {
        // Builds the same second line as formatDeltaShowTextView, without the first line.
        String resStr = "D" + String.valueOf(markerNumber) + ":"
                + frequencyUtil + TEXT_SEPARATOR + valueUtil + DB;
        return resStr;
    }

    /**
     * 显示“PN:”字符串
     *
     * @param value
     * @return
     */
    public static String showPhaseNoise(String value) {
        // An empty value gives the label alone, without the unit.
        if (value.equals(""))
            return "PN: ";
        return "PN: " + value + "dBc/Hz";
    }

    public static Map<String, String> checkTimeNumber(String number, String strUtil) {
        // Rescales like checkFrequencyNumber, but by absolute value and with literal unit names
        // ns, μs, ms and s. Values are written with String.valueOf, so "1500" ms returns value
        // "1.5" with size "s", and zero in s descends to "0.0" ns. An unknown unit returns an
        // empty map.
        Map<String, String> map = new HashMap<String, String>();
        double valueDo = Double.valueOf(number);
        String newUtil;
        switch (strUtil) {
            case "ns":
                if (Math.abs(valueDo) >= 1000) {
                    newUtil = "\u03bcs";
                    return checkTimeNumber(String.valueOf(valueDo / 1000), newUtil);
                } else {
                    map.put("value", String.valueOf(valueDo));
                    map.put("size", strUtil);
                }
                break;
            case "s":
                if (Math.abs(valueDo) < 1) {
                    newUtil = "ms";
                    return checkTimeNumber(String.valueOf(valueDo * 1000), newUtil);
                } else {
                    map.put("value", String.valueOf(valueDo));
                    map.put("size", strUtil);
                }
                break;
            case "ms":
                if (Math.abs(valueDo) >= 1000) {
                    newUtil = "s";
                    return checkTimeNumber(String.valueOf(valueDo / 1000), newUtil);
                } else if (Math.abs(valueDo) < 1) {
                    newUtil = "\u03bcs";
                    return checkTimeNumber(String.valueOf(valueDo * 1000), newUtil);
                } else {
                    map.put("value", String.valueOf(valueDo));
                    map.put("size", strUtil);
                }
                break;
            case "\u03bcs":
                if (Math.abs(valueDo) >= 1000) {
                    newUtil = "ms";
                    return checkTimeNumber(String.valueOf(valueDo / 1000), newUtil);
                } else {
                    if (Math.abs(valueDo) < 1) {
                        newUtil = "ns";
                        return checkTimeNumber(String.valueOf(valueDo * 1000), newUtil);
                    } else {
                        map.put("value", String.valueOf(valueDo));
                        map.put("size", strUtil);
                    }
                }
                break;
        }
        return map;
    }

    /**
     * 判断是否为标准零#
     */
    public static boolean isZero(double value) {
        // True below about 1e-8: 5e-9 has a root near 7.07e-5 and passes, while 1e-6 has root
        // 0.001 and fails. A negative value gives NaN, so the comparison is false.
        return Math.sqrt(value) < IS_ZERO;
    }

    /**
     * Er : 电平值 单位dBuV
     * Ga : 增益 单位dBi
     * le : 波长
     * Lf : 馈线
     */
    public static double ElectricityPower(double Er, double Ga, double le, double Lf) {
        // A gain of exactly 2000.0 skips the formula and is returned unchanged as the result.
        if (Ga == 2000.0)
            return 2000.0;
        // With le equal to π the log term is 0, which leaves Er − Ga + Lf + 6.
        return Er - Ga - Math.log10(le / Math.PI) * 20 + Lf + 6;
    }

    /**
     * 输入频率f，单位Hz，得到波长
     */
    public static double WaveLength(double f) {
        // Divides 3e8 m/s by f, so 1e9 Hz gives 0.3 and 0 gives Infinity.
        return 3.0E8 / f;
    }

    /**
     * 计算B-A
     * @param A
     * @param B
     * @return
     */
    public static double calculateValue(double A,double B){
        // Order matters here: the first argument is subtracted from the second.
        return B - A;
    }
    public static String getAFUnit(double temp){
        // The thresholds must stay equal to getAFbyUnit's, since the two are read together; 2500
        // gives mV/m here and 2.5 there. NaN fails every test and gets μV/m.
        if (temp >= 1000 && temp < 1000000)
            return "mV/m";
        else if (temp < 1000)
            return "\u03bcV/m";
        else  if (temp >= 1000000 )
            return  "V/m";
        else
            return "\u03bcV/m";
    }

    /**
     * Scales by the same thresholds as getAFUnit: values from 1e6 up are divided by 1e6. Values
     * below 1000, including negatives, pass through unchanged, and so does NaN.
     */
    public static double getAFbyUnit(double temp){
        if (temp >= 1000 && temp < 1000000)
            return temp/1000;
        else if (temp < 1000)
            return temp;
        else  if (temp >= 1000000 )
            return  temp/1000000;
        else
            return  temp;
    }

}
