package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.util.MarkerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.frontend.FrontEnd;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The main screen's peak search puts the active marker on the strongest carrier the device sees. */
@RunWith(RobolectricTestRunner.class)
public class PeakSearchTest {

    @Test
    public void peakSearchPutsAMarkerOnTheStrongestCarrier() throws Exception {
        File list = File.createTempFile("signals", ".txt");
        list.deleteOnExit();
        Files.write(list.toPath(), "100 MHz -30\n433.92 MHz -50\n".getBytes());
        System.setProperty(FrontEnd.SIGNALS_PROPERTY, list.getPath());
        FrontEnd.attach(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        double[] sweep = MainActivity.getCurrentSpectrum().getData();
        // until a sweep holds the carrier (the levels start at 0 before the first sweep)
        for (int i = 0; i < 150 && Arrays.stream(sweep).noneMatch(level -> level > -40 && level < -20); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // a frame of the screen: the trace view takes the current spectrum when it draws
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        activity.peakSearch();

        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        MarkerBean marker = MarkerUtil.getActiveMarker(spectrum.getCurrentMarkerList());
        double step = spectrum.getSpan() / (spectrum.getSweepPoint() - 1);
        assertEquals(100e6, marker.getFrequency(), step);
        assertEquals(-30, marker.getRefValue(), 1.0);
    }
}
