/*
 * Converts a setting name and a chosen value into a zero-based position. Most names and values are
 * compared against localized string resources from the Context. The sampling-rate values are
 * literal decimal strings instead. Any name or value that matches nothing yields 0.
 */
package app.instrument.util;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;

public class SettingIndexResolver {
    /**
     * Resolves a setting key/value pair into an integer index.
     *
     * If no matching key/value is found, 0 is returned as the default.
     */
    public static int getSettingIndex(Context context, String setting, String value) {
        // Exact text comparison is used, so "122.880" or " 61.44" do not match. Each listed rate
        // is half of the previous one, from 122.88 at position 0 down to 3.84 at position 5.
        if (setting.equals(context.getString(R.string.cdd_sampling_rate))) {
            if (value.equals("122.88")) {
                return 0;
            } else if (value.equals("61.44")) {
                return 1;
            } else if (value.equals("30.72")) {
                return 2;
            } else if (value.equals("15.36")) {
                return 3;
            } else if (value.equals("7.68")) {
                return 4;
            } else if (value.equals("3.84")) {
                return 5;
            }
        }

        // If a name matched but its value did not, control falls through to the later checks and
        // ends at the final return 0. That result is indistinguishable from selecting the first
        // option.
        if (setting.equals(context.getString(R.string.sensitivity))) {
            if (value.equals(context.getString(R.string.low))) {
                return 0;
            } else if (value.equals(context.getString(R.string.medium))) {
                return 1;
            } else if (value.equals(context.getString(R.string.high))) {
                return 2;
            }
        }

        // Eight formats map to positions 0 through 7 in the order tested.
        if (setting.equals(context.getString(R.string.cdd_format))) {
            if (value.equals(context.getString(R.string.format_bpsk))) {
                return 0;
            } else if (value.equals(context.getString(R.string.format_qpsk))) {
                return 1;
            } else if (value.equals(context.getString(R.string.format_oqpsk))) {
                return 2;
            } else if (value.equals(context.getString(R.string.format_8psk))) {
                return 3;
            } else if (value.equals(context.getString(R.string.format_16qam))) {
                return 4;
            } else if (value.equals(context.getString(R.string.format_32qam))) {
                return 5;
            } else if (value.equals(context.getString(R.string.format_64qam))) {
                return 6;
            } else if (value.equals(context.getString(R.string.format_msk))) {
                return 7;
            }
        }

        // A null setting throws NullPointerException at the first check; a null value throws only
        // after some setting name has matched.
        if (setting.equals(context.getString(R.string.gate_standard))) {
            if (value.equals(context.getString(R.string.gate_type_lte))) {
                return 0;
            } else if (value.equals(context.getString(R.string.gate_type_nr))) {
                return 1;
            }
        }

        if (setting.equals(context.getString(R.string.lte_mode))) {
            if (value.equals(context.getString(R.string.lte_mode_0))) {
                return 0;
            } else if (value.equals(context.getString(R.string.lte_mode_1))) {
                return 1;
            }
        }

        if (setting.equals(context.getString(R.string.nr_mode))) {
            if (value.equals(context.getString(R.string.nr_mode_0))) {
                return 0;
            } else if (value.equals(context.getString(R.string.nr_mode_1))) {
                return 1;
            }
        }

        // Reached for unknown settings or unknown values, so callers always receive a valid index
        // for the first entry.
        return 0;
    }
}
