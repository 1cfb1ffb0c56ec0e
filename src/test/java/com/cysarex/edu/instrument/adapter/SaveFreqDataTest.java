/*
 * Opens the settings, builds the save dialog through SettingAdapter, picks its item 3, enters
 * freq1 in the name prompt that follows and confirms. The test then waits for a toast naming the
 * file before reading the CSV back.
 */
package com.cysarex.edu.instrument.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import start.Launch;

/** Settings → Save → Save freq data (.csv): the sweep is written to SpecAn2/Save, one line a point. */
@RunWith(RobolectricTestRunner.class)
public class SaveFreqDataTest {

    @Test
    public void freqDataIsSavedAsCsv() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        Launch.runUntil(() -> MainActivity.getCurrentSpectrum().getData()[0] != 0, 15000);

        activity.findViewById(R.id.systemSetting).performClick();
        // createSaveDialog is static and returns the dialog unshown; it is shown here so that its
        // shadow can click an item.
        AlertDialog save = (AlertDialog) SettingAdapter.createSaveDialog();
        save.show();
        shadowOf(save).clickOnItem(3);
        // The latest dialog is the name prompt that item 3 opened.
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("freq1");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File csv = new File(Environment.getExternalStorageDirectory(), "SpecAn2/Save/freq1.csv");
        // The toast is the signal that the file is finished; String.valueOf turns a missing toast
        // into "null" rather than throwing, and the failure message shows whatever toast text was
        // last seen.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                Launch.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("freq1.csv"), 5000));
        assertTrue(ShadowToast.getTextOfLatestToast(), csv.isFile());
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals("Freq(Hz),Power(dBm)", lines.get(0));
        // One header line plus one line per sweep point; with 1001 points, for example, the file
        // has 1002 lines.
        assertEquals(MainActivity.getCurrentSpectrum().getSweepPoint() + 1, lines.size());
    }
}
