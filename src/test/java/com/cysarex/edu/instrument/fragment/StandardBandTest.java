package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Launch;

/**
 * Standard bands (licensed: what the Measure wheel sends once licensed) with the band table the
 * first start copies: the marker on a 950 MHz carrier names its band.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardBandTest {

    @Test
    public void markerOnACarrierNamesItsStandardBand() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "950 MHz -30\n");
        Message measure = new Message();
        measure.what = 103;
        Bundle bundle = new Bundle();
        bundle.putString("value", Measurement.STANDARD.toString());
        measure.setData(bundle);
        MainActivity.bottomFragment.handler.sendMessage(measure);
        shadowOf(Looper.getMainLooper()).idle();

        // until a sweep holds the carrier (the levels start at 0 before the first sweep)
        Launch.runUntil(() -> Arrays.stream(MainActivity.getCurrentSpectrum().getData()).anyMatch(level -> level > -40 && level < -20), 15000);
        // a frame of the screen: the trace view takes the current spectrum when it draws
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        activity.peakSearch();

        TextView band = activity.findViewById(R.id.CN_Standard);
        assertEquals("GSM900 DL", band.getText().toString());
    }
}
