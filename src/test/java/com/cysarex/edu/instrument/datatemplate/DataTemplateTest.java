package com.cysarex.edu.instrument.datatemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.datatemplate.selectfile.SelectFileActivity;
import com.cysarex.edu.instrument.datatemplate.view.StripLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.frontend.FrontEnd;

import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;

/**
 * Opens the data template from the main screen, as its menu does: the sweeps the main screen posts
 * reach the real-time view, and a recording picked from storage is replayed into the history view.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTemplateTest {

    private static void pump(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void showsLiveSweepsAndReplaysARecording() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrontEnd.attach(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        pump(20);

        main.showDataTemplate();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(DataTemplateActivity.class.getName(), opened.getComponent().getClassName());
        DataTemplateActivity template = Robolectric.buildActivity(DataTemplateActivity.class, opened).setup().get();

        // live: the main screen's sweeps
        StripLineView live = template.findViewById(R.id.sv_real_time);
        SpectrumDataModel shown = null;
        for (int i = 0; i < 50 && shown == null; i++) {
            pump(1);
            shown = live.getDataModel();
        }
        assertNotNull("no sweep reached the real-time view", shown);
        assertEquals(1023, shown.getData().length);
        assertFalse(Double.isNaN(shown.getData()[511]));

        // replay: a recording of five sweeps, 200 ms apart, as the recorder writes it
        String name = "recording";
        DataPathModel paths = new DataPathModel("SpectrumData", name);
        long start = 1_700_000_000_000L;
        try (FileWriter data = new FileWriter(paths.getDataPath())) {
            for (int k = 0; k < 5; k++) {
                double[] trace = new double[1023];
                Arrays.fill(trace, -90 + k);
                data.write(new SpectrumDataModel(start + k * 200, trace) + "\n");
            }
        }
        try (FileWriter time = new FileWriter(paths.getTimePath())) {
            time.write(new SaveTimeRangBean(start, start + 800) + "\n");
        }
        template.findViewById(R.id.btn_select_file).performClick();
        Intent pick = null;
        for (Intent next; (next = shadowOf(template).getNextStartedActivity()) != null; ) {
            // the overlay-permission request of onCreate comes first
            if (next.getComponent() != null && next.getComponent().getClassName().equals(SelectFileActivity.class.getName())) {
                pick = next;
            }
        }
        assertNotNull(pick);
        shadowOf(template).receiveResult(pick, 10, new Intent().putExtra("name", name));
        pump(5);
        template.findViewById(R.id.iv_play).performClick();

        StripLineView history = template.findViewById(R.id.sv_play_back);
        SpectrumDataModel replayed = null;
        for (int i = 0; i < 40 && (replayed == null || replayed.getTime() != start + 800); i++) {
            pump(1);
            replayed = history.getDataModel();
        }
        assertNotNull("nothing was replayed", replayed);
        assertEquals(start + 800, replayed.getTime());
        assertEquals(-86.0, replayed.getData()[3], 0.0);
        // the progress bar follows the replayed frame's place in the recorded time range
        android.widget.ProgressBar progress = template.findViewById(R.id.progress);
        assertEquals(progress.getMax(), progress.getProgress());
    }
}
