/*
 * Starts the main screen with a fixed ANDROID_ID and no licence file, then opens the Measure wheel
 * and checks its entries. Six licensed measurements must be absent, while the spectrum mask and
 * CNR loss stay offered.
 */
package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.dialog.ParameterWheelDialog;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The licensed measurements start behind the licence check: without a licence file the Measure
 * wheel of the main screen leaves them out, and keeps the measurements that need none.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureLicenceTest {

    @Test
    public void measureWheelOffersOnlyWhatTheLicenceAllows() {
        Context context = RuntimeEnvironment.getApplication();
        // The id is written into the secure settings before the activity is built, so it is
        // already in place when the screen is created.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0e1b3d4a67");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main thread during start-up before the list is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        HorizontalListView parameters = activity.findViewById(R.id.paraHorListview);
        // Item 0 of the parameter list opens the Measure wheel.
        parameters.performItemClick(parameters.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ParameterWheelDialog);
        // The private items field holds the entries the wheel was filled with.
        List<String> items = ReflectionHelpers.getField(dialog, "items");
        for (Measurement locked : new Measurement[]{Measurement.CDD, Measurement.GATING, Measurement.DATA_TEMPPLATE,
                Measurement.STANDARD, Measurement.CHANNEL_SCAN, Measurement.LIST_SCAN}) {
            assertFalse(locked.toString(), items.contains(locked.toString()));
        }
        // These two show the wheel still lists measurements, so the absences above do not come
        // from an empty list.
        assertTrue(items.contains(Measurement.SPECTRUM_MASK.toString()));
        assertTrue(items.contains(Measurement.CNR_LOSS.toString()));
    }
}
