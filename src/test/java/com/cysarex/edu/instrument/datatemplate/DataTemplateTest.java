package com.cysarex.edu.instrument.datatemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.datatemplate.view.StripLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.frontend.FrontEnd;

import java.time.Duration;

/**
 * Opens the data template from the main screen, as its menu does, and checks that the sweeps the
 * main screen posts while the template is open reach the template's real-time strip view.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTemplateTest {

    private static void pump(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void liveSweepsReachTheRealTimeView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrontEnd.attach(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        pump(20);

        main.showDataTemplate();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(DataTemplateActivity.class.getName(), opened.getComponent().getClassName());
        DataTemplateActivity template = Robolectric.buildActivity(DataTemplateActivity.class, opened).setup().get();

        StripLineView live = template.findViewById(R.id.sv_real_time);
        assertNotNull(live);
        SpectrumDataModel shown = null;
        for (int i = 0; i < 50 && shown == null; i++) {
            pump(1);
            shown = live.getDataModel();
        }
        assertNotNull("no sweep reached the real-time view", shown);
        assertEquals(1023, shown.getData().length);
        assertFalse(Double.isNaN(shown.getData()[511]));
        assertTrue(shown.getTime() > 0);
    }
}
