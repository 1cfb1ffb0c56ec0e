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

/** Channel power chosen on the Measure wheel: the power of the carrier inside the 2 MHz channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPowerTest {

    @Test
    public void channelPowerIsTheCarrierInsideTheChannel() throws Exception {
        // a -30 dBm carrier at the centre, another one 1.2 MHz off: inside the 3 MHz span, outside the channel
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n101.2 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        spectrum.setCenterFrequency(100e6);

        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.CHANNEL_POWER.toString());
        assertEquals(3e6, spectrum.getSpan(), 1);
        assertTrue(Launch.runUntil(() -> spectrum.getData()[spectrum.getSweepPoint() / 2] > -35, 10000));
        Launch.run(1000);
        Tap.draw(activity);

        TextView readout = activity.findViewById(R.id.channel_power);
        assertEquals(-30, Tap.number(readout.getText(), 0), 1.0);
        assertEquals(2.0, Tap.number(readout.getText(), 1), 0.001);
    }
}
