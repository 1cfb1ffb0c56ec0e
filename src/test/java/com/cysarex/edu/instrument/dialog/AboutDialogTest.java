/*
 * Starts the main screen and waits for the first sweep. It then opens About from the ninth-index
 * settings entry and checks three labels: the build's version name, the firmware version V1.0, and
 * the serial number, which must equal MainActivity.getSerialNumber and be lowercase hex of at
 * least eight digits.
 */
package com.cysarex.edu.instrument.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.BuildConfig;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Launch;
import start.Tap;

/**
 * Settings → About: the program's version, the firmware version of the FPGA image in
 * SpecAn2/FPGA (fpga_1.0.bin) and the serial number read from the device's calibration ROM.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

    @Test
    public void aboutShowsVersionsAndSerialNumber() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, null);
        // Waits up to 15 s for a non-zero first point, so the device has delivered data before the
        // About texts are read.
        Launch.runUntil(() -> MainActivity.getCurrentSpectrum().getData()[0] != 0, 15000);

        Tap.setting(activity, 9).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertEquals(BuildConfig.VERSION_NAME, text(about, R.id.software_version));
        assertEquals("V1.0", text(about, R.id.firmware1_version));
        assertEquals(MainActivity.getSerialNumber(), text(about, R.id.product_sn));
        // Allows lowercase hex digits only, with at least eight of them.
        assertTrue(text(about, R.id.product_sn).matches("[0-9a-f]{8,}"));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
