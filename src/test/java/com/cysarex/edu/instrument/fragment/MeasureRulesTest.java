/*
 * Starts the main screen, then tries measurements in states they refuse: n dB down and the
 * spectrum mask at zero span, a too-narrow span under channel power, and a mask file whose second
 * point lies below the first. Each refusal must show its toast and leave the measurement off, or
 * leave the span or the mask list unchanged.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.ListView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import start.Launch;
import start.Tap;

/**
 * What the measurements refuse: n dB down and the spectrum mask at zero span, a span narrower
 * than the channel under channel power, and a mask file whose frequencies go down.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureRulesTest {

    @Test
    public void measurementsRefuseWhatTheyCannotWorkWith() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, null);
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);

        // Sets zero span directly on the bean, without going through the frequency dialog.
        spectrum.setSpan(0);
        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.N_DB_DOWN.toString());
        assertEquals(activity.getString(R.string.toast_span_should_not_be_zero), ShadowToast.getTextOfLatestToast());
        // The refused choice leaves the shared measurement at OFF.
        assertEquals(Measurement.OFF, BottomFragment.measurement);
        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.SPECTRUM_MASK.toString());
        assertEquals(activity.getString(R.string.cannot_work_on_spectrum_mask), ShadowToast.getTextOfLatestToast());
        assertEquals(Measurement.OFF, BottomFragment.measurement);

        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.CHANNEL_POWER.toString());
        // Choosing channel power set the span to 3 MHz.
        assertEquals(3e6, spectrum.getSpan(), 1);
        // The span entry goes straight to the bottom fragment's handler as message 2, with its
        // value and unit under the bundle keys value and size.
        Message span = Message.obtain(MainActivity.bottomFragment.handler, 2);
        Bundle entry = new Bundle();
        entry.putString("value", "1000000");
        entry.putString("size", "MHz");
        span.setData(entry);
        span.sendToTarget();
        Tap.idle();
        assertEquals(activity.getString(R.string.toast_warning_channel_power_bandwidth_low_bound), ShadowToast.getTextOfLatestToast());
        assertEquals(3e6, spectrum.getSpan(), 1);

        File folder = new File(Environment.getExternalStorageDirectory(), "SpecAn2/Save/MaskFile");
        folder.mkdirs();
        // The points run 101 MHz then 99 MHz, so the frequencies go down; the refused row is the
        // third line of the file, after the header and P1.
        Files.write(new File(folder, "down.csv").toPath(), ("Point,FreqValue(MHz),PowerValue(dBm),MaskMode,\r\n"
                + "P1,101.0,-40.0,UPPER\r\nP2,99.0,-40.0,\r\n").getBytes());
        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.SPECTRUM_MASK.toString());
        activity.findViewById(R.id.add_mask).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.file_data_wrong, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.getCurrentMaskList().size());
    }
}
