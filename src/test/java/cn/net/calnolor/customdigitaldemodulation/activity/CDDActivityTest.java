package cn.net.calnolor.customdigitaldemodulation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import cn.net.calnolor.customdigitaldemodulation.bean.DigitalParameter;
import cn.net.calnolor.customdigitaldemodulation.measstatemachine.IQMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import start.Launch;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The custom digital demodulation screen, opened directly (behind the licence check, as the
 * Measure wheel opens it once licensed): it loads the IQ image and its IQ machine captures the
 * carrier the device stand-in serves, which reaches the screen's processing (spectrum of the
 * capture, as the machine computes it) at its offset from the tuned centre.
 */
@RunWith(RobolectricTestRunner.class)
public class CDDActivityTest {

    @Test
    public void captureHoldsTheCarrierAtItsOffsetFromTheCentre() throws Exception {
        Context context = Launch.prepare("1000.5 MHz -40\n");
        // the IQ image, where the main screen copies it from the assets on its first start
        File image = new File(Environment.getExternalStorageDirectory(), "SpecAn2/FPGA/IQ(6G).bin");
        assertTrue(image.getParentFile().mkdirs());
        try (InputStream in = context.getAssets().open("fpga/IQ(6G).bin")) {
            Files.copy(in, image.toPath());
        }
        DigitalParameter parameters = DigitalParameter.getInstance(context);
        parameters.setCenterFreq(1000.0);
        CDDActivity activity = Robolectric.buildActivity(CDDActivity.class).setup().get();
        IQMachine machine = ReflectionHelpers.getField(activity, "mIQMachine");

        int length = parameters.getDataLength();
        assertTrue("a capture of " + length + " samples", Launch.runUntil(() -> {
            byte[] iq = ReflectionHelpers.getField(machine, "iqData");
            return iq.length == 4 * length && iq[iq.length - 1] != 0;
        }, 20000));
        byte[] iq = ReflectionHelpers.getField(machine, "iqData");
        double[] spectrum = machine.getAfterFFTData(iq, 1000.0, 4096, length);
        int peak = 0;
        for (int i = 0; i < spectrum.length; i++) {
            peak = spectrum[i] > spectrum[peak] ? i : peak;
        }
        // 0.5 MHz above the centre at 15.36 MHz sampling: 133 bins above the middle of 4096
        assertEquals(2048 + 133, peak, 1);
        double[] sorted = spectrum.clone();
        Arrays.sort(sorted);
        assertTrue("carrier over the floor", spectrum[peak] - sorted[2048] > 40);
    }
}
