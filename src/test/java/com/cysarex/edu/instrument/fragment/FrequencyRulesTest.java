/*
 * Drives the bottom bar's two frequency fields through their input dialog with values in Hz and
 * MHz, first as start and stop, then after the toggle as centre and span. Each refusal must show
 * its own toast, keep the dialog open and change nothing, while accepted entries close it. The
 * helpers share the activity field set at the start of the test.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.calnolor.spectrumer.DetMode;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Launch;
import start.Tap;

/**
 * The rules behind the frequency fields: out-of-range entries are refused with their own message
 * and change nothing; a span too wide for the centre moves the centre so the band starts at 0 Hz;
 * zero span switches to the sample detector and a span again brings the auto couplings back.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyRulesTest {

    private MainActivity activity;

    @Test
    public void frequencyEntriesFollowTheRangeRules() throws Exception {
        activity = Launch.start(MainActivity.class, null);
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        String hz = activity.getString(R.string.FrequencySize_Hz);
        String mhz = activity.getString(R.string.FrequencySize_MHz);

        // In start/stop mode the span field sets the stop; an accepted entry closes the dialog.
        entered(R.id.span, "200", mhz); // stop 200 MHz
        // A start of 300 MHz lies above the 200 MHz stop.
        refused(R.id.center, "300", mhz, activity.getString(R.string.bigger_than_stop));
        // A start of 199999950 Hz would leave 200000000 - 199999950 = 50 Hz up to the stop, under
        // the 100 Hz minimum span.
        refused(R.id.center, "199999950", hz, activity.getString(R.string.span_no_less_than_min_value, "100.0"));
        activity.findViewById(R.id.change).performClick(); // centre and span
        refused(R.id.center, "6000", mhz, activity.getString(R.string.out_of_bound));
        refused(R.id.center, "40", hz, activity.getString(R.string.center_frequency_no_less_than_min_value, "50.0"));
        refused(R.id.span, "50", hz, activity.getString(R.string.span_no_less_than_min_value, "100.0"));
        // The five refusals left centre 100 MHz and span 200 MHz, which is the 0 to 200 MHz band
        // set above.
        assertEquals(100e6, spectrum.getCenterFrequency(), 1);
        assertEquals(200e6, spectrum.getSpan(), 1);

        entered(R.id.span, "1000", mhz); // 100 MHz +- 500 MHz would start below 0 Hz
        // The centre moves up to 500 MHz, so the band runs from 0 to 1000 MHz.
        assertEquals(0, spectrum.getStartFrequency(), 1);
        assertEquals(1e9, spectrum.getStopFrequency(), 1);

        entered(R.id.span, "0", mhz);
        assertTrue(MainActivity.getIsZeroSpan());
        assertEquals(DetMode.DET_MODE_SAMPLE, spectrum.getDetectorMode());
        entered(R.id.span, "10", mhz);
        assertFalse(MainActivity.getIsZeroSpan());
        assertTrue(spectrum.isRbwAuto() && spectrum.isSweepTimeAuto() && spectrum.isAttAuto());
    }

    /**
     * Returns the dialog so callers can tell whether Enter kept it open (refused) or closed it
     * (accepted).
     */
    private Dialog type(int field, String value, String unit) {
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.value)).setText(value);
        ((EditText) dialog.findViewById(R.id.size)).setText(unit);
        dialog.findViewById(R.id.buttonEnter).performClick();
        Tap.idle();
        return dialog;
    }

    private void refused(int field, String value, String unit, String message) {
        Dialog dialog = type(field, value, unit);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Dismissing the refused dialog makes the next getLatestDialog return the one the next tap
        // opens.
        dialog.dismiss();
    }

    private void entered(int field, String value, String unit) {
        assertFalse(type(field, value, unit).isShowing());
    }
}
