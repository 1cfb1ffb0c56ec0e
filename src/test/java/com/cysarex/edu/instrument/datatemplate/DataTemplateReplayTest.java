/*
 * Replays a recording through the data template from start to finish. The recorder's own writer
 * creates the recordings, the main screen opens DataTemplateActivity, the picker chooses a
 * recording, and the history strip view plays it back. Robolectric only records started activities
 * and never passes results between separately built ones, so each step takes the next started
 * intent from a shadow, builds that activity from it and hands the picker's result back by hand.
 * The second half reuses the same template, history view and progress bar for a one-sweep
 * recording. It checks that the RBW/VBW auto flags stored with the recording are set again.
 */
package com.cysarex.edu.instrument.datatemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.file.SaveDataUtil;
import app.filesetting.adapter.FileCellAdapter;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.datatemplate.selectfile.SelectFileActivity;
import com.cysarex.edu.instrument.datatemplate.view.StripLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.Launch;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The data template replays a recording picked in its file picker: the recorded sweeps reach the
 * history view in order, and the progress bar ends full.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTemplateReplayTest {

    @Test
    public void replaysAPickedRecording() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, null);
        // Gives the started main screen a second to run before any recording is written.
        Launch.run(1000);

        // a recording of five sweeps 200 ms apart, written by the recorder's own writer
        SaveDataUtil recorder = new SaveDataUtil("SpectrumData", "recording");
        // Writes the settings file before any sweep. The second recording depends on this, because
        // the RBW/VBW flags it restores come from that file.
        recorder.saveSetting();
        long start = 1_700_000_000_000L;
        for (int k = 0; k < 5; k++) {
            double[] trace = new double[1023];
            // Sweep k has a flat level of -90 + k, so the sweeps run from -90 up to -86. The last
            // sweep (k = 4) therefore has -86 at every point except the peak.
            Arrays.fill(trace, -90 + k);
            trace[17] = -30;
            // Timestamps are start + 0, 200, 400, 600 and 800 ms, so the last sweep is stamped
            // start + 800.
            recorder.recordSpectrum(new SpectrumDataModel(start + k * 200, trace));
        }
        File data = new File(new DataPathModel("SpectrumData", "recording").getDataPath());
        // Writing happens in the background, so this polls for up to 5 s until the data file holds
        // one line for each of the five sweeps.
        assertTrue(Launch.runUntil(() -> data.isFile() && lines(data) == 5, 5000));

        main.showDataTemplate();
        DataTemplateActivity template = Robolectric.buildActivity(DataTemplateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        template.findViewById(R.id.btn_select_file).performClick();
        Intent pick = null;
        // Drains every intent the template started and keeps only the picker's. The queue is then
        // empty, so for the second recording the next started intent is the picker itself.
        for (Intent next; (next = shadowOf(template).getNextStartedActivity()) != null; ) {
            // the overlay-permission request of onCreate comes first
            if (next.getComponent() != null && next.getComponent().getClassName().equals(SelectFileActivity.class.getName())) {
                pick = next;
            }
        }
        assertNotNull(pick);
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class, pick).setup().get();
        RecyclerView files = picker.findViewById(R.id.recyclerView);
        // Waits until the single recording is listed and its row has a bound view holder, because
        // until then the holder at position 0 is null.
        assertTrue(Launch.runUntil(() -> files.getAdapter().getItemCount() == 1 && files.findViewHolderForAdapterPosition(0) != null, 5000));
        ((FileCellAdapter.FileCellHolder) files.findViewHolderForAdapterPosition(0)).selectRadio.performClick();
        picker.findViewById(R.id.btn_play).performClick();
        // Play finishes the picker, and the picker leaves its result code and intent on its
        // shadow.
        assertTrue(picker.isFinishing());
        // Passes the picker's result to the template by hand; without this the template would
        // never learn which recording was picked.
        shadowOf(template).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Launch.run(500);

        template.findViewById(R.id.iv_play).performClick();
        StripLineView history = template.findViewById(R.id.sv_play_back);
        // The history view shows the last sweep only after all five have played, so its time start
        // + 800 marks the end of the replay.
        assertTrue("the last sweep was not replayed", Launch.runUntil(() -> history.getDataModel() != null
                && history.getDataModel().getTime() == start + 800, 5000));
        // Index 3 is an ordinary point of the last sweep: -90 + 4 = -86.
        assertEquals(-86.0, history.getDataModel().getData()[3], 0.0);
        assertEquals(-30.0, history.getDataModel().getData()[17], 0.0);
        ProgressBar progress = template.findViewById(R.id.progress);
        // A full bar means progress equals max once the last sweep has played.
        assertEquals(progress.getMax(), progress.getProgress());

        // a recording of one sweep (start == end) made with RBW auto and VBW manual, replayed after
        // both were switched: it plays to the end without a crash and brings both back
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        // These flags are set before the second recording so that its settings file stores RBW
        // auto on and VBW auto off.
        spectrum.setRbwAuto(true);
        spectrum.setVbwAuto(false);
        SaveDataUtil single = new SaveDataUtil("SpectrumData", "single");
        single.saveSetting();
        // Writes a single all-zero sweep at start + 5000, so the recording's start and end times
        // are the same.
        single.recordSpectrum(new SpectrumDataModel(start + 5000, new double[1023]));
        DataPathModel paths = new DataPathModel("SpectrumData", "single");
        // Waits until the settings file is non-empty and the data file holds its one line.
        assertTrue(Launch.runUntil(() -> new File(paths.getSettingPath()).length() > 0 && lines(new File(paths.getDataPath())) == 1, 5000));
        // Switches both flags to the opposite values, so the assertions after the replay can only
        // pass if the replay restores them.
        spectrum.setRbwAuto(false);
        spectrum.setVbwAuto(true);
        template.findViewById(R.id.btn_select_file).performClick();
        Intent again = shadowOf(template).getNextStartedActivity();
        SelectFileActivity picker2 = Robolectric.buildActivity(SelectFileActivity.class, again).setup().get();
        RecyclerView files2 = picker2.findViewById(R.id.recyclerView);
        // Two recordings are listed now, and the test waits for row 1 to be bound.
        assertTrue(Launch.runUntil(() -> files2.getAdapter().getItemCount() == 2 && files2.findViewHolderForAdapterPosition(1) != null, 5000));
        // The test does not fix the order of the rows, so it looks up the row by name.
        int row = picker2.adapter.getItems().get(0).getName().equals("single") ? 0 : 1;
        ((FileCellAdapter.FileCellHolder) files2.findViewHolderForAdapterPosition(row)).selectRadio.performClick();
        picker2.findViewById(R.id.btn_play).performClick();
        shadowOf(template).receiveResult(again, shadowOf(picker2).getResultCode(), shadowOf(picker2).getResultIntent());
        Launch.run(500);
        template.findViewById(R.id.iv_play).performClick();
        // The template and history view are the same as before, so seeing the new time start +
        // 5000 proves the new recording was played.
        assertTrue("the sweep was not replayed", Launch.runUntil(() -> history.getDataModel() != null
                && history.getDataModel().getTime() == start + 5000, 5000));
        assertEquals(progress.getMax(), progress.getProgress());
        assertTrue("RBW auto was not restored", spectrum.isRbwAuto());
        assertFalse("VBW auto was not restored", spectrum.isVbwAuto());
        // Any log entry under the CrashHandler tag that carries a throwable fails the test, with
        // the log message as the failure text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashHandler")) {
            assertNull(item.msg, item.throwable);
        }
    }

    /**
     * Counts the lines of a file. It returns -1 when the file cannot be read, for example before
     * it exists, so the polling conditions stay false instead of throwing.
     */
    private static long lines(File file) {
        try {
            return Files.lines(file.toPath()).count();
        } catch (Exception e) {
            return -1;
        }
    }
}
