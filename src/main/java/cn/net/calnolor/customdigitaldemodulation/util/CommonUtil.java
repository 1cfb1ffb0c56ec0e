/*
 * Stateless helpers for the instrument screens: frequency and time unit conversion, marker and
 * phase-noise label text, auto-ranging of a time value across ns, μs, ms and s, field-strength
 * unit scaling, and a power formula. Unit names are matched as exact, case-sensitive strings.
 */
package cn.net.calnolor.customdigitaldemodulation.util;

import com.cysarex.edu.instrument.enum_type.DataUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil {
    /**
     * Both maximum values read DataUtil.spanMax once, when this class is initialized.
     */
    public static final Double FREQUENCY_MAX = DataUtil.spanMax;
    public static final Double FREQUENCY_OFFSET_MAX = 100000000000.0d;
    public static final String MAKER_TAG_PREFIX = "textView_";
    public static final Double SPAN_MAX = DataUtil.spanMax;
    public static final Double SWEEP_TIME_MAX = Double.valueOf(1600.0d);
    public static final String TEXT_SEPARATOR = ",";
    public static final double IS_ZERO = 0.0001d;
    public static final String DB = "dB";

    public static String dataFormat(double data, String format) {
        return new DecimalFormat(format).format(data);
    }

    /**
     * Example: 2.4 with "GHz" gives 2.4e9. "Hz" and any unmatched unit, such as "MHZ", return data
     * unchanged.
     */
    public static double MyFrequencyToHZ(double data, String dataType) {
        if (dataType.equals("GHz")) {
            return data * 1.0E9d;
        }
        if (dataType.equals("MHz")) {
            return data * 1000000.0d;
        }
        return dataType.equals("kHz") ? data * 1000.0d : data;
    }

    /**
     * Only "Hz" input is scaled; for example, 2500000 Hz gives "2.5". Any other unit returns the
     * text of data unconverted.
     */
    public static String changeFrequencyToMHZ(double data, String dataType) {
        if (dataType.equals("Hz")) {
            return String.valueOf(1.0E-6d * data);
        }
        return String.valueOf(data);
    }

    /**
     * Divides into seconds; for example, "250" with "ms" gives "0.25". "s" or an unknown unit
     * returns the input string itself. Double.valueOf runs first, so non-numeric data throws
     * NumberFormatException even in that case.
     */
    public static String changeTimeToS(String data, String dataType) {
        double value = Double.valueOf(data).doubleValue();
        dataType.hashCode();
        switch (dataType) {
            case "ns":
                return String.valueOf(value / 1.0E9d);
            case "μs":
                return String.valueOf(value / 1000000.0d);
            case "ms":
                return String.valueOf(value / 1000.0d);
            default:
                return data;
        }
    }

    /**
     * Works the opposite way to changeTimeToS: it multiplies a value in seconds into the given
     * unit. For example, "0.002" with "ms" gives "2.0".
     */
    public static String changeTime(String data, String dataType) {
        double value = Double.valueOf(data).doubleValue();
        dataType.hashCode();
        switch (dataType) {
            case "ns":
                return String.valueOf(value * 1.0E9d);
            case "μs":
                return String.valueOf(value * 1000000.0d);
            case "ms":
                return String.valueOf(value * 1000.0d);
            default:
                return data;
        }
    }

    /**
     * Builds two lines: marker, frequency and reference on the first, then the same "D<n>:dx,dydB"
     * text that showDeltaMarker returns.
     */
    public static String formatDeltaShowTextView(int deltaIndex, String markerText, String frequencyText, String refText, String dxText, String dyText) {
        return new StringBuilder(String.valueOf(markerText)).append(frequencyText).append(",").append(refText).append("\n").append("D").append(String.valueOf(deltaIndex)).append(":").append(dxText).append(",").append(dyText).append(DB).toString();
    }

    public static String showDeltaMarker(int deltaIndex, String dx, String dy) {
        return new StringBuilder("D").append(String.valueOf(deltaIndex)).append(":").append(dx).append(",").append(dy).append(DB).toString();
    }

    /**
     * Empty data gives "PN: " without the unit suffix.
     */
    public static String showPhaseNoise(String data) {
        if (data.equals("")) {
            return "PN: ";
        }
        return new StringBuilder("PN: ").append(data).append("dBc/Hz").toString();
    }

    /**
     * Moves one unit per recursive call until the magnitude fits: below 1000 for ns, from 1 up to
     * 1000 for μs and ms, and at least 1 for s. Example: "0.0005" with "s" becomes 0.5 ms, then
     * 500.0 μs, returning value "500.0" and size "μs". Zero falls all the way to ns and returns
     * "0.0". An unknown unit returns an empty map.
     */
    public static Map<String, String> checkTimeNumber(String time, String type) {
        Map<String, String> map = new HashMap<>();
        double value = Double.valueOf(time).doubleValue();
        type.hashCode();
        switch (type) {
            case "ns":
                if (Math.abs(value) < 1000.0d) {
                    map.put("value", String.valueOf(value));
                    map.put("size", type);
                    return map;
                }
                return checkTimeNumber(String.valueOf(Double.valueOf(value / 1000.0d)), "μs");
            case "μs":
                if (Math.abs(value) >= 1000.0d) {
                    return checkTimeNumber(String.valueOf(Double.valueOf(value / 1000.0d)), "ms");
                } else if (Math.abs(value) < 1.0d) {
                    return checkTimeNumber(String.valueOf(Double.valueOf(value * 1000.0d)), "ns");
                } else {
                    map.put("value", String.valueOf(value));
                    map.put("size", type);
                    return map;
                }
            case "ms":
                if (Math.abs(value) >= 1000.0d) {
                    return checkTimeNumber(String.valueOf(Double.valueOf(value / 1000.0d)), "s");
                } else if (Math.abs(value) < 1.0d) {
                    return checkTimeNumber(String.valueOf(Double.valueOf(value * 1000.0d)), "μs");
                } else {
                    map.put("value", String.valueOf(value));
                    map.put("size", type);
                    return map;
                }
            case "s":
                if (Math.abs(value) < 1.0d) {
                    return checkTimeNumber(String.valueOf(Double.valueOf(value * 1000.0d)), "ms");
                } else {
                    map.put("value", String.valueOf(value));
                    map.put("size", type);
                    return map;
                }
            default:
                return map;
        }
    }

    /**
     * Compares the square root against 1e-4, so only values with |num| below 1e-8 count as zero.
     * For example, 5e-9 gives a square root of about 7.07e-5 and counts as zero.
     */
    public static boolean isZero(double num) {
        return Math.sqrt(Math.abs(num)) < 1.0E-4d;
    }

    public static double calculateValue(double reference, double value) {
        return value - reference;
    }

    /**
     * Speed of light in m/s divided by frequency in Hz gives metres, so 1e9 gives 0.3. A frequency
     * of zero yields Infinity.
     */
    public static double WaveLength(double Freq) {
        return 3.0E8d / Freq;
    }

    /**
     * Uses the same thresholds as getAFbyUnit: below 1000 is μV/m, 1000 up to 1e6 is mV/m, and 1e6
     * or more is V/m. For example, 2500 gives "mV/m", and getAFbyUnit gives 2.5. Only NaN reaches
     * the final return.
     */
    public static String getAFUnit(double af) {
        if (af >= 1000.0d && af < 1000000.0d) {
            return "mV/m";
        }
        if (af < 1000.0d) {
            return "μV/m";
        }
        if (af >= 1000000.0d) {
            return "V/m";
        }
        return "μV/m";
    }

    /**
     * Scales by the same thresholds, so the result matches the unit getAFUnit reports. NaN is
     * returned unchanged.
     */
    public static double getAFbyUnit(double af) {
        if (af >= 1000.0d && af < 1000000.0d) {
            return af / 1000.0d;
        }
        if (af < 1000.0d) {
            return af;
        }
        if (af >= 1000000.0d) {
            return af / 1000000.0d;
        }
        return af;
    }

    /**
     * An EMaResult of exactly 2000 is passed through as 2000. Otherwise, for example, ANoise -90,
     * EMaResult -100, SwScanFreq 1000π and IFBS 0 give 10 - 60 + 0 + 6 = -44.
     */
    public static double ElectricityPower(double ANoise, double EMaResult, double SwScanFreq, double IFBS) {
        if (EMaResult == 2000.0d) {
            return 2000.0d;
        }
        return (ANoise - EMaResult) - (Math.log10(SwScanFreq / 3.141592653589793d) * 20.0d) + IFBS + 6.0d;
    }
}
