/*
 * An Android screen that lets the user pick a start and an end date and clock time, kept inside a
 * window of epoch milliseconds that the caller passes in as "startTime" and "endTime" extras. The
 * four text views are the only place the current choice is stored. Each tap parses a view's text
 * to seed a date or time picker, and each pick writes text back and then calls clampRange to pull
 * either end back into the window. The confirm button parses the text once more and returns both
 * instants with result code 11.
 */
package com.cysarex.edu.instrument.datatemplate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.cysarex.edu.instrument.activity.R;

import app.file.StorageUtil;
import app.ui.picker.ClampedTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 调整时间段
 *
 */
public final class ChangeTimeRangeActivity extends AppCompatActivity {
    /**
     * Bounds of the allowed window in epoch milliseconds; both are 0 when the caller sends no
     * extras.
     */
    public long minTime;
    public long maxTime;

    /**
     * These views hold the selection as display text, so every read of the selection has to parse
     * this text back into numbers.
     */
    public TextView startDateTV;
    public TextView startTimeTV;
    public TextView endDateTV;
    public TextView endTimeTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_range_select);
        setTitle("");
        this.minTime = getIntent().getLongExtra("startTime", 0);
        this.maxTime = getIntent().getLongExtra("endTime", 0);
        initViews();
    }

    /**
     * Returns local midnight of the given day in milliseconds, using the default time zone. A
     * ParseException escapes unchecked through sneakyThrow.
     */
    public final long parseDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
        return date != null ? date.getTime() : 0;
    }

    public final String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * Only the hour and minute of the result mean anything, because the date part falls on the
     * epoch day. Callers read back just HOUR_OF_DAY and MINUTE.
     */
    public final long parseClock(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
        return date != null ? date.getTime() : 0;
    }

    public final String formatClock(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    public final void showDatePicker(Activity activity, int theme, final TextView view, Calendar calendar, int fromOrToType) {
        // The picker takes its starting year, month and day from the calendar here, before the
        // calendar is reused below. DatePicker months start at 0, so the listener adds 1, and it
        // writes the text without zero padding.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, theme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                view.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                clampRange();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Truncates minTime to midnight of its own day, so that whole first day can still be
        // picked. For example, a minTime of 14:20 gives a minimum date of 00:00 that day; any
        // too-early clock time is caught later by clampRange.
        calendar.setTime(new Date(minTime));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateMin;
        try {
            dateMin = sdf.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
        if (dateMin != null) {
            datePickerDialog.getDatePicker().setMinDate(dateMin.getTime());
        }
        // The maximum is the raw maxTime, with no truncation.
        datePickerDialog.getDatePicker().setMaxDate(maxTime);
        datePickerDialog.show();
    }

    public final void showTimePicker(Activity activity, int theme, final TextView view, Calendar calendar, int fromOrToType) {
        // Opens in 24-hour mode and writes "hour:minute" without zero padding; every pick runs
        // clampRange.
        ClampedTimePickerDialog dialog = new ClampedTimePickerDialog(activity, theme, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                view.setText(hourOfDay + ":" + minute);
                clampRange();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    /**
     * Replaces either end with the nearest bound when its parsed instant lies outside the window.
     * Both checks compare the instant parsed before any change, and the new text comes from
     * formatDate and formatClock.
     */
    public final void clampRange() {
        // start time
        String startDate = startDateTV.getText() + " " + startTimeTV.getText();
        long startTime = StorageUtil.parseTime(startDate);
        if (startTime < minTime) {
            String minDate = formatDate(minTime);
            startDateTV.setText(minDate);
            String minClock = formatClock(minTime);
            startTimeTV.setText(minClock);
        }
        if (startTime > maxTime) {
            String date = formatDate(maxTime);
            startDateTV.setText(date);
            String maxClock = formatClock(maxTime);
            startTimeTV.setText(maxClock);
        }

        // end time
        String endDate = endDateTV.getText() + " " + endTimeTV.getText();
        // The text is only precise to the minute, so the end is treated as the last second of that
        // minute. For example, with maxTime at 10:30:20 and the end showing 10:30, the value
        // 10:30:59 is above maxTime, so the views are reset to maxTime, which again shows 10:30.
        long endTime = StorageUtil.parseTime(endDate) + 59000; // 结束时间向后延 59 秒
        if (endTime < minTime) {
            String minDate = formatDate(minTime);
            endDateTV.setText(minDate);
            String minClock = formatClock(minTime);
            endTimeTV.setText(minClock);
        }
        if (endTime > maxTime) {
            String date = formatDate(maxTime);
            endDateTV.setText(date);
            String maxClock = formatClock(maxTime);
            endTimeTV.setText(maxClock);
        }
    }

    public final void initViews() {
        // 日期
        startDateTV = (TextView) findViewById(R.id.tv_start_date);
        String date = formatDate(minTime);
        startDateTV.setText(date);
        // The picker opens on the day now shown; the final argument marks a start (0) or an end
        // (1) field.
        startDateTV.setOnClickListener(v -> {
            long millis = parseDate(startDateTV.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(millis));
            showDatePicker(this, AlertDialog.THEME_HOLO_DARK, startDateTV, calendar, 0);
        });
        // 时间
        startTimeTV = (TextView) findViewById(R.id.tv_start_time);
        String time = formatClock(minTime);
        startTimeTV.setText(time);
        startTimeTV.setOnClickListener(v -> {
            long millis = parseClock(startTimeTV.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(millis));
            showTimePicker(this, AlertDialog.THEME_HOLO_DARK, startTimeTV, calendar, 0);
        });

        // 日期
        endDateTV = (TextView) findViewById(R.id.tv_end_date);
        String endDateText = formatDate(maxTime);
        endDateTV.setText(endDateText);
        endDateTV.setOnClickListener(v -> {
            long millis = parseDate(endDateTV.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(millis));
            showDatePicker(this, AlertDialog.THEME_HOLO_DARK, endDateTV, calendar, 1);
        });

        // 时间
        endTimeTV = (TextView) findViewById(R.id.tv_end_time);
        String endTimeText = formatClock(maxTime);
        endTimeTV.setText(endTimeText);
        endTimeTV.setOnClickListener(v -> {
            long millis = parseClock(endTimeTV.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(millis));
            showTimePicker(this, AlertDialog.THEME_HOLO_DARK, endTimeTV, calendar, 1);
        });

        // 取消
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> finish());

        // 确定
        Button btnEnsure = findViewById(R.id.btn_ensure);
        // This step clamps only the start from below and only the end from above, then checks
        // their order. The end again gets 59 seconds added, so an end minute equal to the max
        // minute becomes exactly maxTime.
        btnEnsure.setOnClickListener(v -> {
            String startDate = startDateTV.getText() + " " + startTimeTV.getText();
            long startTime = StorageUtil.parseTime(startDate);
            if (startTime < minTime) {
                startTime = minTime;
            }
            String endDate = endDateTV.getText() + " " + endTimeTV.getText();
            long endTime = StorageUtil.parseTime(endDate) + 59000; // 结束时间向后延 59 秒
            if (endTime > maxTime) {
                endTime = maxTime;
            }
            // On a reversed range the screen stays open and the fields are left as they are, so
            // the user can pick again.
            if (startTime > endTime) {
                new AlertDialog.Builder(this, R.style.MyAlertStyle)
                        .setTitle("提示")
                        .setMessage("开始时间不能大于结束时间, 请重新选择")
                        .setPositiveButton("确定", null)
                        .show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                // The caller must check result code 11, because the extras are only set on this
                // path.
                setResult(11, intent);
                finish();
            }
        });
    }

    // 将受检异常不经包装直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so T is inferred as RuntimeException at each call site and
        // checked exceptions can be thrown without being declared. The method never returns
        // normally; its return type only lets callers write "throw sneakyThrow(e)", which tells
        // the compiler the path ends there.
        throw (T) thrown;
    }
}
