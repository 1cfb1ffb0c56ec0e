/*
 * Checks the OBW readout with two equal -30 dBm carriers at 99.5 and 100.5 MHz. Choosing OBW on
 * the wheel sets a 3 MHz span around 100 MHz. After a wait for the lower carrier and one drawn
 * frame, the bandwidth and the percentage are parsed from the readout.
 */
package com.cysarex.edu.instrument.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Launch;
import start.Tap;

/** OBW chosen on the Measure wheel: 99 % of the power lies between two equal carriers 1 MHz apart. */
@RunWith(RobolectricTestRunner.class)
public class ObwTest {

    @Test
    public void occupiedBandwidthSpansBothCarriers() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "99.5 MHz -30\n100.5 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        spectrum.setCenterFrequency(100e6);

        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.OBW.toString());
        assertEquals(3e6, spectrum.getSpan(), 1);
        // A third of the sweep, from a 98.5 MHz start across 3 MHz, is 98.5 + 1 = 99.5 MHz, the
        // lower carrier.
        assertTrue(Launch.runUntil(() -> spectrum.getData()[spectrum.getSweepPoint() / 3] > -35, 10000));
        Launch.run(1000);
        Tap.draw(activity);

        CharSequence readout = ((TextView) activity.findViewById(R.id.obw)).getText();
        // About 1.10 MHz is expected: wider than the 1 MHz carrier spacing, as it also takes in
        // part of each carrier's spread.
        assertEquals(1.10, Tap.number(readout, 0), 0.02);
        assertEquals(99, Tap.number(readout, 1), 0.01);
    }
}
