/*
 * Time picker dialog that undoes any change falling outside a minimum and maximum time. The
 * constructor reaches the parent's private TimePicker through reflection and registers this dialog
 * as its change listener. onTimeChanged then checks each new hour and minute against the bounds,
 * keeps the last accepted pair, snaps the picker back to it and refreshes the title. The bound
 * fields start open and are set from outside.
 */
package app.ui.picker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Time picker dialog that only accepts times between a minimum and a maximum.
 *
 */
public class ClampedTimePickerDialog extends TimePickerDialog {

    public DateFormat timeFormat;

    /**
     * The defaults leave both bounds open: -1 is below every hour and 25 above every hour, so each
     * hour from 0 to 23 passes both checks.
     */
    public int minHour = -1;
    public int minMinute = -1;
    public int maxHour = 25;
    public int maxMinute = 25;
    /**
     * The last accepted time, which a rejected change is reset to.
     */
    public int hour = 0;
    public int minute = 0;
    public Calendar calendar = Calendar.getInstance();

    public ClampedTimePickerDialog(Context context, int theme,
                                   OnTimeSetListener listener, int hour, int minute,
                                   boolean is24HourView) {
        super(context, theme, listener, hour, minute, is24HourView);
        this.hour = hour;
        this.minute = minute;
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        try {
            // getSuperclass is taken from the runtime class, which is TimePickerDialog when this
            // class is used directly.
            Class<?> superclass = getClass().getSuperclass();
            Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
            mTimePickerField.setAccessible(true);
            TimePicker mTimePicker = (TimePicker) mTimePickerField.get(this);
            mTimePicker.setOnTimeChangedListener(this);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Only hour and minute are set; the other calendar fields keep their value from when the
     * dialog was built. The title uses the locale's short time format.
     */
    public final void refreshTitle(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        setTitle(timeFormat.format(calendar.getTime()));
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        boolean newHourAcceptable = true;
        // Example with a minimum of 9:30 and a maximum of 17:00, starting from 10:00: choosing
        // 9:15 fails the minute check, so the picker is put back to 10:00. Choosing 16:45 passes
        // and becomes the new time.
        if (hourOfDay < minHour) {
            newHourAcceptable = false;
        } else if (hourOfDay == minHour && minute < minMinute) {
            newHourAcceptable = false;
        }
        if (hourOfDay > maxHour) {
            newHourAcceptable = false;
        } else if (hourOfDay == maxHour && minute > maxMinute) {
            newHourAcceptable = false;
        }

        if (newHourAcceptable) {
            hour = hourOfDay;
            this.minute = minute;
        }

        // Runs even for an accepted change, so the picker always ends up showing the stored pair.
        updateTime(hour, this.minute);

        refreshTitle(view, hour, this.minute);
    }

}
