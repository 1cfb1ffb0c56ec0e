/*
 * Picks Field strength on the Measure wheel, then point mode and the ANTENNA.xls table on the
 * dialog that follows. It waits for a sweep holding the -30 dBm carrier, puts the marker on it,
 * and checks that the readout switches to mV/m near the expected value.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.dialog.DoubleWheelDialog;
import com.cysarex.edu.instrument.dialog.ParameterWheelDialog;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;
import start.Launch;
import start.Tap;

/** Measure = Field strength with the antenna table the first start copies: the marker reads the carrier's field strength in mV/m. */
@RunWith(RobolectricTestRunner.class)
public class FieldStrengthTest {

    @Test
    public void markerReadsFieldStrengthFromTheCopiedAntennaTable() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");

        HorizontalListView parameters = activity.findViewById(R.id.paraHorListview);
        // Item 0 of the parameter list opens the Measure wheel dialog.
        parameters.performItemClick(parameters.getChildAt(0), 0, 0);
        Dialog measure = ShadowDialog.getLatestDialog();
        assertTrue(measure instanceof ParameterWheelDialog);
        // The entries come from the dialog's private items field, so the index of the Electric
        // entry follows whatever order and filtering the dialog applied.
        List<String> items = ReflectionHelpers.getField(measure, "items");
        ((WheelView) measure.findViewById(R.id.parameterItem)).setCurrentItem(items.indexOf(Measurement.ELECTRIC.toString()));
        measure.findViewById(R.id.buttonEnter).performClick();
        // Running the main looper's queue lets the confirmed choice open the field-strength dialog
        // that the next line fetches.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog field = ShadowDialog.getLatestDialog();
        assertTrue(field instanceof DoubleWheelDialog);
        // items_left holds the modes for the first wheel, and items holds the antenna tables for
        // the second.
        List<String> modes = ReflectionHelpers.getField(field, "items_left");
        List<String> tables = ReflectionHelpers.getField(field, "items");
        ((WheelView) field.findViewById(R.id.doubleItem_1)).setCurrentItem(modes.indexOf(ElectricPowerMode.POINT.toString()));
        ((WheelView) field.findViewById(R.id.doubleItem_2)).setCurrentItem(tables.indexOf("ANTENNA.xls"));
        field.findViewById(R.id.double_buttonEnter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // until a sweep holds the carrier (the levels start at 0 before the first sweep)
        Launch.runUntil(() -> Arrays.stream(MainActivity.getCurrentSpectrum().getData()).anyMatch(level -> level > -40 && level < -20), 15000);
        // a frame of the screen: the trace view takes the current spectrum when it draws
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The marker goes to the highest level of the trace drawn just above, which is the
        // carrier.
        activity.peakSearch();
        TextView marker = activity.findViewById(R.id.textview_1);
        // Polls for up to 3 seconds; the current text is the failure message, so a wrong unit
        // shows what was read.
        assertTrue(marker.getText().toString(), Launch.runUntil(() -> marker.getText().toString().endsWith("mV/m"), 3000));
        // -30 dBm at 100 MHz through ANTENNA.xls (0 dBi): 22.9 mV/m
        assertEquals(22.9, Tap.number(marker.getText(), 2), 1.5);
    }
}
