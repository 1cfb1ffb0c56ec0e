package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.hardware.RegControl;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.frontend.FrontEnd;
import start.Launch;
import start.Tap;

/**
 * The bottom bar's parameter wheels: Units (the marker readout in dBμV), Trace A (Max hold keeps
 * a carrier that went off), Detector (the device's detector register) and Display (the waterfall
 * in place of the spectrum).
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterWheelsTest {

    @Test
    public void wheelsSetUnitTraceDetectorAndDisplay() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        Tap.draw(activity);
        activity.peakSearch();
        TextView marker = activity.findViewById(R.id.textview_1);
        assertTrue(marker.getText().toString(), marker.getText().toString().endsWith("dBm"));

        Tap.wheel(activity, R.id.paraHorListview, 9, activity.getString(R.string.UNIT_DBUV));
        Tap.draw(activity); // the readout follows the trace as it is drawn
        assertTrue(marker.getText().toString(), marker.getText().toString().endsWith("dBμV"));
        assertEquals(-30 + 107, Tap.number(marker.getText(), 2), 1.0);

        Tap.wheel(activity, R.id.paraHorListview, 4, activity.getString(R.string.TRACE_TYPE_MAX_HOLD));
        Launch.run(500);
        Files.write(Paths.get(System.getProperty(FrontEnd.SIGNALS_PROPERTY)), new byte[0]); // the carrier goes off
        Launch.runUntil(() -> max(spectrum.getData()) < -80, 5000);
        assertEquals(-30, max(spectrum.maxData), 1.0);

        RegControl device = new RegControl(UsbHost.getInstance(activity));
        assertEquals(1, device.ReadReg(0x0F)); // positive peak
        Tap.wheel(activity, R.id.paraHorListview, 3, activity.getString(R.string.DET_MODE_NEGATIVE));
        Launch.run(500);
        assertEquals(2, device.ReadReg(0x0F));

        Tap.wheel(activity, R.id.paraHorListview, 10, activity.getString(R.string.water_fall));
        Launch.run(500);
        assertEquals(View.VISIBLE, MainActivity.waterFallView.getVisibility());
        assertEquals(View.GONE, MainActivity.canvasView_container.getVisibility());
    }

    private static double max(double[] trace) {
        return Arrays.stream(trace).max().getAsDouble();
    }
}
