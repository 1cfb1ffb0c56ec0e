package com.cysarex.edu.instrument.datatemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.file.SaveDataUtil;
import app.filesetting.adapter.FileCellAdapter;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.datatemplate.selectfile.SelectFileActivity;
import com.cysarex.edu.instrument.datatemplate.view.StripLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Launch.run(1000);

        // a recording of five sweeps 200 ms apart, written by the recorder's own writer
        SaveDataUtil recorder = new SaveDataUtil("SpectrumData", "recording");
        recorder.saveSetting();
        long start = 1_700_000_000_000L;
        for (int k = 0; k < 5; k++) {
            double[] trace = new double[1023];
            Arrays.fill(trace, -90 + k);
            trace[17] = -30;
            recorder.recordSpectrum(new SpectrumDataModel(start + k * 200, trace));
        }
        File data = new File(new DataPathModel("SpectrumData", "recording").getDataPath());
        assertTrue(Launch.runUntil(() -> data.isFile() && lines(data) == 5, 5000));

        main.showDataTemplate();
        DataTemplateActivity template = Robolectric.buildActivity(DataTemplateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        template.findViewById(R.id.btn_select_file).performClick();
        Intent pick = null;
        for (Intent next; (next = shadowOf(template).getNextStartedActivity()) != null; ) {
            // the overlay-permission request of onCreate comes first
            if (next.getComponent() != null && next.getComponent().getClassName().equals(SelectFileActivity.class.getName())) {
                pick = next;
            }
        }
        assertNotNull(pick);
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class, pick).setup().get();
        RecyclerView files = picker.findViewById(R.id.recyclerView);
        assertTrue(Launch.runUntil(() -> files.getAdapter().getItemCount() == 1 && files.findViewHolderForAdapterPosition(0) != null, 5000));
        ((FileCellAdapter.FileCellHolder) files.findViewHolderForAdapterPosition(0)).selectRadio.performClick();
        picker.findViewById(R.id.btn_play).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(template).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Launch.run(500);

        template.findViewById(R.id.iv_play).performClick();
        StripLineView history = template.findViewById(R.id.sv_play_back);
        assertTrue("the last sweep was not replayed", Launch.runUntil(() -> history.getDataModel() != null
                && history.getDataModel().getTime() == start + 800, 5000));
        assertEquals(-86.0, history.getDataModel().getData()[3], 0.0);
        assertEquals(-30.0, history.getDataModel().getData()[17], 0.0);
        ProgressBar progress = template.findViewById(R.id.progress);
        assertEquals(progress.getMax(), progress.getProgress());
    }

    private static long lines(File file) {
        try {
            return Files.lines(file.toPath()).count();
        } catch (Exception e) {
            return -1;
        }
    }
}
