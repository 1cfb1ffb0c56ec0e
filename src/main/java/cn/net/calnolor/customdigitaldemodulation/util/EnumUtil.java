/*
 * Turns a setting name and the option text shown for it into a zero-based index. Most groups
 * compare both against localized resource strings, so matching follows the current language;
 * sampling-rate values and the SAVEFLAG group use fixed literals instead. The index is the
 * option's position within its group. Anything unmatched returns 0, the same as the first option.
 */
package cn.net.calnolor.customdigitaldemodulation.util;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;

public class EnumUtil {
    /**
     * Groups are tested in order. If the type matches but the value does not, the method falls
     * through the remaining groups to the final 0. For example, sampling rate "7.68" gives 2,
     * while "7.680" gives 0. Strings are compared exactly and case-sensitively, and each call
     * reads the resource strings again.
     */
    public static int returnEnumIndex(Context context, String type, String value) {
        if(type.equals(context.getString(R.string.cdd_sampling_rate))){
            if(value.equals("30.72")){
                return 0;
            }else if(value.equals("15.36")){
                return 1;
            }else if(value.equals("7.68")){
                return 2;
            }else if(value.equals("3.84")){
                return 3;
            }
        }
        if (type.equals(context.getString(R.string.sensitivity))) {
            if (value.equals(context.getString(R.string.low))) {
                return 0;
            }
            if (value.equals(context.getString(R.string.medium))) {
                return 1;
            }
            if (value.equals(context.getString(R.string.high))) {
                return 2;
            }
        }
        if(type.equals(context.getString(R.string.cdd_format))){
            if (value.equals(context.getString(R.string.format_bpsk))) {
                return 0;
            }
            if (value.equals(context.getString(R.string.format_qpsk))) {
                return 1;
            }
            if (value.equals(context.getString(R.string.format_oqpsk))) {
                return 2;
            }
            if (value.equals(context.getString(R.string.format_8psk))) {
                return 3;
            }
            if (value.equals(context.getString(R.string.format_16qam))) {
                return 4;
            }
            if (value.equals(context.getString(R.string.format_32qam))) {
                return 5;
            }
            if (value.equals(context.getString(R.string.format_64qam))) {
                return 6;
            }
        }
        if(type.equals(context.getString(R.string.gate_standard))){
            if (value.equals(context.getString(R.string.gate_type_lte))) {
                return 0;
            }
            if (value.equals(context.getString(R.string.gate_type_nr))) {
                return 1;
            }
        }
        if(type.equals(context.getString(R.string.lte_mode))){
            if (value.equals(context.getString(R.string.lte_mode_0))) {
                return 0;
            }
            if (value.equals(context.getString(R.string.lte_mode_1))) {
                return 1;
            }
        }
        if(type.equals(context.getString(R.string.nr_mode))){
            if (value.equals(context.getString(R.string.nr_mode_0))) {
                return 0;
            }
            if (value.equals(context.getString(R.string.nr_mode_1))) {
                return 1;
            }
        }
        // SAVEFLAG values are matched by literal text rather than a resource string, so "开" gives
        // 0 and "关" gives 1 whatever the language setting.
        if(type.equals("SAVEFLAG")){
            if(value.equals("开")){
                return 0;
            }else if(value.equals("关")){
                return 1;
            }
        }
        return 0;
    }
}
