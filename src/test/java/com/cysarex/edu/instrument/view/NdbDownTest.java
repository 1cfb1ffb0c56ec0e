/*
 * Checks the n dB down measurement with one -30 dBm carrier at 100 MHz in a 1 MHz span. A frame is
 * drawn, N dB down is picked on the wheel, and a second frame places the markers. The RBW is read
 * from the name of the resolution filter's constant. The two 3 dB markers must be centred on the
 * carrier and one RBW apart.
 */
package com.cysarex.edu.instrument.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import start.Launch;
import start.Tap;

/**
 * n dB down chosen on the Measure wheel: a marker on the carrier's peak and two on its 3 dB
 * points, as far apart as the resolution filter is wide (the device's filter is Gaussian).
 */
@RunWith(RobolectricTestRunner.class)
public class NdbDownTest {

    @Test
    public void threeDbPointsOfTheCarrierAreOneRbwApart() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        ParameterBean spectrum = MainActivity.getCurrentSpectrum();
        Launch.runUntil(() -> spectrum.getData()[0] != 0, 15000);
        // Centre 100 MHz, with the narrower 1 MHz span as second argument.
        spectrum.setCenterFrequency(100e6, 1e6);
        assertTrue(Launch.runUntil(() -> spectrum.getData()[spectrum.getSweepPoint() / 2] > -35, 10000));
        Launch.run(1000);
        Tap.draw(activity);

        Tap.wheel(activity, R.id.paraHorListview, 0, Measurement.N_DB_DOWN.toString());
        Tap.draw(activity);

        String rbwName = spectrum.getRbw().toString();
        // Takes the number between the first and last underscore of the constant's name, in Hz.
        // For example, a name of the form PREFIX_30000_SUFFIX gives 30000.
        double rbw = Double.parseDouble(rbwName.substring(rbwName.indexOf('_') + 1, rbwName.lastIndexOf('_')));
        List<MarkerBean> markers = spectrum.getCurrentMarkerList();
        assertEquals(3, markers.size());
        // The tolerance is a thousandth of the span, 1 kHz for the 1 MHz span.
        assertEquals(100e6, markers.get(0).getFrequency(), spectrum.getSpan() / 1000);
        assertEquals(-30, markers.get(0).getRefValue(), 1.0);
        double width = markers.get(2).getFrequency() - markers.get(1).getFrequency();
        // The midpoint of the two 3 dB points must lie on the carrier, within a tenth of the RBW.
        assertEquals(100e6, (markers.get(1).getFrequency() + markers.get(2).getFrequency()) / 2, rbw / 10);
        assertEquals(rbw, width, rbw / 10);
        // The readout shows the width in kHz, so the width in Hz is divided by 1000 before
        // comparing.
        assertEquals(width / 1e3, Tap.number(((TextView) activity.findViewById(R.id.n_db_down)).getText(), 0), 0.01);
    }
}
