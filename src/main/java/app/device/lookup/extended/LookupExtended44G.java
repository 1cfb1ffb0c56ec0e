/*
 * Maps a frequency in MHz to one of seventeen band indexes by finding the first upper bound at or
 * above it, and caches the last input and result in static fields.
 */
package app.device.lookup.extended;

import app.audio.DoubleCompare;
import app.audio.RangeEntry;
import app.device.lookup.LookupStrategy;

public class LookupExtended44G implements LookupStrategy {

    public static double lastInput = -1.0;
    public static int lastResult = 0;

    public static final RangeEntry[] ranges = new RangeEntry[17];
    static {
        for(int i=0; i < ranges.length; i++){
            ranges[i] = new RangeEntry();
        }
        // Only max is assigned, and the lookup reads nothing else.
        ranges[0].max = 80;
        ranges[1].max = 1890;
        ranges[2].max = 3150;
        ranges[3].max = 5110;

        ranges[4].max = 7600;
        ranges[5].max = 11500;
        ranges[6].max = 11560;
        ranges[7].max = 13000;
        ranges[8].max = 18300;

        ranges[9].max = 20000;
        ranges[10].max = 22000;
        ranges[11].max = 24500;
        ranges[12].max = 29000;

        ranges[13].max = 29950;
        ranges[14].max = 34000;
        ranges[15].max = 40000;
        ranges[16].max = 44000;
    }

    @Override
    public int bandFor(double fMHz) {
        if(DoubleCompare.almostEqual(lastInput, fMHz)) return lastResult;
        lastInput = fMHz;
        int i=0;
        for(; i < ranges.length; i++)
        {
            // Example: 21000 passes every bound up to 20000 and stops at 22000, giving 10;
            // anything above 44000 gives 16.
            if(fMHz > ranges[i].max) {
                if (i == ranges.length - 1) lastResult = i;
            }
            else break;
        }
        // Above every band the last band was already chosen in the loop
        if (i < ranges.length) lastResult = i;
        return lastResult;
    }

    @Override
    public int bandCount() {
        // Matches the 17 entries of ranges.
        return 17;
    }
}
