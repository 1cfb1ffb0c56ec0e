/*
 * Tunes the shared spectrum to 100 MHz with a 10 MHz span and REF -20 dBm, waits for the carrier,
 * and places one marker with a peak search. Settings item 0 is then clicked and confirmed. The
 * test checks the new current spectrum, the REF text on the screen and the frequencies held by the
 * HardwareInterface singleton.
 */
package com.cysarex.edu.instrument.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.calnolor.spectrumer.HardwareInterface;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Launch;
import start.Tap;

/**
 * Settings → Preset, confirmed: a tuned spectrum with a marker returns to the defaults (0 to
 * 6 GHz, REF 0 dBm, no marker), on the screen and in the sweeps the device is given.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    @Test
    public void presetReturnsToTheDefaults() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean tuned = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> tuned.getData()[0] != 0, 15000);
        tuned.setCenterFrequency(100e6, 10e6);
        tuned.setRefLevel(-20);
        // The middle point is the 100 MHz carrier; a reading above -35 dBm means the sweeps
        // already follow the new tuning, so the peak search has a carrier to mark.
        assertTrue(Launch.runUntil(() -> tuned.getData()[tuned.getSweepPoint() / 2] > -35, 10000));
        Tap.draw(activity);
        activity.peakSearch();
        assertEquals(1, tuned.getCurrentMarkerList().size());

        Tap.setting(activity, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tap.idle();

        ParameterBean preset = MainActivity.getCurrentSpectrum();
        // Preset puts a new ParameterBean in place instead of resetting the old one, so tuned
        // keeps its values and the spectrum has to be fetched again.
        assertNotSame(tuned, preset);
        assertEquals(0, preset.getStartFrequency(), 1);
        assertEquals(6e9, preset.getStopFrequency(), 1);
        assertEquals(0, preset.getRefLevel(), 0.01);
        assertTrue(preset.getCurrentMarkerList().isEmpty());
        // Tap.number reads the numeric value out of the REF label's text.
        assertEquals(0.0, Tap.number(((TextView) activity.findViewById(R.id.ref)).getText(), 0), 0.01);
        // The device must have been given the defaults as well, not just the screen.
        assertEquals(0, HardwareInterface.getInstance().getStartFreq(), 1);
        assertEquals(6e9, HardwareInterface.getInstance().getStopFreq(), 1);
    }
}
