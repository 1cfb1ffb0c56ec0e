/*
 * Band selection modes whose labels are string resources, resolved through a context captured when
 * the enum loads.
 */
package d.h.a.a.l;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;

public enum BandSelectMode {
    /**
     * Every constant stores CrashApplication.getInstance() at class load; if that was null then,
     * toString throws NullPointerException.
     */
    OFF(CrashApplication.getInstance()),
    SINGLE(CrashApplication.getInstance()),
    MULTIPLE(CrashApplication.getInstance()),
    GPS(CrashApplication.getInstance());

    public Context context;

    BandSelectMode(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        switch (this) {
            case GPS:
                return context.getString(R.string.gps);
            case SINGLE:
                return context.getString(R.string.single_band);
            case MULTIPLE:
                return context.getString(R.string.multiple_band);
            case OFF:
                return context.getString(R.string.OFF);
        }
        // Reached by no current constant, since all four are handled.
        return "";
    }
}
