package com.cysarex.edu.instrument.powertrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cysarex.edu.instrument.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Launch;

/** The power-trigger screen, opened as the Measure wheel opens it, loads its image from the FPGA folder the first start fills. */
@RunWith(RobolectricTestRunner.class)
public class PowerTriggerLoadTest {

    @Test
    public void screenGetsPastLoading() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, "100 MHz -30\n");
        main.openGate(PowerTriggerActivity.class);
        Intent opened = shadowOf(main).getNextStartedActivity();
        PowerTriggerActivity screen = Robolectric.buildActivity(PowerTriggerActivity.class, opened).setup().get();

        assertTrue(Launch.runUntil(() -> screen.viewModel.getLoadingState().getValue() != null, 20000));
        assertEquals(true, screen.viewModel.getLoadingState().getValue());
        assertTrue(!screen.loadingDialog.isShowing());
    }
}
