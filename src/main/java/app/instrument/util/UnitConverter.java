/*
 * Collects stateless helpers that convert and label instrument values. They convert frequency to
 * and from hertz and time between seconds and smaller units, choose a display unit, and format
 * marker, phase-noise and field-strength text. Some methods compare units against literal strings
 * such as GHz or Hz, while others compare against the app's string resources. The normalizing
 * methods call themselves with the next unit until the value lands in range, and they return a map
 * with the keys value and size.
 */
package app.instrument.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;

import app.scale.SpanCalculator;
import app.ui.bottom.BottomFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 单位转换与格式化工具类，提供频率、时间等物理量的单位转换、格式化和显示功能。
 * <p>
 * 涵盖频率单位（Hz/KHz/MHz/GHz）、时间单位（ns/μs/ms/s）的标准化和多单位转换，
 * 以及刻度换算、Marker 信息格式化、相位噪声显示、Antenna 文件查询等应用场景。
 * 同时定义了 Marker 图标资源数组，支持正常和选中两种状态的区分显示。
 */
public class UnitConverter {
    /**
     * Both scale constants take SpanCalculator.scaleMax when the class loads.
     */
    public static final Double scaleA = SpanCalculator.scaleMax;
    public static final Double scaleB = scaleA;
    public static final Double maxFrequency = 100000000000D;
    public static final Double bandWidth = 1600D;

    /**
     * Marker 正常状态图标数组，包含 8 个图标资源 ID。
     */
    public static int[] markerNormalIcons = {
            R.drawable.marker_normal,
            R.drawable.marker_normal,
            R.drawable.marker_normal,
            R.drawable.marker_normal,
            R.drawable.marker_normal,
            R.drawable.marker_normal,
            R.drawable.marker_normal,
            R.drawable.marker_normal};
    /**
     * Marker 选中状态图标数组，包含 8 个图标资源 ID。
     */
    public static int[] markerSelectedIcons = {
            R.drawable.marker_selected,
            R.drawable.marker_selected,
            R.drawable.marker_selected,
            R.drawable.marker_selected,
            R.drawable.marker_selected,
            R.drawable.marker_selected,
            R.drawable.marker_selected,
            R.drawable.marker_selected};

    /**
     * 将指定单位的数值转换为赫兹（Hz）。
     *
     * @param frequency     输入的频率值
     * @param frequencySize 输入频率的单位（GHz / MHz / kHz）
     * @return 转换后的赫兹值
     */
    public static double toHertz(double frequency, String frequencySize) {
        double result;

        // Matches literal, case-sensitive unit names, so kHz converts but KHz falls through
        // unchanged; for example, 2.4 with GHz gives 2.4e9.
        if (frequencySize.equals("GHz")) {
            double unit = 1e9;
            result = frequency * unit;
        } else if (frequencySize.equals("MHz")) {
            double unit = 1e6;
            result = frequency * unit;
        } else if (frequencySize.equals("kHz")) {
            double unit = 1e3;
            result = frequency * unit;
        } else {
            result = frequency;
        }
        return result;
    }

    /**
     * 将指定国际化单位的频率值转换为基础单位（Hz）的字符串。
     *
     * @param context       Android 上下文，用于获取字符串资源
     * @param frequency     输入的频率值
     * @param frequencySize 输入频率的单位（GHz / MHz / kHz）
     * @return 以 Hz 为单位的频率字符串
     */
    public static String toBaseUnitString(Context context, double frequency, String frequencySize) {
        double result;
        // Compares against the localized unit strings; any other unit, Hz included, returns the
        // value unchanged. For example, 1.5 with the MHz string gives 1500000.0.
        if (frequencySize.equals(context.getString(R.string.FrequencySize_GHz))) {
            double unit = 1e9;
            result = frequency * unit;
        } else if (frequencySize.equals(context.getString(R.string.FrequencySize_MHz))) {
            double unit = 1e6;
            result = frequency * unit;
        } else if (frequencySize.equals(context.getString(R.string.FrequencySize_KHz))) {
            double unit = 1e3;
            result = frequency * unit;
        } else {
            result = frequency;
        }
        return String.valueOf(result);
    }

