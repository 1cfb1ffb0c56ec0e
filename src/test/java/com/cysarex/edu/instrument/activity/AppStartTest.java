package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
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
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CrashApplication);
        assertEquals(app, CrashApplication.getInstance());

        // The migration runs on a background coroutine; its last step writes the MMKV flag.
        long end = System.currentTimeMillis() + 10_000;
        while (!MMKV.defaultMMKV().decodeBool(MIGRATED) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(MMKV.defaultMMKV().decodeBool(MIGRATED));

        // The language choice, stored as the settings menu stores it.
        app.getSharedPreferences(app.getString(R.string.shared_preferences_language), Context.MODE_PRIVATE)
                .edit().putString(app.getString(R.string.locale), app.getString(R.string.chinese)).commit();

        // Start again: a new application instance on the same files.
        CrashApplication again = new CrashApplication();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(again, app.getBaseContext());
        again.onCreate();

        assertEquals(again, CrashApplication.getInstance());
        assertTrue(MMKV.defaultMMKV().decodeBool(MIGRATED));
        assertEquals(Locale.CHINESE, again.getResources().getConfiguration().locale);

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertNull(item.tag + ": " + item.msg, item.throwable);
        }
    }
}
