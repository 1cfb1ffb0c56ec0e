package com.cysarex.edu.instrument.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.frontend.FrontEnd;
import start.Launch;
import start.Tap;

/**
 * The waterfall display: each drawing step of its render thread (updateState, then drawContent on
 * the surface's canvas, here a bitmap's, as Robolectric has no surface) adds the latest sweep as a
 * row of colours at the bottom and moves the older rows up: the carriers' columns (-30 and
 * -50 dBm) stand in colours of their own beside the noise floor's, and once the carriers go off
 * the new row takes the floor's colour under the old one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp") // wide enough for a pixel per column (1023 columns)
public class WaterfallTest {

    @Test
    public void eachDrawingStepAddsTheLatestSweepAsABottomRow() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n433.92 MHz -50\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        Tap.wheel(activity, R.id.paraHorListview, 10, activity.getString(R.string.water_fall));
        WaterFallView view = MainActivity.waterFallView;
        Launch.runUntil(() -> view.getWidth() > 0 && view.reDraw, 5000); // shown, and a sweep handed to it
        double step = spectrum.getSpan() / (spectrum.getSweepPoint() - 1);
        int carrier = (int) Math.round(100e6 / step);
        int x = (int) ((carrier + 0.5) * view.columnWidth);
        int weakX = (int) ((Math.round(433.92e6 / step) + 0.5) * view.columnWidth);
        int floorX = (int) ((500 + 0.5) * view.columnWidth);

        Bitmap rows = drawingStep(view);
        int bottom = (int) (rows.getHeight() - view.rowHeight / 2); // the middle of the newest row
        int strong = rows.getPixel(x, bottom), weak = rows.getPixel(weakX, bottom), floor = rows.getPixel(floorX, bottom);
        assertFalse(near(floor, strong) || near(floor, weak) || near(weak, strong));

        Files.write(Paths.get(System.getProperty(FrontEnd.SIGNALS_PROPERTY)), new byte[0]); // the carriers go off
        Launch.runUntil(() -> WaterFallView.inputData[carrier] < -80 && view.reDraw, 5000);
        drawingStep(view);
        assertTrue(near(strong, rows.getPixel(x, (int) (bottom - view.rowHeight)))); // the row above
        assertTrue(near(floor, rows.getPixel(x, bottom)));
    }

    /** What the render thread does once a sweep is flagged: updateState, then drawContent on the surface's canvas. */
    private static Bitmap drawingStep(WaterFallView view) {
        view.updateState();
        view.drawContent(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view.waterfallBitmap;
    }

    /** Whether two colours are alike, channel by channel. */
    private static boolean near(int one, int other) {
        return Math.abs(Color.red(one) - Color.red(other)) <= 16 && Math.abs(Color.green(one) - Color.green(other)) <= 16
                && Math.abs(Color.blue(one) - Color.blue(other)) <= 16;
    }
}
