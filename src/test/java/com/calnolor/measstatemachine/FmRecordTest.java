/*
 * Drives FM recording on the main screen from start to finished file. The test writes a one-line
 * signal list naming a -30 carrier at the centre frequency the started screen reports, then waits
 * for sweeps. It picks the FM record measurement on the parameter wheel dialog and presses the
 * record button twice, about three seconds apart. Between the presses it checks that the trace
 * kept changing. Afterwards it polls dataSize until the WAV header holds a data size, then scans
 * the 16-bit samples for a large enough peak.
 */
package com.calnolor.measstatemachine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.view.HorizontalListView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.frontend.FrontEnd;
import start.Launch;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * FM demodulation on the main screen: Measure = FM demod, Record, then Stop writes a WAV under
 * SpecAn2/FMRecord holding the demodulated tone of the carrier at the centre, and the trace keeps
 * sweeping meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class FmRecordTest {

    @Test
    public void recordingWritesTheToneToAWavWhileTheTraceSweeps() throws Exception {
        // The list is written after the start because its one line uses the centre frequency the
        // started screen reports.
        MainActivity activity = Launch.start(MainActivity.class, null);
        File list = File.createTempFile("signals", ".txt");
        list.deleteOnExit();
        // One line in the form "<frequency> -30", a single carrier at the centre at -30.
        Files.write(list.toPath(), (MainActivity.getCurrentSpectrum().getCenterFrequency() + " -30\n").getBytes());
        System.setProperty(FrontEnd.SIGNALS_PROPERTY, list.getPath());
        // Kept as the array itself: the polling lambda and the later comparison read trace again
        // without another getData call.
        double[] trace = MainActivity.getCurrentSpectrum().getData();
        // Index 0 is still 0 until a sweep lands; this waits up to 20000 ms for that.
        assertTrue("sweeping", Launch.runUntil(() -> trace[0] != 0, 20000));

        HorizontalListView parameters = activity.findViewById(R.id.paraHorListview);
        parameters.performItemClick(parameters.getChildAt(0), 0, 0);
        // Runs the main-loop work the click posted, so the wheel dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Read by reflection: items holds the wheel's labels in wheel order, so the index of
        // FM_RECORD's text is the wheel position to select.
        List<String> items = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "items");
        WheelView wheel = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "parameter");
        wheel.setCurrentItem(items.indexOf(Measurement.FM_RECORD.toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonEnter).performClick();
        // 500 ms for the measurement change to take effect before recording.
        Launch.run(500);

        // First click starts recording; the second click below stops it.
        activity.findViewById(R.id.btn_record_ing).performClick();
        Launch.run(1500);
        // A copy is needed because trace keeps being overwritten by later sweeps.
        double[] before = Arrays.copyOf(trace, trace.length);
        Launch.run(1500);
        assertFalse("the trace keeps sweeping", Arrays.equals(before, trace));
        activity.findViewById(R.id.btn_record_ing).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), "SpecAn2/FMRecord");
        // Waits up to 10 s, because the header's data size stays 0 until the file is finished.
        assertTrue("a WAV with data", Launch.runUntil(() -> dataSize(folder) > 0, 10000));
        // Takes the first file, so the folder is expected to hold this one recording.
        File wav = folder.listFiles()[0];
        ByteBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int peak = 0;
        // Samples start at byte 44, after the canonical WAV header, and are read as signed 16-bit
        // values in steps of 2. The i + 1 bound skips a trailing odd byte. Math.abs works on the
        // short widened to int, so -32768 gives 32768 without overflow.
        for (int i = 44; i + 1 < pcm.limit(); i += 2) {
            peak = Math.max(peak, Math.abs(pcm.getShort(i)));
        }
        // The threshold is 6 * 4096 = 24576 against a 16-bit full scale of 32767.
        assertTrue("the carrier's tone, peak " + peak, peak >= 6 * 4096);
    }

    /** Data size in the header of the WAV in the folder (0 while none is finished). */
    private static int dataSize(File folder) {
        // listFiles gives null while the folder does not exist yet.
        File[] files = folder.listFiles();
        try {
            // Byte 40 of the canonical header is the data chunk's size, stored little-endian.
            return files == null || files.length == 0 ? 0
                    : ByteBuffer.wrap(Files.readAllBytes(files[0].toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(40);
        } catch (Exception e) {
            // A file too short for offset 40, or one that can't be read, counts as unfinished, so
            // the polling goes on.
            return 0;
        }
    }
}
