/*
 * Records the main screen's sweeps in the background. A single 100 MHz, -30 dBm carrier feeds the
 * main screen, and the data template's save dialog names the recording "rec1". Robolectric only
 * queues the started service, so the test builds RecordDataService from that intent. It then waits
 * for sweeps in the data file and stops the recording through the service's floating view and its
 * confirmation dialog. The checks cover the shared SaveDataUserConfig.INSTANCE start flag, that no
 * lines are added after the stop, the peak of every sweep, the time range file against the first
 * and last sweep times, and a non-empty settings file.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.DataTemplateActivity;
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import start.Launch;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The data template's save button starts the background recording of the main screen's sweeps
 * under the name given; the recording's floating button stops it, and the recording holds the
 * carrier (100 MHz, -30 dBm) in each sweep and its time range.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRecordingTest {

    @Test
    public void recordsTheSweepsUntilStopped() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, "100 MHz -30\n");
        Launch.run(1000);
        main.showDataTemplate();
        DataTemplateActivity template = Robolectric.buildActivity(DataTemplateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        View save = template.findViewById(R.id.action_btn_save);
        save.performClick();
        Dialog plan = ShadowDialog.getLatestDialog();
        ((EditText) plan.findViewById(R.id.et_file_name)).setText("rec1");
        plan.findViewById(R.id.btn_ensure).performClick();
        // The flag is already set when ensure is clicked, before the service has run.
        assertTrue(SaveDataUserConfig.INSTANCE.isStartSave());
        Intent started = shadowOf(template).getNextStartedService();
        assertEquals(RecordDataService.class.getName(), started.getComponent().getClassName());
        // Creates the service from the queued intent and delivers one start command with flags 0
        // and start id 1.
        RecordDataService service = Robolectric.buildService(RecordDataService.class, started).create().startCommand(0, 1).get();

        DataPathModel paths = new DataPathModel("SpectrumData", "rec1");
        File data = new File(paths.getDataPath());
        // Allows up to 15 s for at least four sweeps to reach the data file.
        assertTrue(Launch.runUntil(() -> data.isFile() && lines(data).size() >= 4, 15000));

        // the floating button asks, then stops
        ((View) ReflectionHelpers.getField(service, "floatView")).performClick();
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.run(1000);
        assertFalse(SaveDataUserConfig.INSTANCE.isStartSave());
        // The save button becomes visible again once the recording has stopped.
        assertEquals(View.VISIBLE, save.getVisibility());

        List<String> sweeps = lines(data);
        Launch.run(1000);
        // The line count is taken again after another second; an equal count shows that the writer
        // stopped.
        assertEquals("recorded after the stop", sweeps.size(), lines(data).size());
        SpectrumDataModel first = SpectrumDataModel.toModel(sweeps.get(0));
        SpectrumDataModel last = SpectrumDataModel.toModel(sweeps.get(sweeps.size() - 1));
        for (String line : sweeps) {
            SpectrumDataModel sweep = SpectrumDataModel.toModel(line);
            // Uses a strict comparison, so the first index holding the highest level wins when
            // levels tie.
            int peak = 0;
            for (int i = 0; i < sweep.getData().length; i++) {
                if (sweep.getData()[i] > sweep.getData()[peak]) peak = i;
            }
            // Worked number: 100e6 / 6e9 × 1022 ≈ 17.03, which rounds to index 17.
            assertEquals(17, peak); // 100 MHz of 0..6 GHz in 1023 points
            // The peak must be within 1 dB of the carrier's -30.
            assertEquals(-30, sweep.getData()[peak], 1);
        }
        // The time file's first line holds the recording's start and end.
        SaveTimeRangBean range = SaveTimeRangBean.Companion.toModel(lines(new File(paths.getTimePath())).get(0));
        assertEquals(first.getTime(), range.getStartTime());
        assertEquals(last.getTime(), range.getEndTime());
        assertTrue(new File(paths.getSettingPath()).length() > 0);
    }

    /**
     * Returns an empty list when the file cannot be read, so polling does not throw before the
     * file exists.
     */
    private static List<String> lines(File file) {
        try {
            return Files.readAllLines(file.toPath());
        } catch (Exception e) {
            return List.of();
        }
    }
}
