package com.cysarex.edu.instrument.channelscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.ui.ChannelAdapter;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.frontend.FrontEnd;

import java.time.Duration;

/**
 * Chooses Channel Scan on the main screen's Measure wheel (the message the wheel sends): the scan
 * lays out its channels, sets the main screen's sweep over them, and shows the level the main
 * screen's sweeps give each channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScanFromMeasureTest {

    private static void pump(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void measureChoiceOpensChannelScanOnTheMainSweep() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrontEnd.attach(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        pump(20);

        Message msg = Message.obtain();
        msg.what = 103;
        Bundle data = new Bundle();
        data.putString("value", Measurement.CHANNEL_SCAN.toString());
        msg.setData(data);
        MainActivity.bottomFragment.handler.handleMessage(msg);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ChannelScanActivity.class.getName(), opened.getComponent().getClassName());
        ChannelScanActivity scan = Robolectric.buildActivity(ChannelScanActivity.class, opened).setup().get();
        pump(15);

        ChannelAdapter channels = (ChannelAdapter) ((RecyclerView) scan.findViewById(R.id.channel_list_recy)).getAdapter();
        assertEquals(5, channels.getItemCount());
        assertEquals("500.0MHz", channels.channels.get(0).getFreq());
        assertEquals("2500.0MHz", channels.channels.get(4).getFreq());
        // the scan sets the stop frequency a second after the start frequency
        for (int i = 0; i < 50 && MainActivity.getCurrentSpectrum().getStopFrequency() != 2500e6; i++) {
            pump(1);
        }
        assertEquals(500e6, MainActivity.getCurrentSpectrum().getStartFrequency(), 1);
        assertEquals(2500e6, MainActivity.getCurrentSpectrum().getStopFrequency(), 1);

        for (int i = 0; i < 50 && channels.channels.get(0).getDbm().isEmpty(); i++) {
            pump(1);
        }
        assertFalse("no sweep reached the channels", channels.channels.get(0).getDbm().isEmpty());
    }
}
