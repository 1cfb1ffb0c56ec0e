/*
 * Formats and converts measurement values for display: frequencies between Hz, kHz, MHz and GHz,
 * times between ns, μs, ms and s, and field strengths between μV/m, mV/m and V/m. It also builds
 * marker text lines. Most frequency methods compare units against localized strings from the
 * passed Context, while MyFrequencyToHZ, changeFrequencyToMHZ and the time methods compare fixed
 * literals. The two normalizing checkers recurse until the number lies in [1, 1000) of some unit
 * and return a map with keys "value" and "size". searchFileWithKeyWord reads its strings through
 * BottomFragment.main, which must be set before it is called.
 */
package com.cysarex.edu.instrument.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.enum_type.DataUtil;
import com.cysarex.edu.instrument.fragment.BottomFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 常用工具类
 *
 */

public class CommonUtil {
    public static final String MAKER_TAG_PREFIX = "textView_";
    public static final String TEXT_SEPARATOR = ",";
    /**
     * Both maxima come from DataUtil.spanMax, so the frequency limit and the span limit are the
     * same value.
     */
    public static final Double FREQUENCY_MAX = DataUtil.spanMax;
    public static final Double SPAN_MAX = DataUtil.spanMax;
    public static final Double FREQUENCY_OFFSET_MAX = 100000000000.0d;
    public static final Double SWEEP_TIME_MAX = 1600.0d;
    public static final String DB = "dB";
    //max marker count is 8,limit is max marker count
    public static int[] normalArray = new int[]{R.drawable.marker_normal, R.drawable.marker_normal,
            R.drawable.marker_normal, R.drawable.marker_normal,
            R.drawable.marker_normal, R.drawable.marker_normal,
            R.drawable.marker_normal, R.drawable.marker_normal};
    //选中图标
    public static int[] selectArray = new int[]{R.drawable.marker_selected, R.drawable.marker_selected,
            R.drawable.marker_selected, R.drawable.marker_selected,
            R.drawable.marker_selected, R.drawable.marker_selected,
            R.drawable.marker_selected, R.drawable.marker_selected};
    /**
     * Threshold for isZero, which compares the square root of its argument against it, so the
     * effective cut-off on the value itself is 1e-8.
     */
    public static final double IS_ZERO = 0.0001d;

    /**
     * 按格式转码
     *
     * @param data
     * @param format
     * @return
     */
    public static String dataFormat(double data, String format) {
        // Uses a DecimalFormat pattern with the default locale's symbols: "0.00" turns 3.14159
        // into "3.14", and rounding is half-even by default.
        DecimalFormat df = new DecimalFormat(format);
        return df.format(data);
    }

    /**
     * 将频率转变为对应的数值和单位，如1400, MHz，转变为1.4,GHz
     *
     * @param context
     * @param value
     * @param type
     * @return
     */

