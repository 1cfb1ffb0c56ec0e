/*
 * Tunes the shared spectrum to 100 MHz with a 10 MHz span and waits for the carrier there, then
 * writes a mask CSV and loads it through the Measure wheel and the add-mask file list. The verdict
 * is read once with the carrier present and once after the signal file is emptied. Finally the
 * mask is saved under a new name and compared byte for byte with the CSV. The CSV has to be on
 * disk before add_mask is clicked, since the list is read when the dialog opens.
 */
package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.frontend.FrontEnd;
import start.Launch;
import start.Tap;

/**
 * Spectrum mask chosen on the Measure wheel: an upper mask at -40 dBm loaded from a CSV in
 * SpecAn2/Save/MaskFile fails while the -30 dBm carrier is on the air and passes once it is gone;
 * saved again under another name it gives the same CSV.
 */
@RunWith(RobolectricTestRunner.class)
public class SpectrumMaskTest {

    /**
     * Two points, 99 and 101 MHz, both at -40 dBm, with UPPER on the first row only. Because the
     * last check compares bytes, the saver must reproduce the CRLF line ends and the trailing
     * comma on every row.
     */
    private static final String MASK = "Point,FreqValue(MHz),PowerValue(dBm),MaskMode,\r\n"
            + "P1,99.0,-40.0,UPPER\r\nP2,101.0,-40.0,\r\n";

    @Test
    public void maskFromCsvJudgesTheTraceAndSavesAgain() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "SpecAn2/Save/MaskFile");
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        spectrum.setCenterFrequency(100e6, 10e6);
        // With the span centred on 100 MHz, the middle index holds the carrier; with 1001 points,
        // for example, index 500 falls exactly on 100 MHz.
        int centre = spectrum.getSweepPoint() / 2;
        // Waiting for more than -35 dBm at the middle shows that sweeps at the new span have
        // arrived before the mask is judged.
        assertTrue(Launch.runUntil(() -> spectrum.getData()[centre] > -35, 10000));
        folder.mkdirs();
        Files.write(new File(folder, "limit.csv").toPath(), MASK.getBytes());

        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.SPECTRUM_MASK.toString());
        activity.findViewById(R.id.add_mask).performClick();
        ListView files = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The list shows file names without their .csv ending.
        assertEquals("limit", files.getAdapter().getItem(0));
        files.performItemClick(null, 0, 0);
        assertEquals(2, MainActivity.getCurrentMaskList().size());

        TextView verdict = activity.findViewById(R.id.warm_tv);
        Tap.draw(activity);
        // The -30 dBm carrier lies above the -40 dBm upper line between 99 and 101 MHz, so the
        // trace must fail.
        assertEquals("Fail", verdict.getText().toString());
        // Truncating the file named by the signals property removes every carrier; the wait below
        // then sees only noise, under -60 dBm, at the middle.
        Files.write(Paths.get(System.getProperty(FrontEnd.SIGNALS_PROPERTY)), new byte[0]);
        assertTrue(Launch.runUntil(() -> spectrum.getData()[centre] < -60, 10000));
        Tap.draw(activity);
        assertEquals("Pass", verdict.getText().toString());

        activity.findViewById(R.id.save_mask).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) save.findViewById(R.id.file_name)).setText("copy");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the save finish before the copy is read.
        Tap.idle();
        assertEquals(MASK, new String(Files.readAllBytes(new File(folder, "copy.csv").toPath())));
    }
}
