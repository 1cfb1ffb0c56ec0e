/*
 * Display layouts (spectrum, waterfall, or both together), each labelled from string resources.
 * The context is captured from MainActivity.getContext() when the enum class initializes, and
 * toString resolves each label through it.
 */
package com.cysarex.edu.instrument.enum_type;

import android.content.Context;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

public enum DisplayEnum {
    Spectrum(MainActivity.getContext()),
    WaterFall(MainActivity.getContext()),
    SPEC_WF(MainActivity.getContext()),
    ;

    private Context context;

    DisplayEnum(Context context) {
        this.context=context;
    }

    @Override
    public String toString() {
        switch (this) {
            case Spectrum:
                return context.getString(R.string.spectrum);
            case WaterFall:
                return context.getString(R.string.water_fall);
            case SPEC_WF:
                return context.getString(R.string.spectrum_waterFall);
        }
        return "";
    }
}
