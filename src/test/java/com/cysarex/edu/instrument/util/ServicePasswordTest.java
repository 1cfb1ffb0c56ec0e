/*
 * Launches and waits for the first sweep, then tries the service password twice through a helper.
 * The helper long-presses settings item 8, types into the prompt and confirms. A wrong password
 * leaves the same prompt as the latest alert and shows a toast. The right one opens the
 * next-operation dialog, and three positive presses through Calibration end with the calibration
 * data switched off.
 */
package com.cysarex.edu.instrument.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.CalibrationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import start.Launch;
import start.Tap;

/**
 * Settings → Service (a long press) asks for the service password: a wrong one is refused; the
 * right one leads to Calibration, where confirming switches the calibration data off.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePasswordTest {

    @Test
    public void serviceMenuOpensOnlyWithThePassword() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, null);
        Launch.runUntil(() -> MainActivity.getCurrentSpectrum().getData()[0] != 0, 15000);

        AlertDialog prompt = password(activity, "654321");
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        // The same prompt still being the latest alert proves that no further dialog opened after
        // the refusal.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        password(activity, "123456");
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.next_operation), shadowOf(next).getTitle().toString());
        // Each confirmation opens the next alert. Tap.idle lets it appear before
        // getLatestAlertDialog fetches it, and without that the same dialog would be pressed
        // twice.
        next.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Calibration
        Tap.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tap.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tap.idle();
        // The last confirmation is what switches the shown spectrum's calibration data off.
        assertEquals(CalibrationData.CALIBRATION_DATA_OFF, MainActivity.getCurrentSpectrum().getCalibrationData());
    }

    private static AlertDialog password(MainActivity activity, String password) {
        Tap.setting(activity, 8).performLongClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click's result, the toast or the next dialog, before the caller checks
        // for it.
        Tap.idle();
        return prompt;
    }
}
