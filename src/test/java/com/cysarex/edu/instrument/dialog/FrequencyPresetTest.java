package com.cysarex.edu.instrument.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnolor.spectrumer.RBWEnum;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.fragment.BottomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.frontend.FrontEnd;

import start.Launch;
import start.Tap;

/**
 * The frequency-check presets (licensed: opened as the Measure wheel opens them once licensed):
 * the GSM preset tunes a 200 kHz channel onto its carrier, whose OBW and channel power the
 * check's readouts show and follow; a user preset saved with its own
 * centre, span and RBW is recalled from its file after the band was changed.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyPresetTest {

    @Test
    public void gsmPresetAndAUserPresetSavedAndRecalled() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "935.2 MHz -30\n433.92 MHz -50\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);

        // GSM, its centre typed in the preset's own field
        Dialog gsm = preset(0, 0);
        enter(gsm, R.id.frequency_center, "935.2");
        gsm.findViewById(R.id.frequency_ok).performClick();
        Tap.idle();
        assertEquals(935.2e6, spectrum.getCenterFrequency(), 1);
        assertEquals(220e3, spectrum.getSpan(), 1);
        assertEquals(RBWEnum.RBW_2000_HZ, spectrum.getRbw());
        assertEquals("GSM", ((TextView) activity.findViewById(R.id.frequency_user_title)).getText().toString());
        assertEquals(200e3, BottomFragment.getChannelPowerBandWidth(), 1);
        assertCarrier(spectrum, -30);
        Tap.draw(activity); // the frequency-check readouts follow each frame
        assertEquals(935.2, Tap.number(((TextView) activity.findViewById(R.id.center2)).getText(), 0), 0.001);
        assertEquals(220, Tap.number(((TextView) activity.findViewById(R.id.span2)).getText(), 0), 0.001);
        assertTrue(activity.findViewById(R.id.pv).getHeight() > 0); // the trace area between the check's readout rows
        TextView obw = activity.findViewById(R.id.obw2), power = activity.findViewById(R.id.channel_power2);
        assertEquals(4.5, Tap.number(obw.getText(), 0), 1.0); // kHz: the tone in a 2 kHz RBW
        double before = Tap.number(power.getText(), 0);
        Files.write(Paths.get(System.getProperty(FrontEnd.SIGNALS_PROPERTY)), "935.2 MHz -40\n433.92 MHz -50\n".getBytes());
        assertCarrier(spectrum, -40);
        Tap.draw(activity);
        assertEquals(before - 10, Tap.number(power.getText(), 0), 0.5);

        // a user preset: title, centre, span and RBW of its own, saved
        Dialog user = preset(0, 6);
        ((EditText) user.findViewById(R.id.frequency_title3)).setText("ISM");
        enter(user, R.id.frequency_center3, "433.92");
        enter(user, R.id.frequency_width3, "1");
        Spinner rbw = user.findViewById(R.id.spinner2);
        rbw.setSelection(Arrays.asList(activity.getResources().getStringArray(R.array.spinner_name)).indexOf("10KHz"));
        Tap.idle();
        user.findViewById(R.id.frequency3_ok).performClick();
        Tap.idle();

        // the band changed back to GSM at 935.2 MHz, then the user preset recalled from its file
        Dialog again = preset(0, 0);
        enter(again, R.id.frequency_center, "935.2");
        again.findViewById(R.id.frequency_ok).performClick();
        Tap.idle();
        assertEquals(935.2e6, spectrum.getCenterFrequency(), 1);

        Dialog recalled = preset(1, 0); // the saved file, listed on the right
        assertEquals("ISM", ((EditText) recalled.findViewById(R.id.frequency_title3)).getText().toString());
        recalled.findViewById(R.id.frequency3_ok).performClick();
        Tap.idle();
        assertEquals(433.92e6, spectrum.getCenterFrequency(), 1);
        assertEquals(1.1e6, spectrum.getSpan(), 1);
        assertEquals(RBWEnum.RBW_10000_HZ, spectrum.getRbw());
        assertEquals("ISM", ((TextView) activity.findViewById(R.id.frequency_user_title)).getText().toString());
        assertCarrier(spectrum, -50);
    }

    /** Frequency check as the licensed Measure wheel sends it; taps row of the left (0) or right (1) list. */
    private static Dialog preset(int side, int row) {
        Message measure = new Message();
        measure.what = 103;
        Bundle bundle = new Bundle();
        bundle.putString("value", Measurement.Frequency_check.toString());
        measure.setData(bundle);
        MainActivity.bottomFragment.handler.sendMessage(measure);
        Tap.idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(side == 0 ? R.id.settingFrequencyListView : R.id.settingFrequencyListView_Right);
        list.getAdapter().getView(row, null, list).findViewById(R.id.settingFrequencyItem).performClick();
        Tap.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the preset's field and types the value in MHz into its input dialog. */
    private static void enter(Dialog preset, int field, String mhz) {
        preset.findViewById(field).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.value)).setText(mhz);
        ((EditText) input.findViewById(R.id.size)).setText("MHz");
        input.findViewById(R.id.buttonEnter).performClick();
        Tap.idle();
    }

    /** Waits for a sweep whose middle point is the carrier at the preset's centre. */
    private static void assertCarrier(ParameterBean spectrum, double level) throws InterruptedException {
        int middle = spectrum.getSweepPoint() / 2;
        assertTrue(Launch.runUntil(() -> Math.abs(spectrum.getData()[middle] - level) < 3, 15000));
    }
}
