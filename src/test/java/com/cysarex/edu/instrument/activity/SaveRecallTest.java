/*
 * Builds the main activity directly under Robolectric with the front end attached, waits for the
 * first sweep, then writes the shared spectrum's settings to an XML file and reads them back. The
 * live ParameterBean is changed between the write and the read, so the recalled values can only
 * have come from the file.
 */
package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.util.XmlFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.frontend.FrontEnd;

import java.io.File;
import java.time.Duration;

/**
 * Settings saved from the main screen (the settings menu's save: the current spectrum to
 * SpecAn2/Save as XML) come back on recall.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveRecallTest {

    @Test
    public void savedSettingsComeBackOnRecall() throws Exception {
        FrontEnd.attach(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup();
        // until the engine runs (the first sweep has arrived)
        for (int i = 0; i < 150 && MainActivity.getCurrentSpectrum().getData()[0] == 0; i++) {
            // The sleep lets background threads run in real time while idleFor moves the main
            // looper's clock by the same 100 ms; at most 150 rounds gives roughly 15 seconds for
            // the first sweep.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String save = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2" + File.separator + "Save";

        ParameterBean current = MainActivity.getCurrentSpectrum();
        current.setCenterFrequency(1e9, 20e6);
        current.setRefLevel(-20);
        assertTrue(XmlFileUtil.writeXmlFile(save, "band.xml", current));

        // Had readXmlFile returned the live bean, or anything that still follows it, the checks
        // below would see 2 GHz, 40 MHz and 0 dBm and fail.
        current.setCenterFrequency(2e9, 40e6);
        current.setRefLevel(0);
        ParameterBean recalled = XmlFileUtil.readXmlFile(save, "band.xml");

        // Frequencies are compared to within 1 Hz and the reference level to within 0.01 dB, which
        // allows for rounding in the text form of the file.
        assertEquals(1e9, recalled.getCenterFrequency(), 1);
        assertEquals(20e6, recalled.getSpan(), 1);
        assertEquals(-20, recalled.getRefLevel(), 0.01);
    }
}
