/*
 * Checks the start of the launcher activity and reads from its main screen. The first test
 * attaches FrontEnd to the application and resolves the manifest's launcher intent to
 * MainActivity. It starts the activity and then checks the top-bar readouts, the battery text, a
 * swept trace within a noise-floor band and the parameter list. It also sends down/cancel touches
 * to the trace and checks that no throwable was logged. The last two tests build five-file IF
 * correction sets with ifCorrectionTables and expect initIFCorrArray to return false for a missing
 * first table or a bad number in the main table.
 */
package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calnolor.spectrumer.correct.BroadBandIFCorr;
import com.calnolor.spectrumer.correct.NarrowBandIFCorr;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.frontend.FrontEnd;
import start.Tap;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the launcher Activity named in the manifest, through the manifest's Application, with the
 * device stand-in attached, and checks the main screen: the top bar's readouts, the trace area and
 * the bottom bar's parameter list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherShowsTopBarTraceAndParameterList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof CrashApplication);
        // FrontEnd is attached before the activity is built, so the first start already talks to
        // it.
        FrontEnd.attach(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names no launcher", launch);
        // Confirms the manifest's launcher resolves to MainActivity before that activity is built
        // with the intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Twenty rounds of 100 ms real sleep plus 100 ms of main-looper time: the sleeps let
        // background threads work, and idleFor runs posted and delayed main-thread tasks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // top bar: reference level, attenuation, RBW, VBW and sweep time readouts
        for (int id : new int[]{R.id.ref, R.id.att, R.id.trace, R.id.vbw, R.id.st}) {
            TextView readout = activity.findViewById(id);
            assertNotNull(readout);
            assertEquals(View.VISIBLE, readout.getVisibility());
            // Blank or whitespace-only text counts as a missing readout.
            assertFalse(readout.getText().toString().trim().isEmpty());
        }

        // battery readout: the level the device reports (0xD3), polled every second
        TextView battery = activity.findViewById(R.id.battery_power_percentage);
        // The battery text is read after about 2 s of polling and must be exactly "80%".
        assertEquals("80%", battery.getText().toString());

        // trace area
        CanvasView trace = activity.findViewById(R.id.pv);
        assertNotNull(trace);
        assertTrue(trace.isShown());
        // A zero width or height would mean the trace view was never laid out.
        assertTrue(trace.getWidth() > 0 && trace.getHeight() > 0);
        // a live trace: the sweeps of the device stand-in (a plain noise floor without a signal list)
        double[] sweep = MainActivity.getCurrentSpectrum().getData();
        // Up to 100 more rounds, about 10 s, until index 0 leaves its initial 0.
        for (int i = 0; i < 100 && sweep[0] == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only the first getSweepPoint entries are checked, and each must lie strictly between
        // -200 and -60, which a noise floor with no carrier must meet.
        for (int i = 0; i < MainActivity.getCurrentSpectrum().getSweepPoint(); i++) {
            assertTrue(String.valueOf(sweep[i]), sweep[i] > -200 && sweep[i] < -60);
        }

        // bottom bar: the parameter list
        HorizontalListView parameters = activity.findViewById(R.id.paraHorListview);
        assertNotNull(parameters);
        assertTrue(parameters.isShown());
        ListAdapter adapter = parameters.getAdapter();
        assertNotNull(adapter);
        assertTrue(adapter.getCount() > 0);
        assertTrue(parameters.getChildCount() > 0);

        // a drag on the trace cut off by ACTION_CANCEL, then the trace is touched again
        Tap.draw(activity);
        float x = trace.getWidth() / 2f, y = trace.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            // Each event is built with down time, event time and meta state all 0. A true result
            // means the trace consumed it, including a second down after a cancel with no up.
            assertTrue(trace.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
        }

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any throwable logged from start-up through the touches fails the test.
            assertNull(item.tag + ": " + item.msg, item.throwable);
        }
    }

    /** The IF correction tables the start loads from SpecAn2/Cal (narrowifcorr.csv to narrowifcorr4.csv). */
    private static String[] ifCorrectionTables(String... contents) throws Exception {
        File cal = Files.createTempDirectory("Cal").toFile();
        String[] paths = new String[contents.length];
        for (int i = 0; i < contents.length; i++) {
            File table = new File(cal, "narrowifcorr" + (i == 0 ? "" : String.valueOf(i)) + ".csv");
            if (contents[i] != null) {
                Files.write(table.toPath(), contents[i].getBytes());
            }
            paths[i] = table.getPath();
        }
        return paths;
    }

    @Test
    public void broadBandIfCorrectionFailsWhenAnEarlierTableIsMissing() throws Exception {
        // A header line and two rows, at 0 and 100, both with a correction of 0.
        String table = "IF_MHz,corr\n0,0\n100,0\n";
        String[] all = ifCorrectionTables(table, table, table, table, table);
        // Five present tables load, so the false result below comes from the missing first file
        // alone.
        assertTrue(new BroadBandIFCorr().initIFCorrArray(all[0], all[1], all[2], all[3], all[4]));
        String[] firstMissing = ifCorrectionTables(null, table, table, table, table);
        assertFalse(new BroadBandIFCorr().initIFCorrArray(firstMissing[0], firstMissing[1], firstMissing[2],
                firstMissing[3], firstMissing[4]));
    }

    @Test
    public void narrowBandIfCorrectionFailsWhenTheMainTableHoldsABadNumber() throws Exception {
        String table = "IF_MHz,corr\n0,0\n100,0\n";
        String[] all = ifCorrectionTables(table, table, table, table, table);
        assertTrue(new NarrowBandIFCorr(1024).initIFCorrArray(all[0], all[1], all[2], all[3], all[4]));
        // "0.5dB" in the main table is not a plain number; the other four tables are the same
        // valid ones that loaded above.
        String[] badMain = ifCorrectionTables("IF_MHz,corr\n0,0\n100,0.5dB\n", table, table, table, table);
        assertFalse(new NarrowBandIFCorr(1024).initIFCorrArray(badMain[0], badMain[1], badMain[2],
                badMain[3], badMain[4]));
    }
}
