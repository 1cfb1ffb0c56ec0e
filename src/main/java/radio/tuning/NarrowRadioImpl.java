/*
 * Builds a register value for a sequence index in two steps: a base value from a per-index table,
 * then extra high bits chosen by that index's entry in offsets. apply writes only register 33,
 * without the register 58 write that BaseRadioImpl performs.
 */
package radio.tuning;

import app.audio.DoubleCompare;
import app.rf.display.SensorProvider;

public class NarrowRadioImpl implements RadioImpl {
    /**
     * valueFor indexes this by seq, so seq must lie from 0 to 10 or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final double[] offsets = {0.0, 2440.68, 1045.68, 1045.68, 2440.68, 2395.68, 2440.68, 1045.68, 2440.68, 2395.68, 2440.68};

    @Override
    public void apply(int seq) {
        int value = valueFor(seq);
        SensorProvider.INSTANCE.writeRegister(33, value);
    }

    @Override
    public int valueFor(int seq) {
        int v;
        switch (seq) {
            case 1:
                v = 645;
                break;
            case 2:
                v = 417;
                break;
            case 3:
                v = 424;
                break;
            case 4:
            case 5:
            case 6:
                v = 396;
                break;
            case 7:
                v = 434;
                break;
            case 8:
            case 9:
            case 10:
                v = 406;
                break;
            default:
                v = 285;
                break;
        }

        // the offset of the band selects the extra high bits
        double offset = offsets[seq];
        if (DoubleCompare.nearlyEquals(offset, 2440.68))
            return v | 1024 | 2048;
        else if (DoubleCompare.nearlyEquals(offset, 1045.68)) {
            if (seq == 7)
                return v | 0 | 2048;
            return v | 0 | 0;
        } else if (DoubleCompare.nearlyEquals(offset, 2395.68))
            return v | 0 | 1024;

        // Index 0 ends here because its offset 0.0 matches none of the three values.
        return v;
    }
}
