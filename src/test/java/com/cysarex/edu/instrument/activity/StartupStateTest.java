package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Launch;
import start.Tap;

/**
 * Settings → Startup state: with Reset the next start comes up with the default span (0 to
 * 6 GHz); with Save current it comes up tuned as the program was left (100 MHz).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupStateTest {

    @Test
    public void nextStartFollowsTheStartupState() throws Exception {
        ActivityController<MainActivity> run = start();
        run = leaveTunedTo100MHz(run, 1); // Reset
        assertEquals(0, MainActivity.getCurrentSpectrum().getStartFrequency(), 1);
        assertEquals(6e9, MainActivity.getCurrentSpectrum().getStopFrequency(), 1);
        run = leaveTunedTo100MHz(run, 0); // Save current
        assertEquals(100e6, MainActivity.getCurrentSpectrum().getCenterFrequency(), 1);
        assertEquals(10e6, MainActivity.getCurrentSpectrum().getSpan(), 1);
    }

    /** Chooses the startup state, tunes to 100 MHz, closes the program and starts it again. */
    private static ActivityController<MainActivity> leaveTunedTo100MHz(ActivityController<MainActivity> run, int state) throws Exception {
        Tap.setting(run.get(), 6).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, state, state);
        Tap.idle();
        MainActivity.getCurrentSpectrum().setCenterFrequency(100e6, 10e6);
        run.pause().stop().destroy();
        // the process ends: its sweep engine with it
        MainActivity.mHardwareInterface.stopMeasStateMachine();
        Launch.run(1000);
        return start();
    }

    private static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class,
                new Intent(Launch.prepare(null), MainActivity.class)).setup();
        Launch.runUntil(() -> MainActivity.getCurrentSpectrum().getData()[0] != 0, 15000);
        return run;
    }
}