    /**
     * 将 Hz 单位值按单位缩放为显示值（仅对 Hz 单位生效）。
     *
     * @param frequency 输入的频率值
     * @param Size      当前频率单位（"Hz" 或其他）
     * @return 缩放后的显示字符串
     */
    public static String scaleForDisplay(double frequency, String Size) {

        String result;
        // Only the literal Hz is scaled, multiplied by 1e-6, so 5000000 becomes about 5 apart from
        // floating-point rounding; any other unit passes the value through.
        if (Size.equals("Hz")) {
            double unit = 1e-6;
            result = String.valueOf(frequency * unit);
        } else {
            result = String.valueOf(frequency);
        }
        return result;
    }

    public static String multiplyTime(String timeNum, String timeSize) {
        // Converts a value in seconds into the named unit, so 0.5 with ms gives 500.0. The text is
        // parsed first, so non-numeric input throws NumberFormatException even for s, which
        // returns the original text unformatted.
        Double time = Double.valueOf(timeNum);
        switch (timeSize) {
            case "s":
                return timeNum;
            case "ms":
                return String.valueOf(time * 1e3);
            case "\u03bcs":
                return String.valueOf(time * 1e6);
            case "ns":
                return String.valueOf(time * 1e9);
            default:
                return timeNum;
        }
    }

    public static String divideTime(String timeNum, String timeSize) {
        // Does the reverse of multiplyTime, turning a value in the named unit into seconds, so 500
        // with ms gives 0.5; unknown units return the text as given.
        Double time = Double.valueOf(timeNum);
        switch (timeSize) {
            case "s":
                return timeNum;
            case "ms":
                return String.valueOf(time / 1e3);
            case "\u03bcs":
                return String.valueOf(time / 1e6);
            case "ns":
                return String.valueOf(time / 1e9);
            default:
                return timeNum;
        }
    }

