/*
 * Four antenna choices whose text comes from UnitConverter.getAntennaFileName with index 0 to 3.
 */
package d.h.a.a.l;

import android.content.Context;

import com.cysarex.edu.instrument.main.MainActivity;

import app.instrument.util.UnitConverter;

public enum AntennaType {
    /**
     * Each constant stores MainActivity.getInstance() once, when the enum loads; toString never
     * uses it.
     */
    ANTENNA1(MainActivity.getInstance()),
    ANTENNA2(MainActivity.getInstance()),
    ANTENNA3(MainActivity.getInstance()),
    ANTENNA4(MainActivity.getInstance());


    public Context context;

    AntennaType(Context context) {
        this.context = context;
    }


    @Override
    public String toString() {
        switch (this) {
            case ANTENNA1:
                return UnitConverter.getAntennaFileName(0);
            case ANTENNA2:
                return UnitConverter.getAntennaFileName(1);
            case ANTENNA3:
                return UnitConverter.getAntennaFileName(2);
            case ANTENNA4:
                return UnitConverter.getAntennaFileName(3);
        }
        // Needed after the switch; since every constant is handled, it returns the index 0 name.
        return UnitConverter.getAntennaFileName(0);
    }
}
