package com.cysarex.edu.instrument.listscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.file.StorageUtil;
import app.ui.picker.adapter.BackgroundDataAdapter.BackgroundDataViewHolder;
import start.Launch;

/** List scan (licensed: its screen opened directly): a new user's first list saved from Edit is in SpecAn2/ListScan. */
@RunWith(RobolectricTestRunner.class)
public class ListScanSaveTest {

    @Test
    public void firstSavedListIsKept() throws Exception {
        Launch.start(MainActivity.class, "100 MHz -30\n");
        ListScanActivity scan = Robolectric.buildActivity(ListScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView bottom = scan.findViewById(R.id.recycler_view_bottom);
        ((BackgroundDataViewHolder) bottom.findViewHolderForAdapterPosition(0)).getTextView().performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.btn_add).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        List<File> lists = StorageUtil.listFiles("ListScan");
        assertEquals(1, lists.size());
        String saved = new String(Files.readAllBytes(lists.get(0).toPath()));
        assertTrue(saved, saved.contains("1000.0"));
    }
}
