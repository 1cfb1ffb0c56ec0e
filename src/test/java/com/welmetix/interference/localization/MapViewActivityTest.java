/*
 * Drives the map and the direction-finding activity together. The test grants fine location,
 * enables GPS, plants a last-known fix and starts the map. It taps Start and checks that the
 * intent sent carries the fix's latitude. It builds the direction-finding activity from that
 * intent, switches it to manual, and hands the map a result holding a bearing and an amplitude.
 * After the other activity is destroyed, the map must still be the scan manager's handler, hold
 * one reading at the fix and list it as row #1.
 */
package com.welmetix.interference.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.map.baidu.Reading;
import app.map.baidu.ScanManager;

/**
 * The AOA map records a bearing measurement at the position of the fix: Start opens the
 * direction-finding screen (one tap there switches it from auto to manual), its result (bearing, amplitude) becomes a reading at the current
 * location, drawn as a numbered row on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    @Test
    public void measurementIsRecordedAtTheFixAndDrawn() {
        Application app = RuntimeEnvironment.getApplication();
        // The location client delivers no fix without a location permission and an enabled
        // provider, so both are set before the map starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The location client passes on the last known fix first, so the map has a position
        // without waiting for an update.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ActivityController<MapViewActivity> controller = Robolectric.buildActivity(MapViewActivity.class).setup();
        MapViewActivity activity = controller.get();
        // Runs work posted to the main thread, such as the fix delivery, before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.actionbutton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AoaLocationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(31.2304, started.intent.getDoubleExtra("mCurrentLat", 0), 1e-9);
        // Built from the very intent the map sent, so it sees the same extras.
        ActivityController<AoaLocationActivity> aoaController = Robolectric.buildActivity(AoaLocationActivity.class, started.intent).setup();
        AoaLocationActivity aoa = aoaController.get();
        aoa.findViewById(R.id.btn_autoManual).performClick(); // from auto, the mode it starts in
        assertFalse(aoa.myView.getAuto());
        // Leaving auto mode must enable the Fix button.
        assertTrue(aoa.findViewById(R.id.btn_fix).isEnabled());

        Intent result = new Intent();
        result.putExtra("Direction", 45f);
        result.putExtra("Amp", -52f);
        // Delivers the result for the started intent with result code 2000, with the extras as the
        // direction-finding activity returns them.
        shadowOf(activity).receiveResult(started.intent, 2000, result);
        // Destroying the direction-finding activity must not take the scan handler away from the
        // map; the assertion below checks this.
        aoaController.pause().stop().destroy(); // after the map has its result, as on a device
        shadowOf(Looper.getMainLooper()).idle();
        // the map keeps receiving the scan results
        assertSame(activity.spectrumHandler, ScanManager.getInstance().handler);

        assertEquals(1, ScanManager.getInstance().getSavedReadings().size());
        Reading reading = ScanManager.getInstance().getSavedReadings().get(0);
        // A reading stores the fix's latitude as minX, its longitude as maxX and the bearing as
        // minY.
        assertEquals(31.2304, reading.getMinX(), 1e-9);
        assertEquals(121.4737, reading.getMaxX(), 1e-9);
        assertEquals(45.0, reading.getMinY(), 1e-9);
        String row = ((TextView) activity.findViewById(R.id.textview1)).getText().toString();
        // The row must be numbered 1 and show the amplitude and the bearing; the row itself is the
        // failure message.
        assertTrue(row, row.startsWith("#1:") && row.contains("-52") && row.contains("45.0"));
        controller.pause().stop().destroy();
    }
}
