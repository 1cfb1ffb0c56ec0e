/*
 * Starts the main screen with carriers at 100 MHz (-30 dBm) and 433.92 MHz (-45 dBm) and steps the
 * Sensitivity wheel through Medium and High. It then switches the marker unit to dBμV and the
 * detector to negative peak, checking the levels, the readout and the detector register 0x0F read
 * back from the device.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.hardware.RegControl;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Launch;
import start.Tap;

/**
 * The bottom bar's parameter wheels: Sensitivity (Medium and High, confirmed at their reference
 * level, keep the carriers' levels), Units (the marker readout in dBμV) and Detector (the
 * device's detector register).
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterWheelsTest {

    @Test
    public void wheelsSetSensitivityUnitAndDetector() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n433.92 MHz -45\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        for (int sensitivity : new int[]{R.string.medium, R.string.high}) {
            Tap.wheel(activity, R.id.paraHorListview, 2, activity.getString(sensitivity));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Allows two seconds of sweeps at the new setting before the levels are read.
            Launch.run(2000);
            assertEquals(-30, levelAt(spectrum, 100e6), 1.0);
            assertEquals(-45, levelAt(spectrum, 433.92e6), 1.0);
        }

        Tap.draw(activity);
        activity.peakSearch();
        TextView marker = activity.findViewById(R.id.textview_1);
        assertTrue(marker.getText().toString(), marker.getText().toString().endsWith("dBm"));
        Tap.wheel(activity, R.id.paraHorListview, 9, activity.getString(R.string.UNIT_DBUV));
        Tap.draw(activity); // the readout follows the trace as it is drawn
        assertTrue(marker.getText().toString(), marker.getText().toString().endsWith("dBμV"));
        // dBμV is dBm plus 107, so the -30 dBm carrier reads 77.
        assertEquals(-30 + 107, Tap.number(marker.getText(), 2), 1.0);

        RegControl device = new RegControl(UsbHost.getInstance(activity));
        assertEquals(1, device.ReadReg(0x0F)); // positive peak
        Tap.wheel(activity, R.id.paraHorListview, 3, activity.getString(R.string.DET_MODE_NEGATIVE));
        Launch.run(500);
        assertEquals(2, device.ReadReg(0x0F));
    }

    /** The highest level within a point of the frequency. */
    private static double levelAt(ParameterBean spectrum, double frequency) {
        // Maps the frequency to the nearest sweep point; with start 0, span 500 MHz and 1001
        // points, 100 MHz gives 100/500 × 1000 = point 200.
        int k = (int) Math.round((frequency - spectrum.getStartFrequency()) / spectrum.getSpan() * (spectrum.getSweepPoint() - 1));
        double[] data = spectrum.getData();
        // Taking the largest of k and its two neighbours covers a carrier whose peak falls one
        // point off the rounded index; k must be at least 1 and below the last point.
        return Math.max(data[k], Math.max(data[k - 1], data[k + 1]));
    }
}
