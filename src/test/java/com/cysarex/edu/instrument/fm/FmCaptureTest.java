package com.cysarex.edu.instrument.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import app.db.AnalyzerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.frontend.FrontEnd;
import start.Launch;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The FM screen connects to the device once Android grants the USB permission, loads its image
 * and shows the spectrum of its captures: a carrier beside the tuned frequency stands at its
 * offset from the middle, over the noise floor.
 */
@RunWith(RobolectricTestRunner.class)
public class FmCaptureTest {

    @Test
    public void spectrumShowsTheCarrierAtItsOffsetFromTheTunedFrequency() throws Exception {
        Context context = Launch.prepare(null);
        // the FM image, where the main screen's first start copies it from the assets
        File image = new File(Environment.getExternalStorageDirectory(), "SpecAn2/FPGA/IQ_FM.bin");
        assertTrue(image.getParentFile().mkdirs());
        try (InputStream in = context.getAssets().open("fpga_iq/IQ_FM.bin")) {
            Files.copy(in, image.toPath());
        }
        FMActivity activity = Robolectric.buildActivity(FMActivity.class).setup().get();
        File list = File.createTempFile("signals", ".txt");
        list.deleteOnExit();
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        // an eighth of the sampling rate above the tuned frequency: 128 of the 1024 bins above the middle
        Files.write(list.toPath(), (settings.getFrequencyInHz() + settings.getBandwidth() / 8 + " MHz -40\n").getBytes());
        System.setProperty(FrontEnd.SIGNALS_PROPERTY, list.getPath());

        assertTrue("spectrum frames", Launch.runUntil(() -> activity.spectrumFragment.spectrumView.data != null, 20000));
        Launch.run(500);
        double[] spectrum = activity.spectrumFragment.spectrumView.data.clone();
        int peak = 0;
        for (int i = 0; i < spectrum.length; i++) {
            peak = spectrum[i] > spectrum[peak] ? i : peak;
        }
        assertEquals(512 + 128, peak);
        double[] sorted = spectrum.clone();
        Arrays.sort(sorted);
        assertTrue("carrier over the floor", spectrum[peak] - sorted[sorted.length / 2] > 40);
    }
}
