/*
 * Launches the main screen against a simulated carrier at 100 MHz and -30 dBm, waits for the first
 * sweep, and records the median level as the noise floor at the automatic RBW. It then picks 1 MHz
 * on the RBW wheel and waits for the floor to drop. Last, it checks the readout, the new floor and
 * the carrier peak. The median and max helpers both read the level array of the shown spectrum,
 * which keeps changing as sweeps arrive.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.calnolor.spectrumer.RBWEnum;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;
import start.Launch;

/**
 * The top bar's RBW readout opens the RBW wheel; a narrower RBW chosen there lowers the noise
 * floor by the bandwidth ratio (5 MHz to 1 MHz: 7 dB) while the carrier keeps its level.
 */
@RunWith(RobolectricTestRunner.class)
public class RbwTest {

    @Test
    public void narrowerRbwLowersTheNoiseFloor() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        // Levels are 0 until the first sweep lands, so a nonzero first point means real data; the
        // wait gives up after 15000 ms.
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        // The median is used so the few points on the carrier do not pull the floor up.
        double floor = median(spectrum);
        assertEquals(RBWEnum.RBW_5000000_HZ, spectrum.getRbw()); // auto at full span

        TextView readout = activity.findViewById(R.id.trace);
        readout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wheel's labels come from the dialog's private list, so the index of "1 MHz" is found
        // by its text rather than by a fixed position.
        List<String> items = ReflectionHelpers.getField(dialog, "items");
        ((WheelView) dialog.findViewById(R.id.bwParameterItem)).setCurrentItem(items.indexOf("1 MHz"));
        dialog.findViewById(R.id.bwButtonEnter).performClick();
        // The expected drop is 10·log10(5) ≈ 6.99 dB, so waiting for 5 dB ends on the first sweep
        // at the new RBW with some margin.
        Launch.runUntil(() -> median(spectrum) < floor - 5, 10000);

        assertEquals("RBW: 1 MHz", readout.getText().toString());
        // For example, a floor of -80 dBm must become about -86.99 dBm, within 1 dB.
        assertEquals(floor - 10 * Math.log10(5), median(spectrum), 1.0);
        assertEquals(-30, max(spectrum), 1.0);
    }

    private static double max(ParameterBean spectrum) {
        // This scans the whole array, not just the swept points.
        return Arrays.stream(spectrum.getData()).max().getAsDouble();
    }

    private static double median(ParameterBean spectrum) {
        // Only the first getSweepPoint() entries are copied, since the array may hold more than
        // one sweep. With 501 points the median is index 250; with an even count it is the upper
        // of the two middle values.
        double[] levels = Arrays.copyOf(spectrum.getData(), spectrum.getSweepPoint());
        Arrays.sort(levels);
        return levels[levels.length / 2];
    }
}
