/*
 * Marker modes whose labels are string resources, resolved through the application context.
 */
package d.h.a.a.l;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;

public enum MarkerMode {
    OFF,
    POINT,
    BAND,
    POINTandBAND;

    public Context context;

    /**
     * Runs once per constant when the enum first loads, so CrashApplication must already exist;
     * the context stays fixed afterwards.
     */
    MarkerMode() {
        this.context = CrashApplication.getInstance().getApplicationContext();
    }

    @Override
    public String toString() {
        switch (this) {
            case OFF:
                return context.getString(R.string.OFF);
            case POINT:
                return context.getString(R.string.MODE_POINT);
            case BAND:
                return context.getString(R.string.MODE_BAND);
            case POINTandBAND:
                return context.getString(R.string.MODE_POINT_AND_BAND);
        }
        // Reached by no current constant; it falls back to the OFF label.
        return context.getString(R.string.OFF);
    }
}
