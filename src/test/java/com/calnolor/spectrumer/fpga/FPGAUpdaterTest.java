package com.calnolor.spectrumer.fpga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.hardware.BatteryMonitor;
import com.calnolor.spectrumer.hardware.RegControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Launch;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/**
 * The spectrum image loads while the top bar's battery timer polls the device (0xD3) on its own
 * thread, as on every start, and the device then keeps the registers the program writes.
 */
@RunWith(RobolectricTestRunner.class)
public class FPGAUpdaterTest {

    @Test
    public void imageLoadsWhileTheBatteryIsPolled() throws Exception {
        Context context = Launch.prepare(null);
        UsbHost usb = UsbHost.getInstance(context);
        File image = File.createTempFile("fpga", ".bin");
        image.deleteOnExit();
        Files.write(image.toPath(), new byte[40000]);
        BatteryMonitor battery = new BatteryMonitor(usb);
        AtomicBoolean polling = new AtomicBoolean(true);
        Thread timer = new Thread(() -> {
            while (polling.get() && battery.updateBatteryInfo()) {
                LockSupport.parkNanos(10_000_000);
            }
        });
        timer.start();
        AtomicInteger result = new AtomicInteger(-1);
        FPGAUpdater.updateFpga(image.getPath(), usb, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result.set(msg.arg1);
            }
        });
        assertTrue(Launch.runUntil(() -> result.get() == 0, 10000));
        Launch.run(200); // the loader's closing requests
        polling.set(false);
        assertEquals(80, battery.getBatteryCapPercent());

        RegControl registers = new RegControl(usb);
        registers.writeReg(0x0D, 5);
        assertEquals(5, registers.ReadReg(0x0D));
    }
}
