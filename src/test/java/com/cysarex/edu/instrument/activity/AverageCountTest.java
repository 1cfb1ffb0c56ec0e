package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import start.Launch;
import start.Tap;

/**
 * Trace A set to Average on the parameter wheel shows the average count; a count of 3 typed there
 * averages the sweeps until 3 are in (then it keeps 3) and the average trace holds the carrier; a
 * count of 0 is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AverageCountTest {

    @Test
    public void averageTraceAveragesTheCountTypedIn() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);

        Tap.wheel(activity, R.id.paraHorListview, 4, activity.getString(R.string.TRACE_TYPE_AVERAGE));
        TextView count = activity.findViewById(R.id.average_sweep_count);
        assertEquals("10", count.getText().toString());

        enter(activity, "0");
        assertEquals(activity.getString(R.string.toast_average_sweep_count_none_zero), ShadowToast.getTextOfLatestToast());
        assertEquals("10", count.getText().toString());

        enter(activity, "3");
        assertEquals("3", count.getText().toString());
        Launch.run(3000); // many sweeps of a few ms

        assertEquals(3, ParameterBean.sumCount);
        assertEquals("3  /", ((TextView) activity.findViewById(R.id.average_sum_count)).getText().toString());
        assertEquals(-30, Arrays.stream(spectrum.avgData).max().getAsDouble(), 1.0);
    }

    /** Taps the average count and enters the number typed. */
    private static void enter(MainActivity activity, String typed) {
        activity.findViewById(R.id.dialog_average_sweep_count).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sweepPointValue)).setText(typed);
        dialog.findViewById(R.id.sweepPointButtonEnter).performClick();
        Tap.idle();
    }
}
