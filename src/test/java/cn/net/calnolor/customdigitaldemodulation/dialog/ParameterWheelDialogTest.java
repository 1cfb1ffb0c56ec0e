package cn.net.calnolor.customdigitaldemodulation.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The demodulation screen's wheel picker: the sensitivity dialog opens on the current value, a
 * drag up on the wheel moves to the next value, and Enter posts it to the screen's handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParameterWheelDialogTest {

    @Test
    public void dragPicksNextValueAndEnterPostsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(Message.obtain(msg));
            }
        };
        String title = activity.getString(R.string.sensitivity);
        ArrayList<String> items = new ArrayList<>(Arrays.asList(activity.getString(R.string.low),
                activity.getString(R.string.medium), activity.getString(R.string.high)));

        ParameterWheelDialog dialog = new ParameterWheelDialog(activity, title, items, handler, items.get(1));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView value = dialog.findViewById(R.id.parameterValue);
        assertEquals(items.get(1), value.getText().toString());

        // A slow drag upwards over half the wheel's height, then let the wheel settle.
        View wheel = dialog.findViewById(R.id.parameterItem);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() * 0.75f;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y - step * wheel.getHeight() / 20f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y - wheel.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(items.get(2), value.getText().toString());

        dialog.findViewById(R.id.buttonEnter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        assertEquals(97, posted.get(0).what);
        assertEquals(items.get(2), posted.get(0).getData().getString("value"));
        assertFalse(dialog.isShowing());
    }
}
