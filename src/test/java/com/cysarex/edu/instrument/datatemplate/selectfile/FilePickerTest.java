package com.cysarex.edu.instrument.datatemplate.selectfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.filesetting.ShowSettingDialog;
import app.filesetting.adapter.FileCellAdapter;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel;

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
import java.util.stream.Collectors;

/**
 * The data template's file picker renames a recording (its data, settings and time files) from
 * the settings view a long press opens, and deletes one from its row's delete icon.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    @Test
    public void renamesAndDeletesRecordings() throws Exception {
        Launch.prepare(null);
        // The contents are plain text, so the assertions can check that each file's content moves
        // with a rename.
        record("a", "b");
        // as the data template opens it
        Intent intent = new Intent().setClassName("com.cysarex.edu.instrument.activity", SelectFileActivity.class.getName())
                .putExtra("name", "a").putExtra("title", "Spectrum template").putExtra("fileDir", "SpectrumData");
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits for both names and for row 1 to be bound; a holder that is not bound is null.
        assertTrue(Launch.runUntil(() -> names(picker).size() == 2 && list.findViewHolderForAdapterPosition(1) != null, 5000));

        // rename a to c
        holder(list, names(picker).indexOf("a")).nameTextView.performLongClick();
        ShowSettingDialog settings = (ShowSettingDialog) ShadowDialog.getLatestDialog();
        settings.editIV.performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("c");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings dialog is closed before waiting for the list to show the new name.
        settings.dismiss();
        assertTrue(Launch.runUntil(() -> names(picker).contains("c"), 5000));
        DataPathModel c = new DataPathModel("SpectrumData", "c");
        // Each of the three files now sits under c with a's content, and the data file under a is
        // gone.
        assertEquals("sweeps of a", new String(Files.readAllBytes(new File(c.getDataPath()).toPath())));
        assertEquals("settings of a", new String(Files.readAllBytes(new File(c.getSettingPath()).toPath())));
        assertEquals("range of a", new String(Files.readAllBytes(new File(c.getTimePath()).toPath())));
        assertFalse(new File(new DataPathModel("SpectrumData", "a").getDataPath()).exists());

        // delete b
        Launch.run(200);
        holder(list, names(picker).indexOf("b")).deleteIcon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.run(200);
        assertEquals(List.of("c"), names(picker));
        DataPathModel b = new DataPathModel("SpectrumData", "b");
        // Passes only if none of b's three files remain.
        assertFalse(new File(b.getDataPath()).exists() || new File(b.getSettingPath()).exists() || new File(b.getTimePath()).exists());

        // with three recordings, delete the first row, then long-press the last
        record("d", "e");
        SelectFileActivity again = Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
        RecyclerView rows = again.findViewById(R.id.recyclerView);
        assertTrue(Launch.runUntil(() -> names(again).size() == 3 && rows.findViewHolderForAdapterPosition(2) != null, 5000));
        // The name at position 2 is read before the delete, because deleting row 0 moves that
        // recording up to position 1.
        String last = names(again).get(2);
        holder(rows, 0).deleteIcon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.run(200);
        // A long press on position 1 must open the settings for that same recording, which shows
        // that row positions follow the removal.
        holder(rows, 1).nameTextView.performLongClick();
        assertEquals(last, ((ShowSettingDialog) ShadowDialog.getLatestDialog()).fileName);
    }

    /**
     * Writes all three files for each name, so a rename or delete has every file to act on.
     */
    private static void record(String... names) throws Exception {
        for (String name : names) {
            DataPathModel paths = new DataPathModel("SpectrumData", name);
            Files.write(new File(paths.getDataPath()).toPath(), ("sweeps of " + name).getBytes());
            Files.write(new File(paths.getSettingPath()).toPath(), ("settings of " + name).getBytes());
            Files.write(new File(paths.getTimePath()).toPath(), ("range of " + name).getBytes());
        }
    }

    /**
     * Returns the names in the adapter's current order.
     */
    private static List<String> names(SelectFileActivity picker) {
        return picker.adapter.getItems().stream().map(file -> file.getName()).collect(Collectors.toList());
    }

    /**
     * Returns null for a position whose row is not bound yet.
     */
    private static FileCellAdapter.FileCellHolder holder(RecyclerView list, int position) {
        return (FileCellAdapter.FileCellHolder) list.findViewHolderForAdapterPosition(position);
    }
}
