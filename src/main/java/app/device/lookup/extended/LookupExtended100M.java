/*
 * Maps a frequency in MHz to one of nine band indexes for the 100M device by scanning upper bounds
 * in order, and reuses the previous answer when the input nearly repeats it.
 */
package app.device.lookup.extended;

import app.audio.DoubleCompare;
import app.audio.RangeEntry;
import app.device.lookup.LookupStrategy;

public class LookupExtended100M implements LookupStrategy {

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
        ranges[1].max = 1560;
        ranges[2].min = 1540;
        ranges[2].max = 2910;
        ranges[3].min = 2890;
        ranges[3].max = 3570;
        ranges[4].min = 3550;

        ranges[4].max = 3730;
        // Narrow bands sit between 3550 and 3830. Example: 3790 passes 3570 and 3730 but not 3800,
        // so the result is 5; the min values, which overlap by 20, are never read.
        ranges[5].min = 3710;
        ranges[5].max = 3800;
        ranges[6].min = 3780;
        ranges[6].max = 3830;
        ranges[7].min = 3810;
        ranges[7].max = 5510;
        ranges[8].min = 5490;
        ranges[8].max = 7500;
    }

    @Override
    public int bandFor(double fMHz) {
        if(DoubleCompare.almostEqual(lastInput, fMHz)) return lastResult;
        lastInput = fMHz;

        int i = 0;
        for(; i < ranges.length; i++)
        {
            if(fMHz > ranges[i].max) {
                if (i == ranges.length - 1)
                    lastResult = i;
            }
            else {
                break;
            }
        }
        // Above every band the last band was already chosen in the loop
        if (i < ranges.length) lastResult = i;
        return lastResult;
    }

    @Override
    public int bandCount() {
        // Kept equal to ranges.length; both must change together.
        return 9;
    }
}
