package com.cysarex.edu.instrument.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import start.Launch;

/**
 * Marker → Record data (GPS) with a fix: the log gets a row a sweep with the marker and the fix,
 * and a second tap stops the record.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsRecordTest {

    @Test
    public void recordWritesARowASweepWithTheFixAndStops() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.39);
        fix.setLatitude(39.91);
        activity.updateToNewLocation(fix);
        // until a sweep holds the carrier (the levels start at 0 before the first sweep)
        Launch.runUntil(() -> Arrays.stream(MainActivity.getCurrentSpectrum().getData()).anyMatch(level -> level > -40 && level < -20), 15000);
        // a frame of the screen: the trace view takes the current spectrum when it draws
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        activity.peakSearch();

        HorizontalListView markers = activity.findViewById(R.id.markerListView);
        markers.performItemClick(null, 11, 11);
        File log = MainActivity.bottomFragment.getLogFile();
        assertTrue(Launch.runUntil(() -> lines(log).size() > 3, 15000));
        markers.performItemClick(null, 11, 11);

        List<String> rows = lines(log);
        for (String row : rows.subList(1, rows.size())) {
            // the marker on the carrier (level), then the fix
            assertTrue(row, Math.abs(Double.parseDouble(row.split(",")[1]) + 30) < 1 && row.contains(",116.39,39.91,"));
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(log.getName()));
    }

    private static List<String> lines(File file) {
        try {
            return Files.readAllLines(file.toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
