package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.calnolor.spectrumer.DetMode;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import standin.frontend.FrontEnd;
import start.Launch;

/**
 * Single sweep on the marker list stops the sweeps: a carrier switched on afterwards does not
 * show; continuous sweep takes them up again and the carrier shows. With the normal detector the
 * negative-peak trace is read from the device as well and shows the carrier too.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleSweepTest {

    @Test
    public void singleSweepHoldsTheTraceAndContinuousResumes() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        AdapterView<?> list = activity.findViewById(R.id.markerListView);
        int carrier = (int) (433.92e6 / (spectrum.getSpan() / (spectrum.getSweepPoint() - 1)));

        list.performItemClick(null, 5, 5); // single sweep
        Launch.run(1000);
        Files.write(Paths.get(System.getProperty(FrontEnd.SIGNALS_PROPERTY)), "433.92 MHz -50\n".getBytes(),
                StandardOpenOption.APPEND);
        Launch.run(2000);
        assertTrue(String.valueOf(spectrum.getData()[carrier]), spectrum.getData()[carrier] < -80);

        list.performItemClick(null, 6, 6); // continuous sweep
        Launch.runUntil(() -> spectrum.getData()[carrier] > -60, 5000);
        assertEquals(-50, spectrum.getData()[carrier], 1.0);

        spectrum.setCenterFrequency(433.92e6, 10e6);
        spectrum.setDetectorMode(DetMode.DET_MODE_NORMAL);
        int middle = spectrum.getSweepPoint() / 2;
        assertTrue("the carrier in the negative-peak trace", Launch.runUntil(() -> {
            double[] negative = MainActivity.mHardwareInterface.getSweepNormalDetData()[1];
            return negative[middle] - negative[0] > 30;
        }, 5000));
    }
}