    public static Map<String, String> checkFrequencyNumber(Context context, String value, String type) {
        // Moves the number one unit step at a time until it lies in [1, 1000): "1400" MHz becomes
        // "1.4" GHz and "0.5" MHz becomes "500.0" kHz. GHz is never raised and Hz never lowered,
        // so values there stay as they are. Unparsable text leaves 0, which walks down to value
        // "0.0" with size Hz; a type matching no unit returns the empty map.
        double dFrequency = 0.0d;
        Map<String, String> unitMap = null;
        try {
            // The map is created before parsing, so it is non-null even when the number cannot be
            // parsed.
            unitMap = new HashMap<String, String>();
            dFrequency = Double.valueOf(value).doubleValue();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        if (type.equals(context.getString(R.string.FrequencySize_MHz))) {

            if (dFrequency >= 1000) {
                String strType = context.getString(R.string.FrequencySize_GHz);
                return checkFrequencyNumber(context, String.valueOf((dFrequency / 1000)), strType);
            } else if (dFrequency < 1) {
                String strType = context.getString(R.string.FrequencySize_KHz);
                return checkFrequencyNumber(context, String.valueOf((dFrequency * 1000)), strType);
            } else {

                unitMap.put("value", String.valueOf(dFrequency));
                unitMap.put("size", type);
            }
        } else if (type.equals(context.getString(R.string.FrequencySize_GHz))) {
            if (dFrequency < 1) {
                String strType = context.getString(R.string.FrequencySize_MHz);
                return checkFrequencyNumber(context, String.valueOf((dFrequency * 1000)), strType);
            } else {
                unitMap.put("value", String.valueOf(dFrequency));
                unitMap.put("size", type);
            }
        } else if (type.equals(context.getString(R.string.FrequencySize_KHz))) {

            if (dFrequency >= 1000) {
                String strType = context.getString(R.string.FrequencySize_MHz);
                return checkFrequencyNumber(context, String.valueOf((dFrequency / 1000)), strType);
            } else if (dFrequency < 1) {
                String strType = context.getString(R.string.FrequencySize_Hz);
                return checkFrequencyNumber(context, String.valueOf((dFrequency * 1000)), strType);
            } else {

                unitMap.put("value", String.valueOf(dFrequency));
                unitMap.put("size", type);
            }
        } else if (type.equals(context.getString(R.string.FrequencySize_Hz))) {
            if (dFrequency >= 1000) {
                String strType = context.getString(R.string.FrequencySize_KHz);
                return checkFrequencyNumber(context, String.valueOf((dFrequency / 1000)), strType);
            } else {
                unitMap.put("value", String.valueOf(dFrequency));
                unitMap.put("size", type);
            }
        }
        return unitMap;
    }

    public static double MyFrequencyToHZ(double dFrequency, String type) {
        double d = 0.0;
        // Units are matched case-sensitively against literal strings; anything else, including
        // "Hz", returns the input unchanged. For example, 2.5 MHz gives 2500000.0.
        if (type.equals("GHz")) {
            d = dFrequency * 1000000000;
        } else if (type.equals("MHz")) {
            d = dFrequency * 1000000;
        } else if (type.equals("kHz")) {
            d = dFrequency * 1000;
        } else {
            return dFrequency;
        }
        return d;
    }

    /**
     * 判断获取的时间是否处于 ms s 哪种时间,参数为正负
     *
     * @param context
     * @param time
     * @return
     */
    public static String getTimeUnit(Context context, double time) {
        // The sign is ignored, so -2.0 gives s and 0.005 gives ms; magnitudes below 1e-3 return
        // null, which callers must handle.
        if (Math.abs(time) >= 1d) {
            return context.getString(R.string.s);
        } else if (Math.abs(time) < 1d && Math.abs(time) >= 1e-3) {
            return context.getString(R.string.ms);
        }
        return null;
    }

    /**
     * 频率大小处于Hz KHz MHz GHz那个范围，参数为绝对值
     *
     * @param context
     * @param frequency
     * @return
     */
    public static String getUnit(Context context, double frequency) {
        // Picks the unit by magnitude with thresholds 1e3, 1e6 and 1e9, so -2.5e6 gives MHz; only
        // NaN fails every branch, and it is logged and returns null.
        if (Math.abs(frequency) >= 1e9) {
            return context.getString(R.string.FrequencySize_GHz);
        } else if (Math.abs(frequency) < 1e9 && Math.abs(frequency) >= 1e6) {
            return context.getString(R.string.FrequencySize_MHz);
        } else if (Math.abs(frequency) < 1e6 && Math.abs(frequency) >= 1e3) {
            return context.getString(R.string.FrequencySize_KHz);
        } else if (Math.abs(frequency) < 1e3 && Math.abs(frequency) >= 0) {
            return context.getString(R.string.FrequencySize_Hz);
        } else {
            Log.d("error", "value=" + frequency);
        }
        return null;
    }

    public static String getUnit(Context context, long frequency) {
        // Same thresholds for long input; Math.abs(Long.MIN_VALUE) stays negative, so that one
        // value is logged and returns null.
        if (Math.abs(frequency) >= 1e9) {
            return context.getString(R.string.FrequencySize_GHz);
        } else if (Math.abs(frequency) < 1e9 && Math.abs(frequency) >= 1e6) {
            return context.getString(R.string.FrequencySize_MHz);
        } else if (Math.abs(frequency) < 1e6 && Math.abs(frequency) >= 1e3) {
            return context.getString(R.string.FrequencySize_KHz);
        } else if (Math.abs(frequency) < 1e3 && Math.abs(frequency) >= 0) {
            return context.getString(R.string.FrequencySize_Hz);
        } else {
            Log.d("error", "value=" + frequency);
        }
        return null;
    }

    public static String changeFrequencyToMHZ(double frequency, String mUnit) {
        if (mUnit.equals("Hz")) {
            // Only "Hz" is converted, by multiplying by 1e-6, so 2500000 Hz gives about 2.5; any
            // other unit returns the number unchanged.
            return String.valueOf(frequency * 1e-6);
        } else {
            return String.valueOf(frequency);
        }
    }

    //按单位换算成Hz
    public static String changeFrequencyToHZ(Context context, double frequency, String unit) {
        double multiple;
        // Inverse of matchFrequencyWithUnit; Hz or an unknown unit returns the number as given.
        // String.valueOf uses exponent notation from 1e7 upward, so 1.5 GHz comes back as "1.5E9".
        if (unit.equals(context.getString(R.string.FrequencySize_GHz))) {
            multiple = 1e9;
        } else if (unit.equals(context.getString(R.string.FrequencySize_MHz))) {
            multiple = 1e6;
        } else if (unit.equals(context.getString(R.string.FrequencySize_KHz))) {
            multiple = 1e3;
        } else {
            return String.valueOf(frequency);
        }
        return String.valueOf(frequency * multiple);
    }

    //Hz换算成指定单位
    public static String matchFrequencyWithUnit(Context context, double frequency, String unit) {
        // Divides a Hz value by the size of the chosen unit, so 2.5e9 with GHz gives "2.5"; Hz or
        // an unknown unit returns the Hz value.
        double divisor;
        if (unit.equals(context.getString(R.string.FrequencySize_GHz))) {
            divisor = 1e9;
        } else if (unit.equals(context.getString(R.string.FrequencySize_MHz))) {
            divisor = 1e6;
        } else if (unit.equals(context.getString(R.string.FrequencySize_KHz))) {
            divisor = 1e3;
        } else {
            return String.valueOf(frequency);
        }
        return String.valueOf(frequency / divisor);
    }

    public static String matchFrequencyWithUnit(Context context, long frequency, String unit) {
        // Widened to double first so the division keeps fractions: 1500 Hz in kHz gives "1.5", not
        // 1.
        double dFrequency = frequency;
        double divisor;
        if (unit.equals(context.getString(R.string.FrequencySize_GHz))) {
            divisor = 1e9;
        } else if (unit.equals(context.getString(R.string.FrequencySize_MHz))) {
            divisor = 1e6;
        } else if (unit.equals(context.getString(R.string.FrequencySize_KHz))) {
            divisor = 1e3;
        } else {
            return String.valueOf(dFrequency);
        }
        return String.valueOf(dFrequency / divisor);
    }

    //ns/μs/ms转换成s
    public static String changeTimeToS(String timeSouce, String unit) {

        // Double.valueOf throws NumberFormatException on unparsable text. ns, μs and ms are
        // divided down to seconds, so "250" ms gives "0.25"; "s" or any other unit returns the
        // original text without reformatting.
        double time = Double.valueOf(timeSouce).doubleValue();

        switch (unit) {
            case "ns":
                return String.valueOf(time / 1e9);
            case "μs":
                return String.valueOf(time / 1e6);
            case "ms":
                return String.valueOf(time / 1e3);
            default:
                return timeSouce;
        }
    }

    //s转换成ns/μs/ms

    public static String changeTime(String timeSouce, String unit) {

        // Inverse of changeTimeToS: "0.25" s to ms gives "250.0"; other units return the text
        // unchanged.
        double time = Double.parseDouble(timeSouce);

        switch (unit) {
            case "ns":
                return String.valueOf(time * 1e9);
            case "μs":
                return String.valueOf(time * 1e6);
            case "ms":
                return String.valueOf(time * 1e3);
            default:
                return timeSouce;
        }
    }

    /**
     * 拼接marker值与delta差值的显示文本
     */
    public static String formatDeltaShowTextView(int markerCount, String value, String frequency, String frequencyUnit,
                                                 String magic, String magicUnit) {
        // Builds two lines: value, frequency, separator and unit, then "D", marker count, ":",
        // magnitude, separator, magnitude unit and "dB". Value "M1:", frequency "1.4", unit "GHz",
        // count 2, magic "-3.1" and magicUnit "" give "M1:1.4,GHz\nD2:-3.1,dB".
        StringBuilder sb = new StringBuilder();
        sb.append(value)
                .append(frequency)
                .append(CommonUtil.TEXT_SEPARATOR)
                .append(frequencyUnit)
                .append("\n")
                .append("D")
                .append(String.valueOf(markerCount))
                .append(":")
                .append(magic)
                .append(CommonUtil.TEXT_SEPARATOR)
                .append(magicUnit)
                .append(CommonUtil.DB);
        return sb.toString();


    }

    public static String showDeltaMarker(int markerCount, String magic, String magicUnit) {
        // Only the second line of formatDeltaShowTextView, so count 1, "-3.1" and "" give
        // "D1:-3.1,dB".
        StringBuilder sb = new StringBuilder();
        sb.append("D")
                .append(String.valueOf(markerCount))
                .append(":")
                .append(magic)
                .append(CommonUtil.TEXT_SEPARATOR)
                .append(magicUnit)
                .append(CommonUtil.DB);


        return sb.toString();

    }

    public static String showPhaseNoise(String phaseNoiseString) {
        // An empty string yields just "PN: " with no unit; a null argument throws
        // NullPointerException because equals is called on it.
        return phaseNoiseString.equals("") ? "PN: " : "PN: " + phaseNoiseString + "dBc/Hz";

    }


    public static Map<String, String> checkTimeNumber(String sweepStr, String unit) {
        double time = 0.0d;
        Map<String, String> unitMap = new HashMap<String, String>();
        // Steps between s, ms, μs and ns until the magnitude lies in [1, 1000): "0.5" s becomes
        // "500.0" ms and "1500" μs becomes "1.5" ms. Seconds are never raised and ns never
        // lowered. An unknown unit returns the empty map, and unparsable text throws
        // NumberFormatException because nothing catches it here.
        time = Double.valueOf(sweepStr).doubleValue();
        switch (unit) {
            case "s":
                if (Math.abs(time) < 1) {
                    return checkTimeNumber(String.valueOf((time * 1000)), "ms");
                } else {
                    unitMap.put("value", String.valueOf(time));
                    unitMap.put("size", unit);
                }
                break;
            case "ms":
                if (Math.abs(time) >= 1000) {
                    return checkTimeNumber(String.valueOf((time / 1000)), "s");
                } else if (Math.abs(time) < 1) {
                    return checkTimeNumber(String.valueOf((time * 1000)), "μs");
                } else {
                    unitMap.put("value", String.valueOf(time));
                    unitMap.put("size", unit);
                }
                break;
            case "μs":
                if (Math.abs(time) >= 1000) {
                    return checkTimeNumber(String.valueOf((time / 1000)), "ms");
                } else if (Math.abs(time) < 1) {
                    return checkTimeNumber(String.valueOf((time * 1000)), "ns");
                } else {
                    unitMap.put("value", String.valueOf(time));
                    unitMap.put("size", unit);
                }
                break;
            case "ns":
                if (Math.abs(time) >= 1000) {
                    return checkTimeNumber(String.valueOf((time / 1000)), "μs");
                } else {
                    unitMap.put("value", String.valueOf(time));
                    unitMap.put("size", unit);
                }
                break;
            default:
                return unitMap;
        }

        return unitMap;
    }

    /**
     * 判断浮点数是否为 0
     *
     * @param d
     */

    public static boolean isZero(double d) {
        // For non-negative input this holds when d is below 1e-8: 1e-9 has a root of about 3.2e-5
        // and counts as zero.
        return Math.sqrt(d) < IS_ZERO;
    }

    /**
     * Function: 根据输入参数计算电场
     *
     * @param Er
     * @param Ga
     * @param le
     * @param Lf
     * @return
     */
    public static double ElectricityPower(double Er, double Ga, double le, double Lf) {
        double E0 = 0;
        // A Ga of exactly 2000 returns 2000 without using the other inputs. Otherwise the result
        // is Er - Ga - 20·log10(le/π) + Lf + 6, so Er 50, Ga 10, le π and Lf 2 make the log term 0
        // and give 48. An le of 0 makes the log -Infinity and the result +Infinity.
        if (Ga == 2000) {
            return 2000d;
        } else {
            E0 = Er - Ga - 20 * Math.log10(le / Math.PI) + Lf + 6;
            return E0;
        }
    }

    /**
     * Function: 根据输入参数到天线文件目录中查询文件名
     *
     * @param position
     */
    public static String searchFileWithKeyWord(int position) {


        // The path is external storage, then the app directory name, then the antenna folder, with
        // both names read through BottomFragment.main.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                BottomFragment.main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                BottomFragment.main.getString(R.string.antenna_file));
        String fileName = BottomFragment.main.getString(R.string.no_file);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and the "no file"
        // string is then returned.
        if (files == null) {
            return fileName;
        }
        // Each pass checks files[position], so the result depends only on that entry. Its name is
        // returned if it exists and contains ".xls" (".xlsx" also matches); otherwise, or when
        // position is past the end, the "no file" string is returned. listFiles guarantees no
        // order, so position counts in whatever order it returns.
        for (int i = 0; i < files.length; i++) {
            if (position < files.length) {
                File f = files[position];
                if (f.exists()) {
                    if (f.getName().indexOf(".xls") >= 0) {
                        fileName = f.getName();
                        break;
                    }
                }
            } else {
                fileName = BottomFragment.main.getString(R.string.no_file);
                break;
            }
        }
        if (fileName.trim().length() == 0) {
            fileName = BottomFragment.main.getString(R.string.no_file);
        }
        return fileName;
    }

    /**
     * Function:
     * 根据频率计算波长
     *
     * @return
     */
    public static double WaveLength(double frequency) {
        // Speed of light rounded to 3e8 m/s: 1e9 Hz gives 0.3 m, and a frequency of 0 gives
        // Infinity.
        double c = 300000000;
        return c / frequency;

    }

    /**
     * Function:计算实测数据与源数据的差值
     *
     * @param sourceValue 源数据
     * @param nowValue    实测数据
     * @return
     */
    public static double calculateValue(double sourceValue, double nowValue) {
        // Measured minus source, so a positive result means the measurement is higher: source 10
        // and now 12.5 give 2.5.
        return nowValue - sourceValue;
    }

    /**
     * Function:根据电压值或电场自动调整单位
     *
     * @return
     */

    public static String getAFUnit(double temp) {
        // Input is read in μV/m, as the note below sets out. Below 1000 stays μV/m, 1000 up to 1e6
        // gives mV/m, and 1e6 or more gives V/m; the final return is reached only for NaN.
        if (temp >= 1000 && temp < 1000000) {
            return "mV/m";
            /*1V=1000000uV,1mv=1000uV*/
        } else if (temp < 1000) {
            return "μV/m";
        } else if (temp >= 1000000) {
            return "V/m";
        }
        return "μV/m";
    }

    public static double getAFbyUnit(double temp) {
        // Scales with the same thresholds as getAFUnit so the value and unit agree: 2500 gives 2.5
        // (mV/m) and 3e6 gives 3.0 (V/m). Values under 1000, and NaN, are returned as they are.
        if (temp >= 1000 && temp < 1000000) {
            temp = temp / 1000;
        } else if (temp < 1000) {
            //do nothing
        } else if (temp >= 1000000) {
            temp = temp / 1000000;
        }
        return temp;
    }
}
