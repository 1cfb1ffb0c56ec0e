/*
 * Extends the base write sequence with a mask: apply writes the index's value to register 33, then
 * RadioTuning's mask for the current power level to register 45, then clears register 58.
 */
package radio.tuning;

import app.rf.display.SensorProvider;

public class WideRadioImpl extends BaseRadioImpl {
    @Override
    public void apply(int seq) {
        int value = valueFor(seq);
        SensorProvider sensor = SensorProvider.INSTANCE;
        sensor.writeRegister(33, value);
        sensor.writeRegister(45, RadioTuning.INSTANCE.maskFor(seq));
        sensor.writeRegister(58, 0);
    }

    @Override
    public int valueFor(int seq) {
        // Index 4 and indices 9–16 share one value; any index without a case falls through to the
        // return after the switch.
        switch (seq) {
            case 0:
                return 365806;
            case 1:
                return 398561;
            case 2:
                return 398540;
            case 3:
                return 674010;
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return 674003;
            case 5:
            case 7:
                return 420662;
            case 6:
                return 944950;
            case 8:
                return 420470;
        }
        return 333038;
    }
}
