/*
 * Opens ChangeTimeRangeActivity with a recording's start and end times as extras and sets both
 * ends through the time picker dialogs. It then checks both outcomes of the ensure button. When
 * the start is after the end, an alert shows and the activity stays open. Otherwise the activity
 * finishes with result code 11, returning the picked start and the recording's own end.
 */
package com.cysarex.edu.instrument.datatemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import app.file.StorageUtil;

import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The replay's time range, opened with the recording's range as the data template opens it: a
 * start after the end is refused; a later start comes back with the recording's end.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeRangeTest {

    @Test
    public void narrowsTheRangeAndRefusesAStartAfterTheEnd() {
        // The extra 30 s and 10 s do not appear in the hour:minute fields, so the assertions can
        // tell a value rebuilt from the picked minute apart from the original timestamp.
        long first = StorageUtil.parseTime("2024-03-05 10:00") + 30_000;
        long last = StorageUtil.parseTime("2024-03-05 10:30") + 10_000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeTimeRangeActivity.class)
                .putExtra("startTime", first).putExtra("endTime", last);
        ChangeTimeRangeActivity range = Robolectric.buildActivity(ChangeTimeRangeActivity.class, intent).setup().get();
        assertEquals("10:00", range.startTimeTV.getText().toString());
        assertEquals("10:30", range.endTimeTV.getText().toString());

        // Start 10:25 against end 10:05 puts the start after the end, which must be refused.
        pickTime(range.startTimeTV, 10, 25);
        pickTime(range.endTimeTV, 10, 5);
        range.findViewById(R.id.btn_ensure).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(range.isFinishing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Start 10:10 and end 10:30 form a valid range inside the recording.
        pickTime(range.startTimeTV, 10, 10);
        pickTime(range.endTimeTV, 10, 30);
        range.findViewById(R.id.btn_ensure).performClick();
        assertTrue(range.isFinishing());
        assertEquals(11, shadowOf(range).getResultCode());
        Intent result = shadowOf(range).getResultIntent();
        // The start comes back rebuilt from the picked minute, so the original 30-second offset is
        // gone.
        assertEquals(StorageUtil.parseTime("2024-03-05 10:10"), result.getLongExtra("startTime", 0));
        // The end picked as 10:30 comes back as the recording's exact end, including its 10
        // seconds.
        assertEquals(last, result.getLongExtra("endTime", 0));
    }

    /** Taps the time field and sets the time in the picker it opens. */
    private static void pickTime(TextView field, int hour, int minute) {
        field.performClick();
        // The tap opens the time picker, so the latest dialog shown is that picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button applies the time that updateTime set and writes it into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(hour + ":" + minute, field.getText().toString());
    }
}
