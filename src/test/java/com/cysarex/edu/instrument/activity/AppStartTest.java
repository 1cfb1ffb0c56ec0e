/*
 * Checks the start-up work of the manifest's Application and MainActivity. The first test waits
 * for the background migration to set its MMKV flag and stores a Chinese language choice. It then
 * attaches and creates a second CrashApplication on the same base context, and checks that the
 * flag and the locale persist and that nothing logged a throwable. The second test checks that the
 * first activity start creates the SpecAn2 folders and byte-exact copies of the assets. The third
 * test blocks one target path with a directory and expects AssetCopier to report the failed copy.
 */
package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.tencent.mmkv.MMKV;

import app.instrument.util.AssetCopier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * Starts the program through the Application named in the manifest, on Robolectric's fresh storage,
 * then starts it again on the same files.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** MMKV key the old-data migration sets once it has run (TransDataToJsonForOlderUtil). */
    private static final String MIGRATED = "isFirstUsedDataTemplate";

    @Test
    public void startKeepsSettingsAcrossRestart() throws Exception {
        // Robolectric creates the manifest's Application before the test body runs.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CrashApplication);
        assertEquals(app, CrashApplication.getInstance());

        // The migration runs on a background coroutine; its last step writes the MMKV flag.
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 50 ms for up to 10 s; decodeBool reads false for a key not yet written.
        while (!MMKV.defaultMMKV().decodeBool(MIGRATED) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Fails here if the 10 s ran out before the flag appeared.
        assertTrue(MMKV.defaultMMKV().decodeBool(MIGRATED));

        // The language choice, stored as the settings menu stores it.
        app.getSharedPreferences(app.getString(R.string.shared_preferences_language), Context.MODE_PRIVATE)
                .edit().putString(app.getString(R.string.locale), app.getString(R.string.chinese)).commit();

        // Start again: a new application instance on the same files.
        CrashApplication again = new CrashApplication();
        // Application.attach is not public, so reflection is used to set the base context before
        // onCreate, in the order the system uses.
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(again, app.getBaseContext());
        again.onCreate();

        // getInstance is expected to follow the most recent onCreate.
        assertEquals(again, CrashApplication.getInstance());
        assertTrue(MMKV.defaultMMKV().decodeBool(MIGRATED));
        // Locale.CHINESE is language "zh" with no country, so the stored chinese string must map
        // to exactly that locale.
        assertEquals(Locale.CHINESE, again.getResources().getConfiguration().locale);

        // Any throwable logged during either start fails the test, naming the log's tag and
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertNull(item.tag + ": " + item.msg, item.throwable);
        }
    }

    @Test
    public void firstStartMakesTheFoldersAndCopiesTheAssets() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File root = new File(Environment.getExternalStorageDirectory(), "SpecAn2");
        // Each Robolectric test starts with empty storage, so the folder tree must not exist
        // before the activity starts.
        assertTrue(!root.exists());

        // setup() drives the activity through create, start and resume, and the folders and copies
        // are expected right after.
        Robolectric.buildActivity(MainActivity.class).setup();

        for (String folder : new String[]{"FPGA", "License", "Save", "Antenna", "Manual", "Temp", "CNRLoss"}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }
        assertCopied(app, "CnFreq.xls", new File(root, "Save/CnFreq.xls"));
        assertCopied(app, "fpga_1.0.bin", new File(root, "FPGA/fpga_1.0.bin"));
        assertCopied(app, "ANTENNA.xls", new File(root, "Antenna/ANTENNA.xls"));
        assertCopied(app, "0_BDS_B1I.txt", new File(root, "CNRLoss/0_BDS_B1I.txt"));
        // The asset comes from the digitaldemodulation folder but lands under CDD.
        assertCopied(app, "digitaldemodulation/hamming.txt", new File(root, "CDD/hamming.txt"));
        assertCopied(app, "manuals/UserManual.pdf", new File(root, "Manual/UserManual.pdf"));
    }

    @Test
    public void folderCopyReportsAFileThatFailsToCopy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a folder where the manual is to go: that file can't be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SpecAn2/Manual/UserManual.pdf").mkdirs());

        AssetCopier copier = new AssetCopier(app);
        // Copies the manuals asset folder to SpecAn2/Manual, where the blocking directory stops
        // UserManual.pdf from being written.
        copier.copyAssetsRecursive(app, "manuals", "SpecAn2/Manual");
        // copied reads false once any file in the run failed to copy.
        assertFalse(copier.copied);
    }

    private static void assertCopied(Context context, String asset, File copy) throws Exception {
        assertTrue(copy.toString(), copy.isFile());
        byte[] expected;
        // Compares whole contents byte for byte with the packaged asset, not just the file's
        // presence.
        try (InputStream in = context.getAssets().open(asset)) {
            expected = in.readAllBytes();
        }
        assertTrue(copy.toString(), Arrays.equals(expected, Files.readAllBytes(copy.toPath())));
    }
}
