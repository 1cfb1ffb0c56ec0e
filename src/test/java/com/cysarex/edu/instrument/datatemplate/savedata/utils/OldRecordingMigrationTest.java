/*
 * Checks the conversion of an old-format recording when the program starts. Application subclasses
 * write that recording to external storage before CrashApplication.onCreate runs, so the
 * conversion finds it on disk. Each test polls the MMKV flag IS_USED_KEY for up to 10 s, then
 * reads the same file back as JSON lines through SpectrumDataModel.toModel. In both cases the
 * broken middle line is left out, either because it has three fields or because one level is
 * empty. Two lines remain, holding the times of the first and third input lines.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The first start converts a recording of the older format (one sweep a line: the time, then 1023
 * levels, comma-separated) in SpecAn2/SpectrumData to the JSON lines the data template replays;
 * a line with another number of fields is left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OldRecordingMigrationTest.PhoneWithOldRecording.class)
public class OldRecordingMigrationTest {

    /**
     * Both applications write here and both tests read the converted lines back from the same
     * path.
     */
    static final File RECORDING = new File(Environment.getExternalStorageDirectory(), "SpecAn2/SpectrumData/old");

    /** The program's Application on a phone whose storage holds a recording of the older format. */
    public static class PhoneWithOldRecording extends CrashApplication {
        @Override
        public void onCreate() {
            // Marks external storage as mounted before writing, so the storage directory counts as
            // available.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            try {
                RECORDING.getParentFile().mkdirs();
                // Writes three lines: a valid one at level -90, a short line of only three fields,
                // and a valid one at level -70 that is 200 ms later.
                Files.write(RECORDING.toPath(), (oldLine(1_700_000_000_000L, -90) + "\n"
                        + "1700000000100,-80,-80\n" + oldLine(1_700_000_000_200L, -70) + "\n").getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The file is written before super.onCreate, so it is already on disk when the
            // program's start runs.
            super.onCreate();
        }
    }

    /** The same, with one level of the middle line left empty. */
    public static class PhoneWithEmptyLevel extends CrashApplication {
        @Override
        public void onCreate() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            try {
                RECORDING.getParentFile().mkdirs();
                Files.write(RECORDING.toPath(), (oldLine(1_700_000_000_000L, -90) + "\n"
                        + oldLine(1_700_000_000_100L, -80).replace(",-30,", ",,") + "\n"
                        + oldLine(1_700_000_000_200L, -70) + "\n").getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /**
     * Builds one old-format line: the time, then 1023 levels that all equal level except index
     * 511, which holds -30, for 1024 fields in total.
     */
    static String oldLine(long time, int level) {
        StringBuilder line = new StringBuilder().append(time);
        for (int i = 0; i < 1023; i++) {
            line.append(',').append(i == 511 ? -30 : level);
        }
        return line.toString();
    }

    @Test
    public void startConvertsAnOldRecording() throws Exception {
        // the conversion runs in the background; its last step marks it done
        for (int i = 0; i < 100 && !MMKV.defaultMMKV().decodeBool(TransDataToJsonForOlderUtil.IS_USED_KEY); i++) {
            Thread.sleep(100);
        }
        assertTrue(MMKV.defaultMMKV().decodeBool(TransDataToJsonForOlderUtil.IS_USED_KEY));

        List<String> lines = Files.readAllLines(RECORDING.toPath());
        assertEquals(2, lines.size());
        SpectrumDataModel first = SpectrumDataModel.toModel(lines.get(0));
        SpectrumDataModel second = SpectrumDataModel.toModel(lines.get(1));
        assertEquals(1_700_000_000_000L, first.getTime());
        assertEquals(1_700_000_000_200L, second.getTime());
        // The second converted line comes from the third input line, so index 0 and index 1022
        // hold -70 and index 511 holds the -30 peak.
        assertEquals(1023, second.getData().length);
        assertEquals(-70, second.getData()[0], 0);
        assertEquals(-30, second.getData()[511], 0);
        assertEquals(-70, second.getData()[1022], 0);
    }

    @Test
    @Config(application = PhoneWithEmptyLevel.class)
    public void startLeavesOutALineWithAnEmptyLevel() throws Exception {
        for (int i = 0; i < 100 && !MMKV.defaultMMKV().decodeBool(TransDataToJsonForOlderUtil.IS_USED_KEY); i++) {
            Thread.sleep(100);
        }
        assertTrue(MMKV.defaultMMKV().decodeBool(TransDataToJsonForOlderUtil.IS_USED_KEY));

        List<String> lines = Files.readAllLines(RECORDING.toPath());
        assertEquals(2, lines.size());
        assertEquals(1_700_000_000_000L, SpectrumDataModel.toModel(lines.get(0)).getTime());
        assertEquals(1_700_000_000_200L, SpectrumDataModel.toModel(lines.get(1)).getTime());
    }
}
