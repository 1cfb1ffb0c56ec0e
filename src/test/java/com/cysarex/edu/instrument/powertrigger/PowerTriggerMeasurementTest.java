package com.cysarex.edu.instrument.powertrigger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.Launch;

/**
 * The power-trigger screen, opened as the Measure wheel opens it, loads its image from the FPGA
 * folder the main screen's first start fills, demodulates the capture of a carrier at its centre
 * (1000 MHz, free run, BPSK) and shows the measurement in its error summary, phase error and IQ
 * offset included, and MER from the EVM; the screen is then left, which ends its acquisition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the device's screen: every row of the summary shown
public class PowerTriggerMeasurementTest {

    @Test
    public void errorSummaryShowsTheCarriersMeasurement() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, "1000 MHz -30\n");
        main.openGate(PowerTriggerActivity.class);
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityController<PowerTriggerActivity> screen = Robolectric.buildActivity(PowerTriggerActivity.class, opened).setup();
        PowerTriggerActivity activity = screen.get();

        assertTrue("a measurement", Launch.runUntil(() -> shown(activity, "EVM") != null, 30000));
        double evm = Double.parseDouble(shown(activity, "EVM").replace("%", ""));
        double phase = Double.parseDouble(shown(activity, "PHA ERR").replace("deg", ""));
        double offset = Double.parseDouble(shown(activity, "IQOffset").replace("dB", ""));
        assertTrue("EVM " + evm, evm > 0 && evm < 10);
        assertTrue("phase error " + phase, phase > 0 && phase < 10);
        assertTrue("IQ offset " + offset, offset < -20);
        double mer = Double.parseDouble(shown(activity, "MER").replace("dB", ""));
        assertTrue("MER " + mer, mer > 20); // 20 log10(100 / EVM)

        // the threads that read the captures and demodulate them
        List<Thread> pipeline = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith("app.fm.repository.")) {
                    pipeline.add(thread);
                    break;
                }
            }
        }
        assertFalse(pipeline.isEmpty());

        screen.pause().stop().destroy(); // leaving the screen
        for (Thread thread : pipeline) { // ends its acquisition
            thread.join(5000);
            assertFalse(thread.getName() + " still runs", thread.isAlive());
        }
    }

    /** The value the error summary shows in the named row, null before it shows one. */
    private static String shown(PowerTriggerActivity activity, String name) {
        ViewGroup rows = activity.findViewById(R.id.info_recycler);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.item_name)).getText())) {
                return ((TextView) row.findViewById(R.id.item_value)).getText().toString();
            }
        }
        return null;
    }
}
