package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.inputmethodservice.KeyboardView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.spectrumer.DetMode;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.util.MarkerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import start.Launch;
import start.Tap;

/**
 * The bottom bar's marker list against two carriers (100 MHz -30 dBm, 433.92 MHz -50 dBm) and a
 * noise floor: marker noise, peak and next peak, delta, add and delete; delta without a marker is
 * refused; at zero span the delta marker's time entry takes the sign key on a lone ".".
 */
@RunWith(RobolectricTestRunner.class)
public class MarkersTest {

    private MainActivity activity;

    @Test
    public void markerListPlacesAndReadsMarkersOnTheCarriers() throws Exception {
        activity = Launch.start(MainActivity.class, "100 MHz -30\n433.92 MHz -50\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        Tap.draw(activity);
        List<MarkerBean> markers = spectrum.getCurrentMarkerList();
        double step = spectrum.getSpan() / (spectrum.getSweepPoint() - 1);
        double floor = spectrum.getData()[spectrum.getSweepPoint() / 2]; // at the centre, 3 GHz

        tap(2); // delta
        assertEquals(activity.getString(R.string.tip_no_active_marker), ShadowToast.getTextOfLatestToast());

        tap(7); // marker noise: M1 on the peak, the delta marker at the centre, noise density to M1
        assertEquals(DetMode.DET_MODE_SAMPLE, spectrum.getDetectorMode());
        assertEquals(100e6, markers.get(0).getFrequency(), step);
        assertEquals(floor - 10 * Math.log10(5e6) + 30, Tap.number(text(R.id.phase_noise), 0), 1.0);
        tap(7); // off: the markers go, the detector comes back
        assertEquals(0, markers.size());
        assertEquals(DetMode.DET_MODE_POSITIVE, spectrum.getDetectorMode());
        newSweeps(spectrum, 2); // the sweep under way may still be the sample detector's

        tap(0); // peak
        tap(1); // next peak
        MarkerBean m1 = MarkerUtil.getActiveMarker(markers);
        assertEquals(433.92e6, m1.getFrequency(), step);
        assertEquals(-50, m1.getRefValue(), 1.0);

        tap(2); // delta: M2 as the moving marker
        tap(0); // M2 to the peak
        assertEquals(2, markers.size());
        assertEquals(100e6 - 433.92e6, Tap.number(text(R.id.textview_2), 1) * 1e6, step);
        assertEquals(20, Tap.number(text(R.id.textview_2), 2), 1.0);

        tap(3); // add: M3 at the centre
        assertEquals(3, markers.size());
        assertEquals(3e9, MarkerUtil.getActiveMarker(markers).getFrequency(), step);
        tap(4); // delete the active one
        assertEquals(2, markers.size());
        assertEquals(100e6, MarkerUtil.getActiveMarker(markers).getFrequency(), step);

        spectrum.setSpan(0); // zero span: a long press on M2's readout edits its time from M1
        activity.findViewById(R.id.textview_2).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.sweepTimeTitle);
        assertEquals(activity.getString(R.string.marker_relative_time), title.getText().toString());
        EditText value = dialog.findViewById(R.id.sweepTimeValue);
        value.setText(".");
        ReflectionHelpers.<KeyboardView.OnKeyboardActionListener>getField(dialog, "listener").onKey(58200, null); // +/-
        assertEquals(".", value.getText().toString());
    }

    /** Runs until the trace has changed the given number of times. */
    private static void newSweeps(ParameterBean spectrum, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            double first = spectrum.getData()[0];
            Launch.runUntil(() -> spectrum.getData()[0] != first, 15000);
        }
    }

    /** Taps the marker list's item and draws a frame, as the screen does after it. */
    private void tap(int position) {
        AdapterView<?> list = activity.findViewById(R.id.markerListView);
        list.performItemClick(null, position, position);
        Tap.draw(activity);
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
