/*
 * Measurement functions, each pairing a string resource id for its display name with a licence
 * key. toString looks up the name through CrashApplication.getInstance() each time it is called.
 */
package com.cysarex.edu.instrument.enum_type;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.activity.R;

public enum Measurement {
    /**
     * Built-in measurements carry an empty key, while optional ones carry an SPM-S code that
     * getLicenseKey returns.
     */
    OFF(R.string.OFF,""), 
    ACPR(R.string.acpr,""), 
    CHANNEL_POWER(R.string.channel_power,""),
    OBW(R.string.obw,""),
    N_DB_DOWN(R.string.n_db_down,""),
    ELECTRIC(R.string.electric,"SPM-S002"),
    FM_RECORD(R.string.fm_demod,"SPM-S003"),
    AOA_LOCATION(R.string.bai_du_map,"SPM-S005"),
    STANDARD(R.string.standard,"SPM-S006"),
    CNR_LOSS(R.string.carrier_noise_ratio_loss,"SPM-S007"),
    SPECTRUM_MASK(R.string.spectrum_mask,"SPM-S008"),
    Frequency_check(R.string.frequency_check,"SPM-S009"),
    CDD(R.string.custom_digital_demod,"SPM-S063"),
    GATING(R.string.gate_scanning,"SPM-S064"),
    DATA_TEMPPLATE(R.string.data_template,"SPM-S066"),
    PEAKHOLD_ZOOM(R.string.peak_hold_zoom,"SPM-S069"),
    POWER_TRIGGER(R.string.cdd_power_mode,"SPM-S070"),
    CHANNEL_SCAN(R.string.channel_scan,"SPM-S071"),
    LIST_SCAN(R.string.list_sweep,"SPM-S072"),
    ;

    private final int mTitleId;
    private final String mlicenseKey;


    Measurement(int titleId, String licenseKey) {
        mTitleId = titleId;
        mlicenseKey = licenseKey;
    }
    
    public String getLicenseKey(){
    	return mlicenseKey;
    }

    @Override
    public String toString() {
        return CrashApplication.getInstance().getString(mTitleId);
    }
}
