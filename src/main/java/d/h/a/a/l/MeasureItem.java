/*
 * Lists measurement items, each with a label resource, a code string and an order index.
 * getSupportedNames turns them into labels in declaration order and leaves out POWER_TRIGGER
 * unless the device type is DEVICE_18G. toString resolves the label through CrashApplication at
 * call time.
 */
package d.h.a.a.l;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;

import app.device2.DeviceConfig;
import app.device2.DeviceType;

import java.util.ArrayList;

public enum MeasureItem {

    /**
     * The first five items have an empty code; the rest carry an SPM code.
     */
    OFF(R.string.OFF, "", 0),

    ACPR(R.string.acpr, "", 1),

    CHANNEL_POWER(R.string.channel_power, "", 2),

    OBW(R.string.obw, "", 3),

    N_DB_DOWN(R.string.n_db_down, "", 4),

    ELECTRIC(R.string.electric, "SPM-S002", 5),

    FM_RECORD(R.string.fm_demod, "SPM-S003", 6),

    AOA_LOCATION(R.string.bai_du_map, "SPM-S005", 7),

    STANDARD(R.string.standard, "SPM-S006", 8),

    CNR_LOSS(R.string.carrier_noise_ratio_loss, "SPM-S007", 9),

    SPECTRUM_MASK(R.string.spectrum_mask, "SPM-S008", 10),

    Frequency_check(R.string.frequency_check, "SPM-S009", 11),

    CDD(R.string.custom_digital_demod, "SPM-S063", 12),

    GATING(R.string.gate_scanning, "SPM-S064", 13),

    DATA_TEMPPLATE(R.string.data_template, "SPM-S066", 14),

    PEAKHOLD_ZOOM(R.string.peak_hold_zoom, "SPM-S069", 15),

    POWER_TRIGGER(R.string.cdd_power_mode, "SPM-S070", 16),

    CHANNEL_SCAN(R.string.channel_scan, "SPM-S071", 17),

    LIST_SCAN(R.string.list_sweep, "SPM-S072", 18);


    /**
     * String resource shown as the label.
     */
    public final int labelResId;

    /**
     * Code returned by getCode; empty for the basic items.
     */
    public final String code;

    /**
     * Matches the declaration position, from 0 for OFF to 18 for LIST_SCAN.
     */
    public final int order;

    MeasureItem(int labelResId, String code, int order) {
        this.labelResId = labelResId;
        this.code = code;
        this.order = order;
    }

    public static ArrayList<String> getSupportedNames() {
        MeasureItem[] items = MeasureItem.values();
        ArrayList<String> temp = new ArrayList<>(items.length);
        // The device type is read once per call; with DEVICE_18G all 19 labels are returned, and
        // otherwise 18.
        boolean notDevice18G = DeviceConfig.deviceType != DeviceType.DEVICE_18G;
        for (MeasureItem item : items) {
            if (notDevice18G && item.equals(POWER_TRIGGER)) { //仅18G支持触发测量
                continue;
            }
            // Adds the resolved label, not the constant name.
            temp.add(item.toString());
        }
        return temp;
    }


    public String getCode() {
        return code;
    }


    @Override
    public String toString() {
        // The label is looked up on every call, so it follows the application's current resources.
        Context context = CrashApplication.getInstance();
        return context.getString(labelResId);

    }

}
