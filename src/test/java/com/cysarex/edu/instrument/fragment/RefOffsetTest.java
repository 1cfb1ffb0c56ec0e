/*
 * Launches against a -30 dBm carrier and narrows the span to 10 MHz around 100 MHz, so the carrier
 * lands on the middle sweep point. It then runs a peak search from marker-bar item 0 and reads the
 * REF and marker values. Marker-bar item 10 shows the offset box, and the test sets 10 on its dial
 * and confirms. After a redraw it checks the readouts. The final check shows the offset changes
 * only what is displayed, since the spectrum's own reference level stays at 0.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.view.HorizontalListView;
import com.cysarex.edu.instrument.view.ReferenceLevelOffsetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Launch;
import start.Tap;

/**
 * REF offset (marker bar): an offset of 10 dB set on its dial raises the REF readout and the
 * marker on the -30 dBm carrier by 10 dB; the measured trace stays as the device gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class RefOffsetTest {

    @Test
    public void offsetRaisesReferenceAndMarkerReadouts() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        spectrum.setCenterFrequency(100e6, 10e6);
        // The middle point rising above -35 dBm shows the new span is swept with the carrier
        // centred.
        assertTrue(Launch.runUntil(() -> spectrum.getData()[spectrum.getSweepPoint() / 2] > -35, 10000));
        // The trace view takes the current spectrum when it draws, so a frame is drawn before the
        // peak search reads it.
        Tap.draw(activity);
        HorizontalListView markerBar = activity.findViewById(R.id.markerListView);
        markerBar.performItemClick(null, 0, 0); // peak search
        Tap.idle();
        TextView ref = activity.findViewById(R.id.ref);
        TextView marker = activity.findViewById(R.id.textview_1);
        assertEquals(0.0, Tap.number(ref.getText(), 0), 0.01);
        assertEquals(-30, Tap.number(marker.getText(), 2), 1.0);
        // The measured marker value is kept so the later check is against it plus 10 dB, not an
        // exact -30.
        double level = Tap.number(marker.getText(), 2);

        markerBar.performItemClick(null, 10, 10);
        Tap.idle();
        View box = activity.findViewById(R.id.reference_level_offset_value_relative_layout);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ReferenceLevelOffsetView dial = dialog.findViewById(R.id.reference_level_offset_value_view);
        dial.setValue("10");
        dial.notifyValueChanged();
        dialog.findViewById(R.id.ok).performClick();
        Tap.idle();
        // A redraw is needed again so the marker readout picks up the offset.
        Tap.draw(activity);
        assertEquals("10dB", ((TextView) activity.findViewById(R.id.reference_level_offset_value_text_view)).getText().toString());
        assertEquals(10.0, Tap.number(ref.getText(), 0), 0.01);
        assertEquals(level + 10, Tap.number(marker.getText(), 2), 0.1);
        // The device-side reference level is untouched, so the 10 dB shows up only in the
        // readouts.
        assertEquals(0.0, spectrum.getRefLevel(), 0.01);
    }
}
