/*
 * Picks one band lookup strategy from the configured device type when the class is first used,
 * then forwards band queries to it through the INSTANCE singleton.
 */
package app.device.lookup;

import app.device.lookup.compact.LookupCompact13G;
import app.device.lookup.extended.LookupExtended100M;
import app.device.lookup.extended.LookupExtended44G;
import app.device2.DeviceConfig;
import app.device2.DeviceType;

import kotlin.NoWhenBranchMatchedException;

/* Object holds lookup strategy for selected device and get band for frequency function*/
public final class LookupHolder {

    public static final LookupStrategy strategy;

    static {   // Picks the lookup strategy for the configured device
        // Reading the device type forces DeviceConfig to initialize first, and its static block
        // sets the type.
        DeviceType deviceType = DeviceConfig.INSTANCE.getDeviceType();

        LookupStrategy selected;
        switch (deviceType){
            case DEVICE_100M: selected = new LookupExtended100M();       break;
            case DEVICE_13G:
            // Both 13G variants share the compact six-band table.
            case DEVICE_100M_13G: selected = new LookupCompact13G();     break;
            case DEVICE_18G: selected = new Lookup18G();                 break;
            case DEVICE_44G: selected = new LookupExtended44G();         break;

            default:
                throw new NoWhenBranchMatchedException();

        }

        strategy = selected;

    }


    public final int bandFor(double fMHz) {
        return strategy.bandFor(fMHz);
    }             //wrapper
    public final int bandCount(){
        return strategy.bandCount();
    }
    /**
     * Declared after the static block, so strategy is already set when this instance is built.
     */
    public static final LookupHolder INSTANCE = new LookupHolder();
}
