/*
 * Starts the main screen with the device reporting 14 % battery and waits for the low-battery
 * warning toast.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertTrue;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.frontend.FrontEnd;
import start.Launch;

/** The top bar warns of a low battery when the device reports 14 % (-Ddevice.battery=14). */
@RunWith(RobolectricTestRunner.class)
public class LowBatteryTest {

    @Test
    public void fourteenPercentShowsTheLowBatteryToast() throws Exception {
        System.setProperty(FrontEnd.BATTERY_PROPERTY, "14");
        MainActivity activity = Launch.start(MainActivity.class, null);
        String warning = activity.getString(R.string.toast_warning_lower_power);
        // Polls for up to 15 s; only the latest toast is compared, so the warning must be the last
        // toast shown when a check runs.
        assertTrue(Launch.runUntil(() -> warning.equals(ShadowToast.getTextOfLatestToast()), 15000));
    }
}
