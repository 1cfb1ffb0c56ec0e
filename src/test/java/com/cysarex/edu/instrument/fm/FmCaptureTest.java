package com.cysarex.edu.instrument.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import app.db.AnalyzerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.frontend.FrontEnd;
import start.Launch;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The FM screen connects to the device once Android grants the USB permission, loads its image
 * and shows the spectrum of its captures: the carrier at the tuned frequency stands in the middle,
 * over the noise floor.
 */
@RunWith(RobolectricTestRunner.class)
public class FmCaptureTest {

    @Test
    public void spectrumShowsTheCarrierAtTheTunedFrequency() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "SpecAn2/FPGA/IQ_FM.bin");
        assertTrue(image.getParentFile().mkdirs());
        Files.write(image.toPath(), new byte[4096]);
        FMActivity activity = Launch.start(FMActivity.class, null);
        File list = File.createTempFile("signals", ".txt");
        list.deleteOnExit();
        Files.write(list.toPath(), (AnalyzerSettings.getInstance().getFrequencyInHz() + " MHz -40\n").getBytes());
        System.setProperty(FrontEnd.SIGNALS_PROPERTY, list.getPath());

        assertTrue("spectrum frames", Launch.runUntil(() -> activity.spectrumFragment.spectrumView.data != null, 20000));
        Launch.run(500);
        double[] spectrum = activity.spectrumFragment.spectrumView.data.clone();
        int peak = 0;
        for (int i = 0; i < spectrum.length; i++) {
            peak = spectrum[i] > spectrum[peak] ? i : peak;
        }
        assertEquals(spectrum.length / 2, peak);
        double[] sorted = spectrum.clone();
        Arrays.sort(sorted);
        assertTrue("carrier over the floor", spectrum[peak] - sorted[sorted.length / 2] > 40);
    }
}
