/*
 * Starts the main screen with one -30 dBm carrier at 100 MHz and takes the median sweep level as
 * the noise floor. It then sets 30 dB through the ATT dialog and checks the readout, the register
 * read back, and the new floor and peak.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.hardware.RegControl;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.dialog.ATTDialog;
import com.cysarex.edu.instrument.view.ATTView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import start.Launch;

/**
 * The top bar's ATT readout opens the attenuation dial; OK sends the attenuation to the device
 * (the register 0x23 it reads back, bits 0..4) and the noise floor rises by as many dB while the carrier keeps its level.
 */
@RunWith(RobolectricTestRunner.class)
public class AttenuationTest {

    @Test
    public void attenuationReachesTheDeviceAndLiftsTheNoiseFloor() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        // Waits until the first point is no longer 0, the value the levels hold before any sweep
        // has filled them.
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        double floor = median(spectrum);
        assertEquals(0, spectrum.getAtt());

        TextView readout = activity.findViewById(R.id.att);
        readout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ATTDialog);
        ((ATTView) dialog.findViewById(R.id.attview)).setValueRange(30, 0, 30); // the dial turned to 30
        dialog.findViewById(R.id.att_ok).performClick();
        // A 25 dB threshold instead of 30 leaves room for noise, so the wait ends on the first
        // sweep taken with the new attenuation.
        Launch.runUntil(() -> median(spectrum) > floor + 25, 10000);

        assertEquals("ATT: 30 dB", readout.getText().toString());
        // Masking with 0x1F keeps bits 0..4, which hold 0 to 31, so 30 fits and any higher bits
        // are ignored.
        assertEquals(30, new RegControl(UsbHost.getInstance(activity)).ReadReg(0x23) & 0x1F);
        assertEquals(floor + 30, median(spectrum), 1.0);
        assertEquals(-30, Arrays.stream(spectrum.getData()).max().getAsDouble(), 1.0);
    }

    private static double median(ParameterBean spectrum) {
        // Only the first getSweepPoint() levels are copied and sorted, so the bean's array is left
        // alone; the element at length/2 is the median, e.g. index 250 of 501 points.
        double[] levels = Arrays.copyOf(spectrum.getData(), spectrum.getSweepPoint());
        Arrays.sort(levels);
        return levels[levels.length / 2];
    }
}
