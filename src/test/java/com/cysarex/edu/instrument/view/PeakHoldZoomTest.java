/*
 * Checks that a held maximum outlasts its carrier and a zoom. A -30 dBm carrier at 100 MHz in a 10
 * MHz span is measured under PEAKHOLD_ZOOM, which must show the Hold switch. Once the max trace
 * reaches the carrier, the signal list is emptied, live data falls to the floor, and Hold is
 * clicked. After recentring at 100.5 MHz with a 2 MHz span, the view draws onto a Canvas whose
 * drawLine keeps the highest trace1Paint point. That point is mapped back to frequency and level.
 */
package com.cysarex.edu.instrument.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.CompoundButton;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.frontend.FrontEnd;
import start.Launch;
import start.Tap;

/**
 * Peak hold zoom chosen on the Measure wheel: the max hold of a carrier that has since gone,
 * held with the Hold switch, is drawn at its frequency and level in a narrower span off its centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PeakHoldZoomTest {

    @Test
    public void heldPeakIsDrawnInTheZoomedSpan() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        spectrum.setCenterFrequency(100e6, 10e6);
        // The mid-sweep index, which is the 100 MHz point while the span is centred there.
        int centre = spectrum.getSweepPoint() / 2;
        assertTrue(Launch.runUntil(() -> spectrum.getData()[centre] > -35, 10000));

        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.PEAKHOLD_ZOOM.toString());
        CompoundButton hold = activity.findViewById(R.id.max_hold_btn);
        assertEquals(View.VISIBLE, hold.getVisibility());
        assertTrue(Launch.runUntil(() -> spectrum.maxData[centre] > -35, 10000));
        Tap.draw(activity);
        // the carrier goes off the air; its peak stays held
        Files.write(Paths.get(System.getProperty(FrontEnd.SIGNALS_PROPERTY)), new byte[0]);
        // Live data at the centre must drop below -60 dBm, showing that the emptied signal list
        // has reached the sweeps.
        assertTrue(Launch.runUntil(() -> spectrum.getData()[centre] < -60, 10000));
        Tap.draw(activity);
        hold.performClick();

        // The new window runs from 99.5 to 101.5 MHz. The held 100 MHz peak now sits a quarter of
        // the way across instead of mid-screen.
        spectrum.setCenterFrequency(100.5e6, 2e6);
        Launch.run(1000);
        CanvasView view = activity.findViewById(R.id.pv);
        // Holds the x and y of the highest point. y starts at Float.MAX_VALUE because screen y
        // grows downward.
        float[] top = {0, Float.MAX_VALUE};
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                // Only trace1Paint segments count, judged by their end points; a smaller y is
                // higher on screen.
                if (paint == view.trace1Paint && y1 < top[1]) {
                    top[0] = x1;
                    top[1] = y1;
                }
            }
        });
        // x over plotSpan is the fraction of the span. A quarter of plotSpan gives 99.5 + 0.25 × 2
        // = 100 MHz.
        double frequency = spectrum.getStartFrequency() + top[0] / view.plotSpan * spectrum.getSpan();
        // The height above plotBottomY, divided by yScale in pixels per dB, is added to the bottom
        // reference level.
        double level = spectrum.getRefLevelMin() + (view.plotBottomY - top[1]) / view.yScale;
        // 20 kHz is 1 % of the 2 MHz span.
        assertEquals(100e6, frequency, 20e3);
        assertEquals(-30, level, 1.0);
    }
}
