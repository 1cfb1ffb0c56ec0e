/*
 * Records three flat -90 dBm sweeps as a background through SaveDataUtil, opens the data template
 * and hands it that recording as the file picker's result. Background detection is then started
 * from the bottom bar at the ruler's value. The live sweeps carry a -30 dBm carrier, which must be
 * the only new signal found, at index 17 give or take two. A long press exports the listed
 * signals, and the resulting xlsx is read with Apache POI to find the carrier's row.
 */
package com.cysarex.edu.instrument.datatemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import app.file.SaveDataUtil;
import app.ui.picker.adapter.BackgroundDataAdapter;
import app.ui.ruler.RulerDialog;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.datatemplate.view.StripLineView;

import d.h.a.a.i.peak.model.FrequencyPoint;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import start.Launch;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The data template's background detection: against a recording of the noise floor, the carrier
 * of the live sweeps (100 MHz, -30 dBm) is found as an abnormal signal, and exporting it writes an
 * Excel sheet with its frequency and levels under SpecAn2/AbnormalFrequencyExcel.
 */
@RunWith(RobolectricTestRunner.class)
public class AbnormalSignalTest {

    @Test
    public void findsTheNewCarrierAndExportsIt() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, "100 MHz -30\n");
        Launch.run(1000);

        // the background: three sweeps of the bare noise floor, written by the recorder's writer
        SaveDataUtil recorder = new SaveDataUtil("SpectrumData", "background");
        recorder.saveSetting();
        // A fixed base time plus k * 200 gives the three sweeps strictly increasing times, 200
        // apart.
        long start = 1_700_000_000_000L;
        for (int k = 0; k < 3; k++) {
            // Each recorded sweep has 1023 points at -90 dBm, 60 dB below the carrier.
            double[] trace = new double[1023];
            Arrays.fill(trace, -90);
            recorder.recordSpectrum(new SpectrumDataModel(start + k * 200, trace));
        }
        File data = new File(new DataPathModel("SpectrumData", "background").getDataPath());
        // The recorder may write in the background, so the test polls until the data file exists
        // and is not empty.
        assertTrue(Launch.runUntil(() -> data.isFile() && data.length() > 0, 5000));

        main.showDataTemplate();
        DataTemplateActivity template = Robolectric.buildActivity(DataTemplateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the file picker's answer to the select-file button
        template.findViewById(R.id.btn_select_file).performClick();
        // Every intent the button started is drained; those without a component are implicit
        // requests such as the overlay permission, and the last explicit one is kept as the
        // picker.
        Intent pick = null;
        for (Intent next; (next = shadowOf(template).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) pick = next; // not the overlay-permission request
        }
        // The result carries the name background, the same name under which the recording was
        // stored above.
        shadowOf(template).receiveResult(pick, 10, new Intent().putExtra("name", "background"));
        StripLineView history = template.findViewById(R.id.sv_play_back);
        // A setting bean on the playback view shows that the recording was loaded.
        assertTrue(Launch.runUntil(() -> history.getSettingBean() != null, 5000));

        // "background spectrum signal detection" at the ruler's level (10 dB above the background)
        RecyclerView bottom = template.findViewById(R.id.recycler_view_bottom);
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the list is scrolled and given time to lay out first.
        bottom.scrollToPosition(3);
        Launch.run(200);
        ((BackgroundDataAdapter.BackgroundDataViewHolder) bottom.findViewHolderForAdapterPosition(3)).getTextView().performClick();
        RulerDialog ruler = (RulerDialog) ShadowDialog.getLatestDialog();
        // The ruler is confirmed without any change.
        ruler.okButton.performClick();

        StripLineView live = template.findViewById(R.id.sv_real_time);
        assertTrue("the carrier was not found", Launch.runUntil(() -> carrier(live) != null, 15000));
        // The list is copied because live sweeps keep changing it; every point must lie within two
        // indices of the carrier, so no noise is reported as a signal.
        for (FrequencyPoint point : new ArrayList<>(live.getNewSignalPoints())) {
            assertTrue("noise taken for a signal at " + point.getIndex(), Math.abs(point.getIndex() - 17) <= 2);
        }

        // a long press on the listed signals offers the export
        live.getUnusualSignalLongPressListener().onLongPress();
        // Confirming the prompt starts the export.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File excel = new File(Environment.getExternalStorageDirectory(), "SpecAn2/AbnormalFrequencyExcel");
        // The helper lists every xlsx under the folder; exactly one non-empty file must appear,
        // and the pause that follows gives the export more time before POI opens it.
        assertTrue("no sheet written", Launch.runUntil(() -> sheets(excel).size() == 1 && sheets(excel).get(0).length() > 0, 10000));
        Launch.run(500);
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(sheets(excel).get(0)))) {
            Row row = null;
            // Row 0 is skipped as the header; a level above -31 dBm in column 4 picks out the
            // carrier's row, and the last such row wins.
            for (Row r : book.getSheetAt(0)) {
                if (r.getRowNum() > 0 && r.getCell(4).getNumericCellValue() > -31) row = r;
            }
            // Column 0 holds text such as a number followed by MHz, parsed after removing the unit
            // and allowed 6 MHz either way; column 2 must equal the -90 dBm background exactly.
            assertEquals(100, Double.parseDouble(row.getCell(0).getStringCellValue().replace("MHz", "")), 6);
            assertEquals(-90, row.getCell(2).getNumericCellValue(), 0);
            assertEquals(-30, row.getCell(4).getNumericCellValue(), 1);
        }
    }

    /**
     * Returns null while the view has no points yet. Otherwise it returns the point at index 17
     * whose power is within 1 dB of -30, searching a copy because the list changes while sweeps
     * arrive.
     */
    private static FrequencyPoint carrier(StripLineView live) {
        List<FrequencyPoint> points = live.getNewSignalPoints();
        if (points == null) return null;
        for (FrequencyPoint point : new ArrayList<>(points)) {
            if (point.getIndex() == 17 && Math.abs(point.getPower() + 30) < 1) return point;
        }
        return null;
    }

    /**
     * Walks the folder recursively; while the folder does not exist, Files.walk throws and an
     * empty list comes back, so polling can start before the export has made the folder.
     */
    private static List<File> sheets(File dir) {
        try {
            return Files.walk(dir.toPath()).map(p -> p.toFile()).filter(f -> f.getName().endsWith(".xlsx")).collect(Collectors.toList());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
