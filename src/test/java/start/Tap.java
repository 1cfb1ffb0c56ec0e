package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;

/** A user's steps on the main screen: a wheel choice, a settings item, a frame drawn, a readout read, a carrier awaited. */
public final class Tap {

    private Tap() {
    }

    /** Taps item position of the list (e.g. R.id.paraHorListview), turns its wheel to item and taps OK. */
    public static void wheel(Activity activity, int list, int position, String item) {
        AdapterView<?> view = activity.findViewById(list);
        view.performItemClick(null, position, position);
        idle();
        pick(item);
    }

    /** Turns the wheel dialog shown last to item and taps OK. */
    public static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> items = ReflectionHelpers.getField(dialog, "items");
        assertTrue(item + " not in " + items, items.contains(item));
        ((WheelView) dialog.findViewById(R.id.parameterItem)).setCurrentItem(items.indexOf(item));
        dialog.findViewById(R.id.buttonEnter).performClick();
        idle();
    }

    /** Opens the settings menu from the top bar; the item at position, to tap or long-press. */
    public static View setting(Activity activity, int position) {
        activity.findViewById(R.id.systemSetting).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.settingListView);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.settingItem);
    }

    /** Draws a frame of the window as the screen does (the trace view computes its measurements then). */
    public static Bitmap draw(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(frame));
        idle();
        return frame;
    }

    /** The index-th number shown in a readout, e.g. number("Upper ACPR: -20.01 dBc (-50.02dBm)", 1) = -50.02. */
    public static double number(CharSequence text, int index) {
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(text);
        for (int i = 0; i <= index; i++) {
            assertTrue(text.toString(), m.find());
        }
        return Double.parseDouble(m.group());
    }

    /** Waits for a sweep whose highest point is the carrier, one point spacing off at most, within 1 dB. */
    public static void assertCarrier(ParameterBean spectrum, double frequency, double level) throws InterruptedException {
        double step = spectrum.getSpan() / (spectrum.getSweepPoint() - 1);
        Launch.runUntil(() -> Math.abs(spectrum.getStartFrequency() + peak(spectrum) * step - frequency) <= step, 15000);
        assertEquals(frequency, spectrum.getStartFrequency() + peak(spectrum) * step, step);
        assertEquals(level, spectrum.getData()[peak(spectrum)], 1.0);
    }

    private static int peak(ParameterBean spectrum) {
        double[] data = spectrum.getData();
        int best = 0;
        for (int k = 1; k < spectrum.getSweepPoint(); k++) {
            best = data[k] > data[best] ? k : best;
        }
        return best;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
