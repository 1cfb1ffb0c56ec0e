package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import start.Launch;
import start.Tap;

/**
 * The top bar's spectrum tabs: SA2..SA4 added (then no more), each tab keeps its own band in its
 * Temp XML while another is shown, and after a restart the tabs and the shown band come back from
 * Temp and the device sweeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class SpectrumTabsTest {

    @Test
    public void tabsKeepTheirBandsAcrossARestart() throws Exception {
        Launch.prepare("100 MHz -30\n433.92 MHz -50\n");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        Launch.runUntil(() -> MainActivity.getCurrentSpectrum().getData()[0] != 0, 15000);
        File temp = new File(Environment.getExternalStorageDirectory(), "SpecAn2/Temp");
        MainActivity.getCurrentSpectrum().setCenterFrequency(100e6, 20e6);

        activity.findViewById(R.id.addSpectrum).performClick();
        Launch.run(300);
        assertEquals("SA2", ((TextView) activity.findViewById(R.id.function_1_text)).getText().toString());
        assertEquals(3e9, MainActivity.getCurrentSpectrum().getCenterFrequency(), 1); // a fresh spectrum
        MainActivity.getCurrentSpectrum().setCenterFrequency(433.92e6, 10e6);
        activity.findViewById(R.id.addSpectrum).performClick();
        activity.findViewById(R.id.addSpectrum).performClick();
        Launch.run(300);
        assertEquals("SA4", ((TextView) activity.findViewById(R.id.function_3_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.addSpectrum).getVisibility()); // four at most

        activity.findViewById(R.id.function_0_text).performClick();
        assertEquals(100e6, MainActivity.getCurrentSpectrum().getCenterFrequency(), 1);
        assertArrayEquals(new String[]{"Function 1.xml", "Function 2.xml", "Function 3.xml"}, files(temp));

        first.pause().stop(); // writes the shown spectrum as CurrentSpectrum 0.xml
        MainActivity.mHardwareInterface.stopMeasStateMachine(); // the engine ends with the process,
        MainActivity.getCurrentSpectrum().setCenterFrequency(2e9, 50e6); // and what it held: only Temp holds 100 MHz
        first.destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.runUntil(() -> again.findViewById(R.id.function_3).getVisibility() == View.VISIBLE, 20000);
        ParameterBean shown = MainActivity.getCurrentSpectrum();
        assertEquals(100e6, shown.getCenterFrequency(), 1);
        assertEquals(20e6, shown.getSpan(), 1);
        Tap.assertCarrier(shown, 100e6, -30);

        again.findViewById(R.id.function_1_text).performClick();
        assertEquals(433.92e6, MainActivity.getCurrentSpectrum().getCenterFrequency(), 1);
        Tap.assertCarrier(MainActivity.getCurrentSpectrum(), 433.92e6, -50);
        assertArrayEquals(new String[]{"Function 0.xml", "Function 2.xml", "Function 3.xml"}, files(temp));
    }

    private static String[] files(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }
}
