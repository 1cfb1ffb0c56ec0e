/*
 * Maps a frequency in MHz to one of nine band indexes by scanning upper bounds in order, and
 * caches the last input and answer in static fields shared by all instances.
 */
package app.device.lookup;

import app.audio.DoubleCompare;
import app.audio.RangeEntry;

//strategy for DEVICE_18G
public class Lookup18G implements LookupStrategy {

    /**
     * The starting input of -1.0 with result 0 matches what a fresh scan gives for -1.0, so an
     * early cache hit still returns the right band.
     */
    public static double lastInput = -1.0;
    public static int lastResult = 0;

    public static final RangeEntry[] ranges = new RangeEntry[9];
    static {
        for(int i=0; i < ranges.length; i++){
            ranges[i] = new RangeEntry();
        }
        ranges[0].min = 0;
        ranges[0].max = 80;

        ranges[1].min = 80;
        ranges[1].max = 1890;
        ranges[2].min = 1890;
        ranges[2].max = 3150;
        ranges[3].min = 3150;
        ranges[3].max = 5110;
        ranges[4].min = 5110;
        ranges[4].max  = 8450;

        ranges[5].min = 8450;
        ranges[5].max = 11500;
        ranges[6].min = 11500;
        ranges[6].max = 11560;
        ranges[7].min = 11560;
        ranges[7].max = 13000;
        ranges[8].min = 13000;
        ranges[8].max = 20000;
    }

    @Override
    public int bandFor(double fMHz) {
        if(DoubleCompare.almostEqual(lastInput, fMHz)) return lastResult;
        lastInput = fMHz;

        int i=0;
        for(; i < ranges.length; i++){
            // Only max is read, never min. Example: 2000 passes 80 and 1890 but not 3150, giving
            // 2; exactly 80 gives 0 because the test is strict.
            if(fMHz > ranges[i].max) {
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
        // Must stay equal to ranges.length.
        return 9;
    }
}
