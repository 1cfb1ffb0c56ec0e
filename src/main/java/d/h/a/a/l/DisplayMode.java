/*
 * Display modes whose labels are string resources, resolved through the MainActivity instance held
 * when the enum loads.
 */
package d.h.a.a.l;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

public enum DisplayMode {
    /**
     * The instance is captured once, so later activities are not seen by toString.
     */
    Spectrum(MainActivity.getInstance()),
    WaterFall(MainActivity.getInstance()),
    SPEC_WF(MainActivity.getInstance());

    public Context context;

    DisplayMode(Context context) {
        this.context = context;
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
