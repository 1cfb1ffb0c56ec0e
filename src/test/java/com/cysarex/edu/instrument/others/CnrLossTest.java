package com.cysarex.edu.instrument.others;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.frontend.FrontEnd;
import start.Launch;
import start.Tap;

/**
 * GNSS CNR loss, single band (BDS B1I, 1561.098 MHz, 4.092 MHz wide), calibrated on the quiet
 * band: a jammer at its centre gives the JNR against the calibrated noise floor and the CNR loss
 * the single-band readout shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CnrLossTest {

    @Test
    public void jammerInTheBandShowsJnrAndCnrLoss() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "# no jammer yet\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);

        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.CNR_LOSS.toString());
        Tap.pick(CarrierNoiseRatioLossMode.SINGLE.toString());
        assertEquals(1561.098e6, spectrum.getCenterFrequency(), 1);
        assertEquals(4.092e6, spectrum.getSpan(), 1);
        Launch.run(2000);
        // calibration: the 40th frame after the tap takes the floor (noise -174 dBm/Hz + 20 dB over 4.092 MHz: -88 dBm)
        activity.findViewById(R.id.calibration_button).performClick();
        drawFrames(activity, 45);
        assertEquals(activity.getString(R.string.calibration_done), ShadowToast.getTextOfLatestToast());
        TextView cnrLoss = activity.findViewById(R.id.carrier_noise_ratio_loss_text_view);
        TextView jnr = activity.findViewById(R.id.jamming_noise_ratio_text_view);
        assertEquals("<-10dB", jnr.getText().toString()); // the quiet band: its own floor

        Files.write(Paths.get(System.getProperty(FrontEnd.SIGNALS_PROPERTY)), "1561.098 MHz -90\n".getBytes());
        Launch.run(1500);
        drawFrames(activity, 12); // the readout shows 0 while a zero is among the last 10 results
        assertEquals(-90 - -88, Tap.number(jnr.getText(), 0), 0.5);
        assertEquals(22.7, Tap.number(cnrLoss.getText(), 0), 0.5);
    }

    private static void drawFrames(MainActivity activity, int frames) {
        for (int i = 0; i < frames; i++) {
            Tap.draw(activity);
        }
    }
}
