package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calnolor.spectrumer.TrigMode;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.frontend.FrontEnd;
import start.Launch;
import start.Tap;

/**
 * Video trigger chosen on the Trig wheel: refused outside zero span; at zero span the device gets
 * the video source (register 0x10, bits 3..5 = 1) and the trigger level (register 0x11, full
 * scale 0x7FFFFF at 0 dB), and the edge chosen on the screen (bit 2).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTriggerTest {

    @Test
    public void videoTriggerReachesTheDeviceAtZeroSpanOnly() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, null);
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        String video = activity.getString(R.string.TRIG_VIDEO);
        int[] regs = ReflectionHelpers.getField(FrontEnd.get(), "regs");

        Tap.wheel(activity, R.id.paraHorListview, 7, video);
        assertEquals(activity.getString(R.string.set_span_to_0_before_trigger), ShadowToast.getTextOfLatestToast());
        assertEquals(TrigMode.TRIG_FREE, spectrum.getTrigMode());
        assertEquals(0, (regs[0x10] >> 3) & 7);

        spectrum.setCenterFrequency(100e6);
        spectrum.setSpan(0);
        Tap.wheel(activity, R.id.paraHorListview, 7, video);
        assertEquals(TrigMode.TRIG_VIDEO, spectrum.getTrigMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_trigger).getVisibility());
        assertTrue(Launch.runUntil(() -> ((regs[0x10] >> 3) & 7) == 1, 5000));
        assertTrue((regs[0x10] & 4) != 0);
        // the level: REF 0 dBm less 5 divisions of 10 dB, in ADC counts at the 5 dB gain set for REF 0 dBm
        assertEquals(-50 + 5, 20 * Math.log10(regs[0x11] / (double) 0x7FFFFF), 0.1);

        Launch.run(1000);
        activity.findViewById(R.id.negative_trigger).performClick();
        assertTrue(Launch.runUntil(() -> (regs[0x10] & 4) == 0, 5000));
        assertEquals(1, (regs[0x10] >> 3) & 7);
    }
}
