/*
 * Places a licence file in SpecAn2/License before launch, so the first start finds it, and waits
 * for the first sweep. It then opens settings item 7 and checks four things: the licence dialog
 * appears with the failure toast, its file list has no adapter, nothing is written under the app's
 * external files folder, and the data template function stays unlicensed.
 */
package com.cysarex.edu.instrument.licence_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import start.Launch;
import start.Tap;

/**
 * A licence file whose code was not issued for this device (SpecAn2/License) is refused: the
 * licence dialog reports the failure and nothing is registered.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceCodeTest {

    @Test
    public void wrongLicenceCodeIsRefused() throws Exception {
        File licences = new File(Environment.getExternalStorageDirectory(), "SpecAn2/License");
        licences.mkdirs();
        // The file must exist before Launch.start so startup reads it. Its 32 hex characters are a
        // code not issued for this device.
        Files.write(new File(licences, "SPM-S066.lic").toPath(), "0123456789ABCDEF0123456789ABCDEF".getBytes());
        MainActivity activity = Launch.start(MainActivity.class, null);
        Launch.runUntil(() -> MainActivity.getCurrentSpectrum().getData()[0] != 0, 15000);

        Tap.setting(activity, 7).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LicenceDialog);
        assertEquals(activity.getString(R.string.license_fail), ShadowToast.getTextOfLatestToast());
        // A null adapter means the dialog never filled its list of licence files.
        assertNull(((ListView) dialog.findViewById(R.id.file_list_location)).getAdapter());
        File registered = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cysarex.edu.instrument.activite/files");
        String[] marks = registered.list();
        // File.list() returns null when the folder does not exist, so both a missing and an empty
        // folder count as nothing registered.
        assertTrue(marks == null || marks.length == 0);
        // The data template's licence key must still fail the check, so the refused file enabled
        // nothing.
        assertFalse(StringUtils.isFunctionPatent(Measurement.DATA_TEMPPLATE.getLicenseKey()));
    }
}
