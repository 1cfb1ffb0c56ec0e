/*
 * Converts frequency values between Hz, kHz, MHz and GHz and formats them as text. normalizeUnit
 * rescales a typed number and unit, recursing from unit to unit until the number suits its unit.
 * formatFrequency then turns a value and unit into a whole-Hz string, and toHz does the same
 * conversion to a double from fixed English unit names. Every method here except toHz compares
 * units against localized strings from the Context, so callers must pass the same resource strings
 * the UI shows.
 */
package app.map.baidu;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;

import app.scale.SpanCalculator;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FrequencyUtils {

    public static final Double MAX_FREQUENCY = SpanCalculator.scaleMax;    // 最大频率

    public static final Double MIN_FREQUENCY = SpanCalculator.scaleMin;  // 最小频率

    public static final Double MAX_SPAN = FrequencyUtils.MAX_FREQUENCY;    // 最大频带宽度

    public static final Double HZ_LIMIT = 100000000000.0;   // hz 的位数限制，12位

    public static final Double SPAN_LIMIT_MHZ = 1600.0;    // 频带宽度等于 1.6 * 10^3 MHz= 1.6 GHz

    /**
     * 转赫兹
     *
     * @param value     值
     * @param size      尺寸
     *
     * @return  double 频率
     */
    public static double toHz(double value, String size) {

            // Unit names are matched exactly and case-sensitively, and any other unit, "Hz"
            // included, returns the value unchanged; for example, 2.5 with "GHz" gives 2.5e9.
            if (size.equals("GHz")) {

                value *= 1000000000;

            } else if (size.equals("MHz")) {

                value *= 1000000;
            } else if (size.equals("kHz")) {

                value *= 1000;
            }

            return value;
        }

        public static String formatFrequency(Context context, double value, String size) {

            if (size.equals(context.getString(R.string.FrequencySize_GHz))) {
                // Rounds to the nearest whole Hz before formatting, so 1.0000000004 GHz becomes
                // "1000000000".
                Long hz = Math.round(value * 1000000000);
                return formatDecimal(hz);

        } else if (size.equals(context.getString(R.string.FrequencySize_MHz))) {

            Long hz = Math.round(value * 1000000);
            return formatDecimal(hz);
        } else if (size.equals(context.getString(R.string.FrequencySize_KHz))) {

            Long hz = Math.round(value * 1000);
            return formatDecimal(hz);
        } else {

            // Any unit that matches none of the branches above is treated as Hz.
            return formatDecimal(Math.round(value));
        }
    }

    //功能描述：单位归一化
    public static Map<String, String> normalizeUnit(Context context, String value, String size) {

        // If the value does not parse, data stays 0 and normalizing continues with it; with MHz, 0
        // goes to kHz, then to Hz, and ends as value "0" in Hz.
        Map<String, String> stringMap = null;
        double data = 0;
        try {
            stringMap = new HashMap<>();
            data = Double.valueOf(value);
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }

        if (size.equals(context.getString(R.string.FrequencySize_MHz))) {

            // Example: "2500" MHz recurses as "2.5" GHz, which is then kept; "0.5" MHz recurses as
            // "500" kHz.
            if (data >= 1000) {

                // 超过 1000MHz 就转为 GHz
                String tempSize = context.getString(R.string.FrequencySize_GHz);
                return normalizeUnit(context, formatDecimal(data / 1000), tempSize);
            } else if (data < 1) {

                // 小于 1 MHz 就转为 kHz
                String tempSize = context.getString(R.string.FrequencySize_KHz);
                return normalizeUnit(context, formatDecimal(data * 1000), tempSize);
            } else {

                stringMap.put("value", formatDecimal(data));
                stringMap.put("size", size);

            }

        } else if (size.equals(context.getString(R.string.FrequencySize_GHz))) {

            if (data < 1) {

                // 小于 1 GHz 就转为 MHz
                String tempSize = context.getString(R.string.FrequencySize_MHz);
                return normalizeUnit(context, formatDecimal(data * 1000), tempSize);
            } else {

                stringMap.put("value", formatDecimal(data));
                stringMap.put("size", size);
            }

        } else if (size.equals(context.getString(R.string.FrequencySize_KHz))) {

            if (data >= 1000) {

                // 超过 1000 就转为 MHz
                String tempSize = context.getString(R.string.FrequencySize_MHz);
                return normalizeUnit(context, formatDecimal(data / 1000), tempSize);
            } else if (data < 1) {

                // Below 1 kHz the value moves to Hz, which has no lower bound, so values under 1
                // Hz stay in Hz.
                String tempSize = context.getString(R.string.FrequencySize_Hz);
                return normalizeUnit(context, formatDecimal(data * 1000), tempSize);
            } else {

                stringMap.put("value", formatDecimal(data));
                stringMap.put("size", size);
            }

        } else if (size.equals(context.getString(R.string.FrequencySize_Hz))) {

            if (data >= 1000) {

                // 超过 1000 就转为 kHz
                String tempSize = context.getString(R.string.FrequencySize_KHz);
                return normalizeUnit(context, formatDecimal(data / 1000), tempSize);
            } else {

                stringMap.put("value", formatDecimal(data));
                stringMap.put("size", size);
            }
        }
        // An unrecognized unit leaves the map empty, so get("value") and get("size") return null
        // for it.
        return stringMap;
    }

    // 根据头部的频率单位，将当前的频率 转为对应的单位
    public static String formatValueInUnit(Context context, double value, String unit) {

        if (unit.equals(context.getString(R.string.FrequencySize_GHz))) {

            // Divides a Hz value into the header's unit; for example, 2.5e9 with GHz gives "2.5".
            // String.valueOf may give exponent form, such as "1.0E-4", for very small or large
            // results.
            return String.valueOf (value / 1000000000);
        } else if (unit.equals(context.getString(R.string.FrequencySize_MHz))) {

            return String.valueOf (value / 1000000);
        } else if (unit.equals(context.getString(R.string.FrequencySize_KHz))) {

            return String.valueOf (value / 1000);
        }
        return String.valueOf (value);
    }

    /**
     * 保留位数
     *
     * @param value 值
     *
     * @return String 保留位数的字符串
     */
    public static String formatDecimal(double value) {
        // Prints up to nine fraction digits with no grouping, and trailing zeros are dropped, so
        // 2.50 prints "2.5" and 3.0 prints "3".
        DecimalFormat decimalFormat = new DecimalFormat("##############.#########");
        return decimalFormat.format(value);
    }
}
