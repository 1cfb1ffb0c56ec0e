package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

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
 * The bottom bar's frequency fields: start/stop and, after the toggle, centre/span, typed into
 * the input dialog, tune the sweep so a carrier lands at its frequency; a stop below the start is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyEntryTest {

    @Test
    public void centreSpanAndStartStopPutTheCarrierAtItsFrequency() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n433.92 MHz -50\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);

        // the fields start as start and stop
        enter(activity, R.id.center, "95");
        enter(activity, R.id.span, "105");
        assertEquals(95e6, spectrum.getStartFrequency(), 1);
        assertEquals(105e6, spectrum.getStopFrequency(), 1);
        Tap.assertCarrier(spectrum, 100e6, -30);

        Dialog refused = enter(activity, R.id.span, "90");
        assertTrue(refused.isShowing());
        assertEquals(activity.getString(R.string.smaller_than_start), ShadowToast.getTextOfLatestToast());
        assertEquals(105e6, spectrum.getStopFrequency(), 1);
        refused.dismiss();

        activity.findViewById(R.id.change).performClick(); // now centre and span
        enter(activity, R.id.center, "433.92");
        enter(activity, R.id.span, "10");
        assertEquals(433.92e6, spectrum.getCenterFrequency(), 1);
        assertEquals(10e6, spectrum.getSpan(), 1);
        Tap.assertCarrier(spectrum, 433.92e6, -50);
    }

    /** Taps the field, types the value in MHz into its input dialog and presses Enter. */
    private static Dialog enter(MainActivity activity, int field, String mhz) throws InterruptedException {
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.value)).setText(mhz);
        ((EditText) dialog.findViewById(R.id.size)).setText(activity.getString(R.string.FrequencySize_MHz));
        dialog.findViewById(R.id.buttonEnter).performClick();
        Launch.run(200);
        return dialog;
    }
}
