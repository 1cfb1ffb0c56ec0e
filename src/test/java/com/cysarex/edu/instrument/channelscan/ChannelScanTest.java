package com.cysarex.edu.instrument.channelscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.ui.ChannelAdapter;
import app.frequency.model.ChannelInfo;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Launch;
import start.Tap;

import java.util.List;

/**
 * The channel scan, opened as the Measure wheel opens it once licensed, sweeps its channels
 * (500 MHz on, 500 MHz apart, five) on the main screen and shows each channel's level: the
 * carriers at 500 MHz (-30 dBm) and 1500 MHz (-50 dBm) in their channels, the noise in the others.
 * Its five bottom buttons stand side by side; the channel count taken with its shown value keeps
 * the five channels, 3 leaves three.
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

        RecyclerView bar = scan.findViewById(R.id.recycler_view_bottom);
        assertEquals(5, bar.getChildCount()); // the bottom buttons stand side by side
        for (String count : new String[]{null, "3"}) {
            bar.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.parameter).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (count != null) {
                ((EditText) dialog.findViewById(R.id.edittext)).setText(count);
            }
            dialog.findViewById(R.id.ok_btn).performClick();
            Tap.idle();
            assertEquals(count == null ? 5 : 3, channels.size());
        }
    }

    private static boolean near(ChannelInfo channel, double level) {
        return !channel.getDbm().isEmpty() && Math.abs(Double.parseDouble(channel.getDbm()) - level) < 1;
    }
}
