package com.cysarex.edu.instrument.listscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.ui.ChannelAdapter;
import app.ui.picker.adapter.BackgroundDataAdapter;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.frontend.FrontEnd;

import java.time.Duration;

/**
 * Chooses List Sweep on the main screen's Measure wheel (the message the wheel sends), adds a
 * frequency in the list editor, and checks the list and the sweep range the main screen gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScanFromMeasureTest {

    private static void pump(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void measureChoiceOpensListScanAndAFrequencySetsTheSweep() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrontEnd.attach(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        pump(20);

        Message msg = Message.obtain();
        msg.what = 103;
        Bundle data = new Bundle();
        data.putString("value", Measurement.LIST_SCAN.toString());
        msg.setData(data);
        MainActivity.bottomFragment.handler.handleMessage(msg);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ListScanActivity.class.getName(), opened.getComponent().getClassName());
        ListScanActivity scan = Robolectric.buildActivity(ListScanActivity.class, opened).setup().get();
        pump(2);

        RecyclerView bottom = scan.findViewById(R.id.recycler_view_bottom);
        TextView edit = ((BackgroundDataAdapter.BackgroundDataViewHolder) bottom.findViewHolderForAdapterPosition(0)).getTextView();
        assertEquals(scan.getString(R.string.list_scan_edit), edit.getText().toString());
        edit.performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.btn_add).performClick();
        editor.findViewById(R.id.btn_ok).performClick();
        pump(15);

        RecyclerView list = scan.findViewById(R.id.channel_list_recy);
        ChannelAdapter channels = (ChannelAdapter) list.getAdapter();
        assertEquals(1, channels.getItemCount());
        assertEquals("1000.0 MHz", channels.channels.get(0).getFreq());
        // the scan sets the stop frequency a second after the start frequency
        for (int i = 0; i < 50 && MainActivity.getCurrentSpectrum().getStopFrequency() != 1250e6; i++) {
            pump(1);
        }
        assertEquals(750e6, MainActivity.getCurrentSpectrum().getStartFrequency(), 1);
        assertEquals(1250e6, MainActivity.getCurrentSpectrum().getStopFrequency(), 1);
    }
}
