/*
 * Maps a frequency in MHz to one of six band indexes by finding the first range whose max is at or
 * above it, with a one-entry cache kept in static fields.
 */
package app.device.lookup.compact;

import app.audio.DoubleCompare;
import app.audio.RangeEntry;
import app.device.lookup.LookupStrategy;

public class LookupCompact13G implements LookupStrategy {

    public static double lastInput = -1;
    public static int lastResult = 0;

    public static final RangeEntry[] ranges = new RangeEntry[6];
    static {
        for(int i=0; i < ranges.length; i++){
            ranges[i] = new RangeEntry();
        }
        ranges[0].min = 0;
        ranges[0].max = 80;
        // Neighbouring ranges overlap by 20, but the lookup reads only max, so 1890 falls in band
        // 1 (up to 1900), not band 2.
        ranges[1].min = 80;
        ranges[1].max = 1900;
        ranges[2].min = 1880;
        ranges[2].max = 3160;
        ranges[3].min = 3140;
        ranges[3].max  = 5120;
        ranges[4].min = 5100;
        ranges[4].max = 8260;
        ranges[5].min = 8240;
        ranges[5].max = 13000;
    }

    @Override
    public int bandFor(double fMHz) {
        if (DoubleCompare.almostEqual(lastInput, fMHz) )
            return lastResult;
        lastInput = fMHz;

        int i = 0;
        lastResult = 0;
        for(; i < ranges.length; i++)
        {
            if(fMHz > ranges[i].max) {
                // Above 13000 the scan reaches index 5 and keeps it, so no input falls outside the
                // six bands.
                if (i == ranges.length - 1) lastResult = i;
            }
            else{
                break;
            }
        }
        // Above every band the last band was already chosen in the loop
        if (i < ranges.length) lastResult = i;
        return lastResult;
    }

    @Override
    public int bandCount() {
        return 6;
    }
}
