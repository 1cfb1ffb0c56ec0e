package com.cysarex.edu.instrument.channelscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.ui.ChannelAdapter;
import app.frequency.model.ChannelInfo;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Launch;

import java.util.List;

/**
 * The channel scan, opened as the Measure wheel opens it once licensed, sweeps its channels
 * (500 MHz on, 500 MHz apart, five) on the main screen and shows each channel's level: the
 * carriers at 500 MHz (-30 dBm) and 1500 MHz (-50 dBm) in their channels, the noise in the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScanTest {

    @Test
    public void showsTheLevelOfEachChannel() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, "500 MHz -30\n1500 MHz -50\n");
        Launch.run(1000);

        main.showDataTemplate(ChannelScanActivity.class);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelScanActivity.class.getName(), opened.getComponent().getClassName());
        ChannelScanActivity scan = Robolectric.buildActivity(ChannelScanActivity.class, opened).setup().get();
        List<ChannelInfo> channels = ((ChannelAdapter) ((RecyclerView) scan.findViewById(R.id.channel_list_recy)).getAdapter()).channels;
        assertEquals(5, channels.size());
        assertEquals("500.0MHz", channels.get(0).getFreq());
        assertEquals("2500.0MHz", channels.get(4).getFreq());

        assertTrue("the channels' levels did not come", Launch.runUntil(() -> near(channels.get(0), -30) && near(channels.get(2), -50), 15000));
        assertEquals(500e6, MainActivity.getCurrentSpectrum().getStartFrequency(), 1);
        assertEquals(2500e6, MainActivity.getCurrentSpectrum().getStopFrequency(), 1);
        for (int i : new int[]{1, 3, 4}) {
            assertTrue(channels.get(i).getDbm(), Double.parseDouble(channels.get(i).getDbm()) < -70);
        }
    }

    private static boolean near(ChannelInfo channel, double level) {
        return !channel.getDbm().isEmpty() && Math.abs(Double.parseDouble(channel.getDbm()) - level) < 1;
    }
}