    public static Map<String, String> normalizeFrequency(Context context, String frequency, String frequencySize) {
        Map<String, String> detailFrequency = null;
        double fre = 0.0;
        // If frequency is not a number, the exception is printed and fre stays 0.0, which then
        // steps down unit by unit to 0.0 in hertz.
        try {
            detailFrequency = new HashMap<>();
            fre = Double.valueOf(frequency);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Keeps the value between 1 and 1000 by stepping one unit and recursing: 2500 MHz becomes
        // 2.5 GHz and 0.5 MHz becomes 500.0 kHz. GHz only steps down and Hz only steps up. No
        // Math.abs is applied, so a negative value steps all the way down to Hz.
        if (frequencySize.equals(context.getString(R.string.FrequencySize_MHz))) {
            if (fre >= 1000) {
                String size = context.getString(R.string.FrequencySize_GHz);
                String newNum = String.valueOf(fre / 1000);
                return normalizeFrequency(context, newNum, size);
            } else if (fre < 1) {
                String size = context.getString(R.string.FrequencySize_KHz);
                String newNum = String.valueOf(fre * 1000);
                return normalizeFrequency(context, newNum, size);
            } else {
                detailFrequency.put("value", String.valueOf(fre));
                detailFrequency.put("size", frequencySize);
            }
        } else if (frequencySize.equals(context.getString(R.string.FrequencySize_GHz))) {
            if (fre < 1) {
                String size = context.getString(R.string.FrequencySize_MHz);
                String newNum = String.valueOf(fre * 1000);
                return normalizeFrequency(context, newNum, size);
            } else {
                detailFrequency.put("value", String.valueOf(fre));
                detailFrequency.put("size", frequencySize);
            }
        } else if (frequencySize.equals(context.getString(R.string.FrequencySize_KHz))) {
            if (fre >= 1000) {
                String size = context.getString(R.string.FrequencySize_MHz);
                String newNum = String.valueOf(fre / 1000);
                return normalizeFrequency(context, newNum, size);
            } else if (fre < 1) {
                String size = context.getString(R.string.FrequencySize_Hz);
                String newNum = String.valueOf(fre * 1000);
                return normalizeFrequency(context, newNum, size);
            } else {
                detailFrequency.put("value", String.valueOf(fre));
                detailFrequency.put("size", frequencySize);
            }
        } else if (frequencySize.equals(context.getString(R.string.FrequencySize_Hz))) {
            if (fre >= 1000) {
                String size = context.getString(R.string.FrequencySize_KHz);
                String newNum = String.valueOf(fre / 1000);
                return normalizeFrequency(context, newNum, size);
            } else {
                detailFrequency.put("value", String.valueOf(fre));
                detailFrequency.put("size", frequencySize);
            }
        }

        // A unit that matches none of the four strings returns an empty map.
        return detailFrequency;
    }

    public static Map<String, String> normalizeTime(String time, String timeType) {
        Map<String, String> data = new HashMap<>();
        // Parsed without a catch, so bad text throws NumberFormatException to the caller.
        double t = Double.valueOf(time);
        switch (timeType) {
            case "ns":
                // Compares the magnitude, so -1500 ns becomes -1.5 μs just as 1500 ns becomes 1.5
                // μs; s has no upper limit and ns has no lower limit.
                if (Math.abs(t) >= 1000) {
                    return normalizeTime(String.valueOf(t / 1e3), "\u03bcs");
                } else {
                    data.put("value", String.valueOf(t));
                    data.put("size", timeType);
                }
                break;
            case "\u03bcs":
                if (Math.abs(t) >= 1000) {
                    return normalizeTime(String.valueOf(t / 1e3), "ms");

                } else if (Math.abs(t) < 1) {
                    return normalizeTime(String.valueOf(t * 1e3), "ns");
                } else {
                    data.put("value", String.valueOf(t));
                    data.put("size", timeType);
                }
                break;
            case "ms":
                if (Math.abs(t) >= 1000) {
                    return normalizeTime(String.valueOf(t / 1e3), "s");
                } else if (Math.abs(t) < 1) {
                    return normalizeTime(String.valueOf(t * 1e3), "\u03bcs");
                } else {
                    data.put("value", String.valueOf(t));
                    data.put("size", timeType);
                }
                break;
            case "s":
                if (Math.abs(t) < 1) {
                    return normalizeTime(String.valueOf(t * 1e3), "ms");
                } else {
                    data.put("value", String.valueOf(t));
                    data.put("size", timeType);
                }
                break;
        }
        // An unrecognized timeType leaves the map empty.
        return data;
    }

    public static String formatDecimal(double value, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    public static String getTimeUnit(Context context, double num) {
        // A magnitude of 1 or more gets seconds, and one from 0.001 up to 1 gets milliseconds;
        // anything smaller, 0 included, returns null.
        if (Math.abs(num) >= 1) {
            return context.getString(R.string.s);
        } else if (Math.abs(num) < 1 && Math.abs(num) >= 0.001) {
            return context.getString(R.string.ms);
        } else {
            return null;
        }
    }

    public static String getFrequencyUnit(Context context, double num) {
        // Picks the largest unit whose threshold the magnitude reaches, so 2.5e6 gives MHz; only
        // NaN fails every test and reaches the logged null return.
        if (Math.abs(num) >= 1e9) {
            return context.getString(R.string.FrequencySize_GHz);
        } else if (Math.abs(num) < 1e9 && Math.abs(num) >= 1e6) {
            return context.getString(R.string.FrequencySize_MHz);
        } else if (Math.abs(num) < 1e6 && Math.abs(num) >= 1e3) {
            return context.getString(R.string.FrequencySize_KHz);
        } else if (Math.abs(num) < 1e3 && Math.abs(num) >= 0) {
            return context.getString(R.string.FrequencySize_Hz);
        } else {
            Log.d("error", "value=" + num);
            return null;
        }
    }


    public static double difference(double leftData, double rightData) {
        // Right minus left: (3, 5) gives 2 and (5, 3) gives -2.
        return rightData - leftData;
    }

    public static boolean isNearZero(double value) {
        // True when the square root is below 1e-4, which puts the cutoff on value near 1e-8: 1e-9
        // passes, because its root is about 3.2e-5, and 1e-7 fails. A negative value gives NaN and
        // therefore false.
        return Math.sqrt(value) < 0.0001;
    }

    public static String fromBaseUnitString(Context context, double frequency, String frequencySize) {
        // Divides a hertz value by the named localized unit, reversing toBaseUnitString, so 2.5e9
        // with the GHz string gives 2.5; Hz and unknown units return the value unchanged.
        double result;
        if (frequencySize.equals(context.getString(R.string.FrequencySize_GHz))) {
            double unit = 1e9;
            result = frequency / unit;
        } else if (frequencySize.equals(context.getString(R.string.FrequencySize_MHz))) {
            double unit = 1e6;
            result = frequency / unit;
        } else if (frequencySize.equals(context.getString(R.string.FrequencySize_KHz))) {
            double unit = 1e3;
            result = frequency / unit;
        } else {
            result = frequency;
        }
        return String.valueOf(result);
    }

    public static String getAntennaFileName(int index) {
        // Lists the antenna folder under the build-tag directory; the folder name comes from a
        // string resource read through BottomFragment.mainActivity.
        File setting = new File(Environment.getExternalStorageDirectory()
                + File.separator + CrashApplication.buildTag + File.separator + BottomFragment.mainActivity.getString(R.string.antenna_file));
        String antennaFileName = "";
        File[] files = setting.listFiles();
        // listFiles() returns null when the antenna directory does not exist
        for (int i = 0; files != null && i < files.length; i++) {
            if (index < files.length) {
                if (files[index].exists() && files[index].getName().indexOf(".xls") >= 0) {
                    antennaFileName = files[index].getName();
                    break;
                }
                antennaFileName = BottomFragment.mainActivity.getString(R.string.no_file);
            }
        }

        // Covers a missing folder, an empty folder and an index at or past the file count, all of
        // which leave the name empty.
        if (antennaFileName.trim().length() == 0) {
            antennaFileName = BottomFragment.mainActivity.getString(R.string.no_file);
        }
        return antennaFileName;
    }

    public static String formatMarkerLabel(int num, String frequency, String amplitude) {
        // For example, (2, 1.5GHz, -30.2) gives D2:1.5GHz,-30.2dB; frequency and amplitude are
        // inserted exactly as given.
        return "D" + String.valueOf(num) + ":" + frequency + "," + amplitude + "dB";
    }

    public static String formatPhaseNoise(String phaseNoise) {
        String display;
        // An empty reading shows only the PN: prefix; otherwise -90 becomes PN: -90dBc/Hz.
        if (phaseNoise.equals("")) {
            display = "PN: ";
        } else {
            display = "PN: " + phaseNoise + "dBc/Hz";
        }
        return display;
    }

    public static String getFieldUnit(double num) {
        // Chooses the unit from the value's size: 2500 gives mV/m, 3e6 gives V/m, and anything
        // below 1000, negatives included, gives μV/m. Only NaN reaches the last branch.
        if (num >= 1e3 && num < 1e6) {
            return "mV/m";
        } else if (num < 1e3) {
            return "\u03bcV/m";
        } else if (num >= 1e6) {
            return "V/m";
        } else {
            return "\u03bcV/m";
        }
    }

    public static double scaleFieldValue(double num) {

        // Uses the same thresholds as getFieldUnit, so the pair turns 2500 into 2.5 mV/m and 3e6
        // into 3.0 V/m.
        if (num >= 1e3 && num < 1e6) {
            double unit = 1e3;
            return num / unit;
        } else if (num < 1e3) {
            return num;
        } else if (num >= 1e6) {
            double unit = 1e6;
            return num / unit;
        } else {
            return num;
        }
    }


}
