package cn.net.calnolor.customdigitaldemodulation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.customdigitaldemodulation.dialog.ParameterWheelDialog;

import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The demodulation screen's parameter list: tapping Format opens the wheel picker on the current
 * format, a drag down on the wheel picks the format above it, and Enter puts it in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CddFormatWheelTest {

    @Test
    public void formatPickedOnTheWheelShowsInTheList() {
        CDDActivity activity = Robolectric.buildActivity(CDDActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView formatRow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parameter);
        String format = activity.getString(R.string.cdd_format) + "\n";
        assertEquals(format + activity.getString(R.string.format_qpsk), formatRow.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ParameterWheelDialog);
        TextView value = dialog.findViewById(R.id.parameterValue);
        assertEquals(activity.getString(R.string.format_qpsk), value.getText().toString());

        // A slow drag down over half the wheel's height brings the first format to the middle.
        View wheel = dialog.findViewById(R.id.parameterItem);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() * 0.25f;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + step * wheel.getHeight() / 20f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y + wheel.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.format_bpsk), value.getText().toString());

        dialog.findViewById(R.id.buttonEnter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        formatRow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parameter);
        assertEquals(format + activity.getString(R.string.format_bpsk), formatRow.getText().toString());
    }
}
