/*
 * Checks the ACPR readouts end to end. The activity starts with two carriers served to the device.
 * The test waits for a first sweep and centres on the main carrier. It then picks ACPR on the
 * Measure wheel and waits for the carrier to show at mid-sweep. One frame is drawn so the trace
 * view computes its measurements, and the numbers are parsed from the readouts.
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

/**
 * ACPR chosen on the Measure wheel (2 MHz channels, 3 MHz offset): the main channel's power and
 * the upper adjacent channel's power against it.
 */
@RunWith(RobolectricTestRunner.class)
public class AcprTest {

    @Test
    public void acprComparesTheAdjacentCarrierWithTheMainOne() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n103 MHz -50\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        // Waits up to 15 s for a first sweep, so the data array holds measured values rather than
        // its initial zeros.
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        spectrum.setCenterFrequency(100e6);

        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.ACPR.toString());
        // The measurement sets its own span. At 8 MHz it covers the 2 MHz main channel and, 3 MHz
        // off, the 2 MHz adjacent channel on each side: 2 × (3 + 1) = 8 MHz.
        assertEquals(8e6, spectrum.getSpan(), 1);
        assertTrue(Launch.runUntil(() -> spectrum.getData()[spectrum.getSweepPoint() / 2] > -35, 10000));
        Launch.run(1000);
        Tap.draw(activity);

        assertEquals(-30, Tap.number(((TextView) activity.findViewById(R.id.base_channel_power)).getText(), 0), 1.0);
        CharSequence upper = ((TextView) activity.findViewById(R.id.right_acpr)).getText();
        // The relative level comes first: -50 - (-30) = -20 dBc. The absolute -50 dBm follows it.
        assertEquals(-20, Tap.number(upper, 0), 1.0);
        assertEquals(-50, Tap.number(upper, 1), 1.0);
        // nothing in the lower channel: the noise floor, far below the carrier
        assertTrue(Tap.number(((TextView) activity.findViewById(R.id.left_acpr)).getText(), 0) < -40);
    }
}
