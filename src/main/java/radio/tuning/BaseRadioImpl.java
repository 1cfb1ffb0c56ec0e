/*
 * Computes a register value for a sequence index, writes it to register 33 and then clears
 * register 58. Subclasses that replace only valueFor reuse this write order through the virtual
 * call in apply.
 */
package radio.tuning;

import app.rf.display.SensorProvider;

public class BaseRadioImpl implements RadioImpl {
    @Override
    public void apply(int seq) {
        int value = valueFor(seq);
        SensorProvider sensor = SensorProvider.INSTANCE;
        sensor.writeRegister(33, value);
        sensor.writeRegister(58, 0);
    }

    @Override
    public int valueFor(int seq) {
        // Indices 0–4 get their own values; any other index, negatives included, keeps this
        // default.
        int v = 40480;
        if (seq != 0) {
            if (seq != 1) {
                if (seq != 2) {
                    if (seq != 3) {
                        if (seq == 4)
                            v = 40576;
                    } else
                        v = 40560;
                } else
                    v = 20946;
            } else
                v = 33240;
        } else
            v = 41436;
        return v;
    }
}
