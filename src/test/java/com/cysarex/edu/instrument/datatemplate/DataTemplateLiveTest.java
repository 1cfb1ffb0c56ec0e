/*
 * Starts the main screen with a 100 MHz, -30 dBm carrier, opens the data template from the intent
 * it sends, and waits for the real-time view to show a peak above -35 dBm. The highest point's
 * index is then turned back into a frequency from the model's centre and span, and compared with
 * the carrier.
 */
package com.cysarex.edu.instrument.datatemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.datatemplate.view.StripLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Launch;

import java.util.Arrays;

/**
 * The data template, opened as the Measure wheel opens it once licensed, shows the main screen's
 * sweeps in its real-time view: the carrier at its frequency and level.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTemplateLiveTest {

    @Test
    public void realTimeViewShowsTheMainScreensSweeps() throws Exception {
        MainActivity main = Launch.start(MainActivity.class, "100 MHz -30\n");
        // The pause gives the main screen's sweeps time to start before the template opens.
        Launch.run(1000);

        main.showDataTemplate();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DataTemplateActivity.class.getName(), opened.getComponent().getClassName());
        DataTemplateActivity template = Robolectric.buildActivity(DataTemplateActivity.class, opened).setup().get();

        StripLineView live = template.findViewById(R.id.sv_real_time);
        assertTrue("the carrier did not reach the real-time view", Launch.runUntil(() -> live.getDataModel() != null
                && Arrays.stream(live.getDataModel().getData()).max().getAsDouble() > -35, 15000));
        SpectrumDataModel shown = live.getDataModel();
        double[] data = shown.getData();
        // The strict comparison keeps the first of several equal maxima.
        int peak = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] > data[peak]) peak = i;
        }
        // n points cover the span edge to edge, so there are n - 1 gaps; for example, a 10 MHz
        // span over 1001 points gives 10 kHz steps, and index 500 maps to centre - 5 MHz + 5 MHz,
        // which is the centre. One step is the tolerance for the comparison.
        double step = shown.getSpan() / (data.length - 1);
        assertEquals(100e6, shown.getCenter() - shown.getSpan() / 2 + peak * step, step);
        assertEquals(-30, data[peak], 1.0);
    }
}
