package cn.net.calnolor.customdigitaldemodulation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.net.calnolor.customdigitaldemodulation.view.SpectrumView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import start.Launch;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The gated-scan screen, opened directly (behind the licence check), with a carrier 1 MHz above
 * its centre (2585 MHz): the gated spectrum of the capture shows it there, for LTE and for NR.
 * Recording with external storage unmounted tells the user that nothing can be stored.
 */
@RunWith(RobolectricTestRunner.class)
public class GatedScanTest {

    @Test
    public void gatedSpectrumShowsTheCarrierForLteAndNr() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the IQ image, where the main screen copies it from the assets on its first start
        File image = new File(Environment.getExternalStorageDirectory(), "SpecAn2/FPGA/IQ(6G).bin");
        assertTrue(image.getParentFile().mkdirs());
        try (InputStream in = context.getAssets().open("fpga/IQ(6G).bin")) {
            Files.copy(in, image.toPath());
        }
        GatingScanningActivity activity = Launch.start(GatingScanningActivity.class, "2586 MHz -30\n");
        SpectrumView gated = activity.findViewById(R.id.spectrum_view2);

        // LTE: 666 points of 30 kHz around the centre (point 333)
        assertTrue("an LTE gated spectrum", Launch.runUntil(() -> shown(gated) != null, 40000));
        assertEquals(666, shown(gated).length);
        assertEquals(333 + 33, peak(shown(gated)), 2);

        // NR, as the standard wheel sends it: 1024 points of 7.5 kHz around the centre (point 512)
        Message choice = Message.obtain(null, 98);
        Bundle value = new Bundle();
        value.putString("value", activity.getString(R.string.gate_type_nr));
        choice.setData(value);
        ReflectionHelpers.<Handler>getField(activity, "mDialogHandler").sendMessage(choice);
        // (a capture taken under LTE before the switch may still come out once as 1024 points)
        assertTrue("an NR gated spectrum with the carrier", Launch.runUntil(() -> nr(shown(gated)), 40000));
    }

    @Test
    public void recordingWithoutStorageTellsTheUser() throws Exception {
        GatingScanningActivity activity = Launch.start(GatingScanningActivity.class, "");
        // the program opens this screen from the main screen, whose context the toast takes
        ReflectionHelpers.setStaticField(MainActivity.class, "context", activity);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        List<String> saveSwitch = ReflectionHelpers.getField(activity, "msaveFlag");
        Message on = Message.obtain(null, 101);
        Bundle value = new Bundle();
        value.putString("value", saveSwitch.get(0));
        on.setData(value);
        ReflectionHelpers.<Handler>getField(activity, "mDialogHandler").sendMessage(on);
        String cannotStore = activity.getString(R.string.cannot_store);
        assertTrue("the cannot-store toast", Launch.runUntil(() -> cannotStore.equals(ShadowToast.getTextOfLatestToast()), 5000));
        ReflectionHelpers.setField(activity, "saving", false);
    }

    private static boolean nr(double[] spectrum) {
        return spectrum.length == 1024 && Math.abs(peak(spectrum) - (512 + 133)) <= 2;
    }

    private static double[] shown(SpectrumView view) {
        return ReflectionHelpers.getField(view, "mData");
    }

    private static int peak(double[] spectrum) {
        int peak = 0;
        for (int i = 0; i < spectrum.length; i++) {
            peak = spectrum[i] > spectrum[peak] ? i : peak;
        }
        return peak;
    }
}
