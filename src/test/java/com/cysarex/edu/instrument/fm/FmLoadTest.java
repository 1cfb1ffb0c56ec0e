package com.cysarex.edu.instrument.fm;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cysarex.edu.instrument.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.Launch;

/** The FM screen loads its image from the FPGA folder the main screen's first start fills. */
@RunWith(RobolectricTestRunner.class)
public class FmLoadTest {

    @Test
    public void screenGetsPastLoading() throws Exception {
        Launch.start(MainActivity.class, "100 MHz -30\n");
        FMActivity screen = Robolectric.buildActivity(FMActivity.class).setup().get();

        assertTrue(Launch.runUntil(() -> screen.loadingDialog != null && !screen.loadingDialog.isShowing(), 20000));
        assertNotEquals("load fail...", ShadowToast.getTextOfLatestToast());
    }
}
