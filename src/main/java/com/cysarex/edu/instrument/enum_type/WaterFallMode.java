/*
 * Waterfall modes (off, single, or together), labelled from string resources. The context is taken
 * from MainActivity.getContext() when the enum class initializes and is used by toString for each
 * lookup.
 */
package com.cysarex.edu.instrument.enum_type;

import android.content.Context;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

public enum WaterFallMode {
    Off(MainActivity.getContext()),
    Single_Mode(MainActivity.getContext()),
    Together(MainActivity.getContext()),;

    private Context context;

    WaterFallMode(Context context) {
        this.context=context;
    }

    @Override
    public String toString() {
        switch (this) {
            case Off:
                return context.getString(R.string.OFF);
            case Single_Mode:
                return context.getString(R.string.single_mode);
            case Together:
                return context.getString(R.string.together_mode);
        }
        return "";
    }


}
