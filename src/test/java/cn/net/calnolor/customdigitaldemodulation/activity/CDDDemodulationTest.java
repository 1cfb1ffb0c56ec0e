package cn.net.calnolor.customdigitaldemodulation.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.calnolor.customdigitaldemodulation.view.ConstellationView;
import cn.net.calnolor.customdigitaldemodulation.view.IQEyeView;

import com.cysarex.edu.instrument.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import start.Launch;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The custom digital demodulation screen, opened directly (behind the licence check), with a
 * carrier at its centre (3000 MHz): the capture is demodulated into a constellation, an eye diagram
 * and an error summary; choosing 16QAM after QPSK changes them.
 */
@RunWith(RobolectricTestRunner.class)
public class CDDDemodulationTest {

    @Test
    public void carrierAtTheCentreIsDemodulatedInTheChosenFormat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the IQ image, where the main screen copies it from the assets on its first start
        File image = new File(Environment.getExternalStorageDirectory(), "SpecAn2/FPGA/IQ(6G).bin");
        assertTrue(image.getParentFile().mkdirs());
        try (InputStream in = context.getAssets().open("fpga/IQ(6G).bin")) {
            Files.copy(in, image.toPath());
        }
        CDDActivity activity = Launch.start(CDDActivity.class, "3000 MHz -30\n");
        ConstellationView constellation = activity.findViewById(R.id.const_view);
        IQEyeView eye = activity.findViewById(R.id.iq_eye_view);

        // QPSK: the carrier is one point of the format, on the diagonal (radius 1 as drawn)
        assertTrue("an error summary", Launch.runUntil(() -> evm(activity) >= 0, 30000));
        assertTrue("EVM " + evm(activity), evm(activity) < 10);
        // (read until a frame is complete: the machine scales the points in place after each frame)
        assertTrue("radius " + radius(constellation), Launch.runUntil(() -> Math.abs(radius(constellation) - 1) < 0.1, 5000));
        assertTrue("eye traces", ReflectionHelpers.<List<?>>getField(eye, "mIData").size() > 0);

        // 16QAM, as the format wheel sends it: the carrier falls between the points of the format
        Message choice = Message.obtain(null, 96);
        Bundle value = new Bundle();
        value.putString("value", activity.getString(R.string.format_16qam));
        choice.setData(value);
        ReflectionHelpers.<Handler>getField(activity, "mDialogHandler").sendMessage(choice);
        assertTrue("EVM " + evm(activity), Launch.runUntil(() -> evm(activity) > 15, 30000));
        double between = Math.sqrt(10) / Math.sqrt(18);
        assertTrue("radius " + radius(constellation), Launch.runUntil(() -> Math.abs(radius(constellation) - between) < 0.1, 5000));
    }

    /** The EVM the error summary shows (%), -1 before it shows one. */
    private static double evm(CDDActivity activity) {
        ViewGroup rows = activity.findViewById(R.id.info_recycler);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("EVM".contentEquals(((TextView) row.findViewById(R.id.item_name)).getText())) {
                return Double.parseDouble(((TextView) row.findViewById(R.id.item_value)).getText().toString().replace("%", ""));
            }
        }
        return -1;
    }

    /** The mean distance from the origin of the points the constellation shows. */
    private static double radius(ConstellationView view) {
        double[] x = ReflectionHelpers.getField(view, "mX"), y = ReflectionHelpers.getField(view, "mY");
        int length = ReflectionHelpers.getField(view, "mLength");
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += Math.hypot(x[i], y[i]);
        }
        return sum / length;
    }
}
