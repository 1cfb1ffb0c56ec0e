/*
 * Builds the short status-label strings for a spectrum display's bandwidth, reference level,
 * attenuation, sweep time and frequency values. Each string comes from a string-resource template
 * filled with a caption, a value and a unit. The bandwidth, attenuation and sweep-time formatters
 * share one rule: the non-auto template is used only when auto is false and the span is not near
 * zero, so zero span always shows the auto template. Most formatters read resources from the
 * application instance, but the reference level prefers the current activity.
 */
package app.spectrum.label;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;

import com.cysarex.edu.instrument.datatemplate.utils.ActivityUtil;
import app.detection.PowerUnits;
import app.detection.ResolutionBandwidth;
import app.detection.VideoBandwidth;
import app.instrument.util.ChoiceIndexUtil;
import app.instrument.util.UnitConverter;
import app.measure.ZeroSpanConfig;
import app.renvezo.strategy.AmplitudeUnit;
import app.ui.bottom.BottomFragment;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class LabelFormatterKt {

    /**
     * Both branches build the same option text: they find the index of rbw's string form in the
     * option list named by the RBW caption, then read back the label at that index. They differ
     * only in the template. Example: auto false with span 1e6 uses the non-auto template, while
     * span 0 uses the auto template even with auto false.
     */
    public static final String formatRbw(ResolutionBandwidth rbw, boolean auto, double span) {
        Application context = CrashApplication.instance;
        String label = context.getString(R.string.RBW);
        String text;
        if (!auto && !UnitConverter.isNearZero(span)) {
            text = context.getString(R.string.non_auto_containing_unit_mode, label,
                    ChoiceIndexUtil.getOptionLabel(context, label, ChoiceIndexUtil.getOptionIndex(context, label, rbw.toString())));
        } else {
            text = context.getString(R.string.auto_mode_containing_unit_mode, label,
                    ChoiceIndexUtil.getOptionLabel(context, label, ChoiceIndexUtil.getOptionIndex(context, label, rbw.toString())));
        }
        return text;
    }

    public static final String formatReferenceLevel(double level, AmplitudeUnit unitEnum) {
        WeakReference<Activity> reference = ActivityUtil.INSTANCE.getWeakCurrentActivity();
        ContextWrapper context;
        // Falls back to the application instance when no activity is tracked or its weak reference
        // has been cleared, so a context is always available.
        if (reference == null || (context = reference.get()) == null) {
            context = CrashApplication.instance;
        }
        // The stored reference offset is added before any unit conversion, so every unit shows the
        // offset level.
        double value = level + BottomFragment.referenceOffset;
        String unitText;
        // Converts the dBm level into the selected unit (50 ohm impedance)
        switch (unitEnum) {
            case UNIT_DBM:
                unitText = "dBm";
                break;
            case UNIT_DBUV:
                value = PowerUnits.addLinearRatioToDbmOffset(value, 50.0);
                unitText = "dB\u03bcV";
                break;
            case UNIT_DBV:
                // dBV is dBμV less 120 dB, since one volt is a million microvolts and
                // 20·log10(10^6) is 120.
                value = PowerUnits.addLinearRatioToDbmOffset(value, 50.0) - 120;
                unitText = "dBV";
                break;
            case UNIT_WATT:
                value = PowerUnits.dbmToWatts(value);
                unitText = "W";
                break;
            case UNIT_MILLI_WATT:
                // Watt-based units scale the watt result by powers of ten, so 1 W shows as 1000 mW
                // or 1e12 pW.
                value = PowerUnits.dbmToWatts(value) * 1000;
                unitText = "mW";
                break;
            case UNIT_MICRO_WATT:
                value = PowerUnits.dbmToWatts(value) * 1000000;
                unitText = "\u03bcW";
                break;
            case UNIT_PICO_WATT:
                value = PowerUnits.dbmToWatts(value) * 1E12;
                unitText = "pW";
                break;
            case UNIT_VOLT:
                value = PowerUnits.dbmToVoltage(value, 50.0);
                unitText = "V";
                break;
            case UNIT_MILLI_VOLT:
                value = PowerUnits.dbmToVoltage(value, 50.0) * 1000;
                unitText = "mV";
                break;
            case UNIT_MICRO_VOLT:
                value = PowerUnits.dbmToVoltage(value, 50.0) * 1000000;
                unitText = "\u03bcV";
                break;
            case UNIT_AMPERE:
                value = PowerUnits.dbmToCurrent(value, 50.0);
                unitText = "A";
                break;
            case UNIT_MILLI_AMPERE:
                value = PowerUnits.dbmToCurrent(value, 50.0) * 1000;
                unitText = "mA";
                break;
            case UNIT_MICRO_AMPERE:
                value = PowerUnits.dbmToCurrent(value, 50.0) * 1000000;
                unitText = "\u03bcA";
                break;
            // An unlisted unit shows 0.0 with no unit text rather than failing.
            default:
                unitText = "";
                value = 0.0;
                break;
        }
        // This always uses the auto template, since the method takes no auto flag, and passes the
        // same "0.0" pattern for every unit.
        return context.getString(R.string.auto_mode, context.getString(R.string.ref), UnitConverter.formatDecimal(value, "0.0"), unitText);
    }

    /**
     * Mirrors formatRbw with the VBW caption and option list; only the template varies with auto
     * and span.
     */
    public static final String formatVbw(VideoBandwidth vbw, boolean auto, double span) {
        Application context = CrashApplication.instance;
        String label = context.getString(R.string.VBW);
        String text;
        if (!auto && !UnitConverter.isNearZero(span)) {
            text = context.getString(R.string.non_auto_containing_unit_mode, label,
                    ChoiceIndexUtil.getOptionLabel(context, label, ChoiceIndexUtil.getOptionIndex(context, label, vbw.toString())));
        } else {
            text = context.getString(R.string.auto_mode_containing_unit_mode, label,
                    ChoiceIndexUtil.getOptionLabel(context, label, ChoiceIndexUtil.getOptionIndex(context, label, vbw.toString())));
        }
        return text;
    }

    /**
     * The attenuation is printed as a plain integer followed by the literal dB unit.
     */
    public static final String formatAttenuation(int attenuation, boolean auto, double span) {
        Application context = CrashApplication.instance;
        String text;
        if (!auto && !UnitConverter.isNearZero(span)) {
            text = context.getString(R.string.non_auto_mode, context.getString(R.string.att), String.valueOf(attenuation), "dB");
        } else {
            text = context.getString(R.string.auto_mode, context.getString(R.string.att), String.valueOf(attenuation), "dB");
        }
        return text;
    }

    /**
     * Picks a frequency unit suited to the value first, then converts the value into that unit and
     * appends the unit text directly, with no space between.
     */
    public static final String formatValueWithUnit(double value, Context context) {
        String unit = UnitConverter.getFrequencyUnit(context, value);
        return UnitConverter.fromBaseUnitString(context, value, unit) + unit;
    }

    /**
     * Bit 0 of mask marks an omitted context and substitutes the application instance; other bits
     * and the last argument are ignored.
     */
    public static String formatValueWithUnit$default(double value, Context context, int mask, Object unused) {
        if ((mask & 1) != 0) {
            context = CrashApplication.instance;
        }
        return formatValueWithUnit(value, context);
    }

    public static final String formatSweepTime(double sweepTime, boolean auto, double span, String timeSize) {
        Application context = CrashApplication.instance;
        // multiplyTime returns the sweep time rescaled to timeSize as a string, which the manual
        // branch parses back for two-decimal formatting.
        String formattedSweepTime = UnitConverter.multiplyTime(String.valueOf(sweepTime), timeSize);
        String text;
        // Manual mode keeps the caller's timeSize as the displayed unit.
        if (!auto && !UnitConverter.isNearZero(span)) {
            Object[] args = new Object[3];
            args[0] = context.getString(R.string.st);
            Number number = Double.valueOf(formattedSweepTime);
            args[1] = UnitConverter.formatDecimal(number.doubleValue(), "0.00");
            args[2] = timeSize;
            text = context.getString(R.string.non_auto_mode, args);
        } else {
            if (UnitConverter.isNearZero(span)) {
                // At zero span the configured zero-span sweep time replaces the argument.
                // normalizeTime takes it as seconds and returns a map whose value and size entries
                // hold the rescaled number and its unit.
                Map<String, String> sweepTimeMap = UnitConverter.normalizeTime(String.valueOf(ZeroSpanConfig.INSTANCE.getSweepTime()), "s");
                Object[] args = new Object[3];
                args[0] = context.getString(R.string.st);
                // Double.valueOf throws if the value entry is missing or not numeric.
                Number number = Double.valueOf(sweepTimeMap.get("value"));
                args[1] = UnitConverter.formatDecimal(number.doubleValue(), "0.00");
                args[2] = sweepTimeMap.get("size");
                text = context.getString(R.string.auto_mode, args);
            } else {
                // Outside zero span the auto path treats sweepTime as seconds and lets
                // normalizeTime choose the unit.
                Map<String, String> sweepTimeMap = UnitConverter.normalizeTime(String.valueOf(sweepTime), "s");
                Object[] args = new Object[3];
                args[0] = context.getString(R.string.st);
                Number number = Double.valueOf(sweepTimeMap.get("value"));
                args[1] = UnitConverter.formatDecimal(number.doubleValue(), "0.00");
                args[2] = sweepTimeMap.get("size");
                text = context.getString(R.string.auto_mode, args);
            }
        }
        return text;
    }
}
