package com.calnolor.spectrumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.fpga.FPGAUpdater;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.bean.ParameterBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.frontend.FrontEnd;

/**
 * The program's engine against the device stand-in, joined as MainActivity joins it
 * (initializeUsb: calibration from ROM, FPGA download; FpgaHandler: InitHardware on success),
 * sweeping 50..500 MHz.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweepWithStandInTest {
    private static final double START = 50e6;
    private static final double STOP = 500e6;

    private final List<double[]> traces = new ArrayList<>();
    private Integer fpgaResult;
    private int retunes;
    private HardwareInterface hw;

    @After
    public void tearDown() throws InterruptedException {
        System.clearProperty(FrontEnd.SIGNALS_PROPERTY);
        if (hw != null) {
            hw.stopMeasStateMachine();
            Thread.sleep(300);
        }
    }

    @Test
    public void twoCarriersShowAtTheirFrequencyAndLevel() throws Exception {
        File list = File.createTempFile("signals", ".txt");
        list.deleteOnExit();
        Files.write(list.toPath(), "100 MHz -30\n433.92e6 -50\n".getBytes());
        System.setProperty(FrontEnd.SIGNALS_PROPERTY, list.getPath());

        double[] trace = sweep();
        double step = (STOP - START) / (trace.length - 1);
        assertCarrier(trace, step, 100e6, -30);
        assertCarrier(trace, step, 433.92e6, -50);
    }

    @Test
    public void withoutSignalListTheTraceIsAFlatNoiseFloor() throws Exception {
        double[] trace = sweep();
        double min = Arrays.stream(trace).min().getAsDouble();
        double max = Arrays.stream(trace).max().getAsDouble();
        assertTrue("floor spread " + min + ".." + max, max - min < 3);
        assertTrue("floor at " + max + " dBm", max < -60);
    }

    /** The carrier is the highest point within 10 MHz, one point spacing off at most, within 1 dB. */
    private static void assertCarrier(double[] trace, double step, double freq, double level) {
        int best = -1;
        for (int k = 0; k < trace.length; k++) {
            double f = START + k * step;
            if (Math.abs(f - freq) <= 10e6 && (best < 0 || trace[k] > trace[best])) {
                best = k;
            }
        }
        assertEquals("frequency of the carrier at " + freq, freq, START + best * step, step);
        assertEquals("level of the carrier at " + freq, level, trace[best], 1.0);
    }

    private double[] sweep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrontEnd.attach(app);
        UsbHost usb = UsbHost.getInstance(app);
        if (!usb.isConnected) {
            usb.CheckDeviceList();
        }
        assertTrue("device opened", usb.isConnected);

        // MainActivity.initializeUsb: calibration files from the device's ROM into Cal/
        File root = new File(Environment.getExternalStorageDirectory(), "SpecAn2");
        File cal = new File(root, "Cal");
        assertTrue(cal.mkdirs() || cal.isDirectory());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        ReflectionHelpers.setStaticField(MainActivity.class, "mUsbHost", usb);
        ReflectionHelpers.callInstanceMethod(activity, "getFileFromRom",
                ClassParameter.from(String.class, cal.getPath() + File.separator));
        assertTrue("rbwparams.csv from the ROM", new File(cal, "rbwparams.csv").isFile());

        // ... then the FPGA image, and on success (FpgaHandler, what 1) the engine
        File fpga = new File(root, "FPGA/spectrum.bin");
        assertTrue(fpga.getParentFile().mkdirs() || fpga.getParentFile().isDirectory());
        byte[] image = new byte[40000];
        new Random(7).nextBytes(image);
        Files.write(fpga.toPath(), image);
        hw = HardwareInterface.getInstance();
        MainActivity.mHardwareInterface = hw;
        ParameterBean bean = new ParameterBean();
        ReflectionHelpers.setStaticField(MainActivity.class, "currentParameterBean", bean);
        final UsbHost host = usb;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    fpgaResult = msg.arg1;
                    if (msg.arg1 == 0) {
                        bean.setHardwareInterface(hw);
                        bean.setInitialData();
                        hw.InitHardware(host, OperationMode.MODE_SPECTRUMER, this);
                    }
                } else if (msg.what == 7) { // sweep reprogrammed: later traces show the new settings
                    retunes++;
                    traces.clear();
                } else if (msg.what == 2 || msg.what == 4) {
                    traces.add(Arrays.copyOf(hw.getSweepData(), msg.arg1));
                }
            }
        };
        FPGAUpdater.updateFpga(fpga.getPath(), usb, handler);
        await(() -> fpgaResult != null, 15000);
        assertEquals("FPGA download result", 0, (int) fpgaResult);
        assertEquals("DNA file read: serial", 16, hw.getSerialNumber().length());
        await(() -> !traces.isEmpty(), 10000);

        int before = retunes;
        hw.setStartFreq(START);
        hw.setStopFreq(STOP);
        await(() -> retunes > before && traces.size() >= 3, 20000);
        assertEquals(START, hw.getStartFreq(), 1);
        assertEquals(STOP, hw.getStopFreq(), 1);
        return traces.get(traces.size() - 1);
    }

    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
