/*
 * Launches against carriers at 100 MHz and 433.92 MHz and opens the list scan through
 * showDataTemplate. Robolectric only records the start, so the test builds ListScanActivity from
 * that recorded intent. The first entry of the bottom list opens the list editor. There three rows
 * are added through the centre-frequency dialog, saved after a confirmation, and accepted with OK.
 * The test then checks the saved file, the order of the scanned channels, and the level each one
 * reports.
 */
package com.cysarex.edu.instrument.listscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.ui.ChannelAdapter;
import app.frequency.dialog.FrequencyInputDialog;
import app.frequency.model.ChannelInfo;
import app.ui.picker.adapter.BackgroundDataAdapter;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import start.Launch;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The list scan, opened as the Measure wheel opens it once licensed: frequencies added in its list
 * editor are saved to SpecAn2/ListScan and scanned on the main screen, each with its level.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScanTest {

    @Test
    public void editsSavesAndScansAList() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, "100 MHz -30\n433.92 MHz -50\n");
        Launch.run(1000);

        main.showDataTemplate(ListScanActivity.class);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ListScanActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the recorded intent gives the scan screen whatever extras the main screen
        // put in it.
        ListScanActivity scan = Robolectric.buildActivity(ListScanActivity.class, opened).setup().get();

        RecyclerView bottom = scan.findViewById(R.id.recycler_view_bottom);
        ((BackgroundDataAdapter.BackgroundDataViewHolder) bottom.findViewHolderForAdapterPosition(0)).getTextView().performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        // Frequencies are given in MHz and deliberately out of order, so the later checks show the
        // sorting.
        for (String mhz : new String[]{"433.92", "100", "300"}) {
            editor.findViewById(R.id.btn_add).performClick();
            // The centre-frequency dialog opens after the add, so running 300 ms lets it exist
            // before getLatestDialog picks it up.
            Launch.run(300); // the new row's centre frequency is asked for
            FrequencyInputDialog centre = (FrequencyInputDialog) ShadowDialog.getLatestDialog();
            centre.valueEdit.setText(mhz);
            centre.findViewById(R.id.freqEnter).performClick();
        }
        editor.findViewById(R.id.btn_save).performClick();
        // Saving asks for confirmation, and nothing is written until the positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.run(200);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SpecAn2/ListScan").listFiles();
        assertTrue("the list was not saved", saved != null && saved.length == 1);
        String list = new String(Files.readAllBytes(saved[0].toPath()));
        // Whole values are stored with a decimal, as "100.0". Checking with contains keeps the
        // test independent of row order.
        assertTrue(list, list.contains("433.92") && list.contains("100.0") && list.contains("300.0"));
        editor.findViewById(R.id.btn_ok).performClick();

        // Channels are read straight from the adapter's list, which keeps updating as levels
        // arrive.
        List<ChannelInfo> channels = ((ChannelAdapter) ((RecyclerView) scan.findViewById(R.id.channel_list_recy)).getAdapter()).channels;
        assertEquals(3, channels.size());
        // The channels come out sorted ascending: 100, 300, 433.92.
        assertEquals("100.0 MHz", channels.get(0).getFreq());
        assertEquals("300.0 MHz", channels.get(1).getFreq());
        assertEquals("433.92 MHz", channels.get(2).getFreq());
        // Each threshold sits 3 dB under the carrier's level. An empty reading counts as -1000, so
        // the wait cannot pass before levels arrive.
        assertTrue("the listed frequencies' levels did not come", Launch.runUntil(() -> level(channels.get(0)) > -33 && level(channels.get(2)) > -53, 15000));
        assertEquals(-30, level(channels.get(0)), 1);
        // Nothing transmits at 300 MHz, so that channel shows only noise.
        assertTrue(level(channels.get(1)) < -70);
        assertEquals(-50, level(channels.get(2)), 1);
    }

    private static double level(ChannelInfo channel) {
        // An empty dBm string, meaning no level yet, maps to -1000, below every threshold used
        // here.
        return channel.getDbm().isEmpty() ? -1000 : Double.parseDouble(channel.getDbm());
    }
}
