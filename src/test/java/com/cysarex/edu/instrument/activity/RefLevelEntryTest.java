/*
 * Checks that a reference level entered on the REF dial reaches both the settings and the readout.
 * The test attaches FrontEnd, starts MainActivity and waits for the first sweep. It then taps the
 * REF readout, expects an REFDialog, sets the dial to -20.0 and presses OK. After 500 ms of
 * main-looper time, the current spectrum's reference level and the readout text must both show
 * -20.0.
 */
package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cysarex.edu.instrument.dialog.REFDialog;
import com.cysarex.edu.instrument.view.REFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.frontend.FrontEnd;

import java.time.Duration;

/** A tap on the top bar's REF readout opens the reference-level dial; OK sets the level and the readout. */
@RunWith(RobolectricTestRunner.class)
public class RefLevelEntryTest {

    @Test
    public void referenceLevelSetOnTheDialReachesSettingsAndReadout() throws Exception {
        FrontEnd.attach(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Up to 150 rounds, about 15 s, until the first sweep replaces the initial 0 at index 0.
        for (int i = 0; i < 150 && MainActivity.getCurrentSpectrum().getData()[0] == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        TextView readout = activity.findViewById(R.id.ref);
        readout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof REFDialog);
        REFView dial = dialog.findViewById(R.id.refview);
        dial.setValue("-20.0");
        dialog.findViewById(R.id.ok).performClick();
        // Runs 500 ms of main-looper time so the updates posted by OK reach the settings and the
        // readout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(-20.0, MainActivity.getCurrentSpectrum().getRefLevel(), 0.01);
        // The readout only has to contain "-20.0", since it may carry other text around the value.
        assertTrue(readout.getText().toString(), readout.getText().toString().contains("-20.0"));
    }
}
