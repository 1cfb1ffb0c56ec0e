package com.cysarex.edu.instrument.powertrigger;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Launch;

import java.io.File;
import java.nio.file.Files;

/**
 * The power-trigger screen connects to the device once Android grants the USB permission it asks
 * for, and loads its IQ image (the view model's loading state turns true).
 */
@RunWith(RobolectricTestRunner.class)
public class PowerTriggerActivityTest {

    @Test
    public void connectsAndLoadsItsImage() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "SpecAn2/FPGA/IQ_Trigger.bin");
        assertTrue(image.getParentFile().mkdirs());
        Files.write(image.toPath(), new byte[4096]);
        PowerTriggerActivity activity = Launch.start(PowerTriggerActivity.class, null);
        assertTrue(Launch.runUntil(() -> Boolean.TRUE.equals(activity.viewModel.getLoadingState().getValue()), 20000));
    }
}
