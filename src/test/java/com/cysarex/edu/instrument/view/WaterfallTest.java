package com.cysarex.edu.instrument.view;

import static org.junit.Assert.assertEquals;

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
 * row of colours at the bottom and moves the older rows up: the carrier's column is warm, the
 * noise floor's blue, and once the carrier goes off the new row turns blue under the old one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp") // wide enough for a pixel per column (1023 columns)
public class WaterfallTest {

    @Test
    public void eachDrawingStepAddsTheLatestSweepAsABottomRow() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        Tap.wheel(activity, R.id.paraHorListview, 10, activity.getString(R.string.water_fall));
        WaterFallView view = MainActivity.waterFallView;
        Launch.runUntil(() -> view.getWidth() > 0 && view.reDraw, 5000); // shown, and a sweep handed to it
        int carrier = (int) (100e6 / (spectrum.getSpan() / (spectrum.getSweepPoint() - 1)));
        int x = (int) ((carrier + 0.5) * view.columnWidth);
        int floorX = (int) ((500 + 0.5) * view.columnWidth);

        Bitmap rows = drawingStep(view);
        int bottom = (int) (rows.getHeight() - view.rowHeight / 2); // the middle of the newest row
        assertColour(view.colorFor(-30, 0), rows.getPixel(x, bottom)); // REF 0 dBm: the top of the scale
        assertColour(view.colorFor((int) WaterFallView.inputData[500], 0), rows.getPixel(floorX, bottom));

        Files.write(Paths.get(System.getProperty(FrontEnd.SIGNALS_PROPERTY)), new byte[0]); // the carrier goes off
        Launch.runUntil(() -> WaterFallView.inputData[carrier] < -80 && view.reDraw, 5000);
        drawingStep(view);
        assertColour(view.colorFor(-30, 0), rows.getPixel(x, (int) (bottom - view.rowHeight))); // the row above
        assertColour(view.colorFor((int) WaterFallView.inputData[carrier], 0), rows.getPixel(x, bottom));
    }

    /** What the render thread does once a sweep is flagged: updateState, then drawContent on the surface's canvas. */
    private static Bitmap drawingStep(WaterFallView view) {
        view.updateState();
        view.drawContent(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view.waterfallBitmap;
    }

    private static void assertColour(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 16);
        assertEquals(message, Color.green(expected), Color.green(actual), 16);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 16);
    }
}
