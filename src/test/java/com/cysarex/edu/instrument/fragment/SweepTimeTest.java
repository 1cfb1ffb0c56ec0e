package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.specmachine.SpectrumSweepStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Launch;

/**
 * The top bar's SWT readout opens the sweep time entry; a sweep time of 1 s typed there makes
 * each continuous sweep of the device last about a second (it was a few milliseconds).
 */
@RunWith(RobolectricTestRunner.class)
public class SweepTimeTest {

    @Test
    public void enteredSweepTimeSetsTheLengthOfEachSweep() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        assertTrue(sweepPeriod() < 0.5);

        TextView readout = activity.findViewById(R.id.st);
        readout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sweepTimeValue)).setText("1");
        ((EditText) dialog.findViewById(R.id.sweepTimeSize)).setText("s");
        dialog.findViewById(R.id.sweepTimeButtonEnter).performClick();
        Launch.run(200);

        assertEquals("ST: 1.00 s", readout.getText().toString());
        sweepPeriod(); // the sweep under way when the time changed
        double period = sweepPeriod();
        assertTrue(String.valueOf(period), period > 0.9 && period < 3);
    }

    /** Seconds from one finished continuous sweep to the next, as the engine reports them. */
    private static double sweepPeriod() throws InterruptedException {
        Launch.runUntil(SpectrumSweepStatus.INSTANCE::isFinishOnlyForAverage, 10000);
        SpectrumSweepStatus.INSTANCE.setFinishOnlyForAverage(false);
        long start = System.nanoTime();
        while (!SpectrumSweepStatus.INSTANCE.isFinishOnlyForAverage() && System.nanoTime() - start < 10e9) {
            Thread.sleep(5);
        }
        return (System.nanoTime() - start) / 1e9;
    }
}
