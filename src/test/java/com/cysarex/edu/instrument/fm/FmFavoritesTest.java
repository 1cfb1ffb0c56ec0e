package com.cysarex.edu.instrument.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.db.AnalyzerSettings;
import standin.frontend.FrontEnd;

import java.time.Duration;

/**
 * The FM screen, started as the manifest declares it with the device stand-in attached: the
 * favourite button stores the tuned frequency in the Room favourites table, and the favourites
 * drawer lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class FmFavoritesTest {

    @Test
    public void favouriteIsStoredAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrontEnd.attach(context);
        ComponentName component = new ComponentName(context, FMActivity.class);
        ActivityInfo info = context.getPackageManager().getActivityInfo(component, 0);
        assertNotNull("FMActivity is not in the manifest", info);

        FMActivity activity = Robolectric.buildActivity(FMActivity.class, new Intent().setComponent(component)).setup().get();
        settle();

        double frequency = AnalyzerSettings.getInstance().getFrequencySize();
        activity.findViewById(R.id.ib_favorite).performClick();
        assertTrue(activity.findViewById(R.id.ib_favorite).isSelected());
        // the insert runs on an IO thread; the model keeps the table as read back after it
        for (int i = 0; i < 50 && (activity.beanPresenter.getModel().getBeans() == null
                || activity.beanPresenter.getModel().getBeans().isEmpty()); i++) {
            settle();
        }

        activity.findViewById(R.id.ib_more).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view_favorite);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            settle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView row = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals(frequency + " MHz", row.getText().toString());

        // with that one dropped and 88, 90, 100, 105 MHz stored, next/previous step to the
        // nearest favourite above/below
        activity.findViewById(R.id.ib_favorite).performClick();
        for (String mhz : new String[]{"88", "90", "100", "105"}) {
            tune(activity, mhz);
            activity.findViewById(R.id.ib_favorite).performClick();
        }
        for (int i = 0; i < 50 && activity.beanPresenter.getModel().getBeans().size() != 4; i++) {
            settle();
        }
        tune(activity, "95");
        activity.findViewById(R.id.ib_next_favorite).performClick();
        assertEquals(100.0, AnalyzerSettings.getInstance().getFrequencySize(), 0.0);
        tune(activity, "110");
        activity.findViewById(R.id.ib_pre_favorite).performClick();
        assertEquals(105.0, AnalyzerSettings.getInstance().getFrequencySize(), 0.0);
    }

    /** Tunes through the centre-frequency dialog, as the user does. */
    private static void tune(FMActivity activity, String mhz) throws InterruptedException {
        activity.findViewById(R.id.btn_center_frq).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.freqValue)).setText(mhz);
        dialog.findViewById(R.id.freqEnter).performClick();
        settle();
    }

    /** Lets the IO threads (Room) finish and runs what they post to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
