/*
 * Clicks settings item 4, types shot into the name dialog, confirms, and idles until the copy is
 * written. The PNG is then decoded and its size compared with the window's decor view. Native
 * graphics mode makes BitmapFactory decode the real file contents.
 */
package com.cysarex.edu.instrument.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.cysarex.edu.instrument.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import start.Launch;
import start.Tap;

/** Settings → Screen copy under a name: the window as a PNG in SpecAn2/Screen shot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCopyTest {

    @Test
    public void screenCopyWritesTheWindowAsPng() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        Launch.runUntil(() -> MainActivity.getCurrentSpectrum().getData()[0] != 0, 15000);

        Tap.setting(activity, 4).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("shot");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tap.idle();

        File png = new File(Environment.getExternalStorageDirectory(), "SpecAn2/Screen shot/shot.png");
        byte[] bytes = Files.readAllBytes(png.toPath());
        // decodeByteArray returns null when the bytes are not a decodable image, which the next
        // assertion reports.
        Bitmap copy = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(png + " is no PNG", copy);
        View screen = activity.getWindow().getDecorView();
        // Equal width and height show that the copy covers the whole window, not just one view
        // inside it.
        assertEquals(screen.getWidth(), copy.getWidth());
        assertEquals(screen.getHeight(), copy.getHeight());
    }
}
