/*
 * Runs one capture cycle per readData call over USB and the register interface: it programs a
 * block count, polls for readiness, refreshes the center offset from readHumidity(6) every tenth
 * frame, then pulls the capture in 4096-byte blocks. A settings change seen while polling aborts
 * the frame, and the next three calls only sleep and return. acquire sets up the base scanner and
 * then writes the trigger registers, whose values depend on the enabled mode, the reference level
 * and the noise settings.
 */
package app.measure.trigger;

import app.audio.ArrayPool;
import app.audio.Log2;
import app.db.AnalyzerSettings;
import app.fm.setting.Scanner;
import app.rf.display.SensorProvider;
import app.renvezo.AttenuatorController;
import app.usb.UsbHost;

import java.nio.ByteBuffer;

public class PowerTriggerAcquisition extends Scanner {
    public long lastSampleTime;

    /**
     * Counts calls since the last readHumidity read; starting at 10 makes the first call read it.
     */
    public int frameCounter;
    /**
     * Calls still to skip after a settings change; each skipped call sleeps 20 ms.
     */
    public int skipCount;
    /**
     * Lets prepare run the base preparation only once per instance.
     */
    public boolean needsStart;

    public PowerTriggerAcquisition() {
        lastSampleTime = 0L;
        frameCounter = 10;
        skipCount = 0;
        needsStart = true;
    }

    @Override
    public void readData(UsbHost dev, byte[] data) {
        // Skip frames after the settings changed
        if (skipCount > 0) {
            skipCount--;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            return;
        }

        // Capture size in bytes is the FFT size at 4 bytes per sample, split into 4096-byte
        // blocks; e.g. FFT size 16384 gives 65536 bytes and 16 blocks.
        int IFBW = AnalyzerSettings.getInstance().getFftSize() * 4;
        int ret;
        int blocks;

        dev.controlWrite(0xA5);

        if (AnalyzerSettings.getInstance().isEnabled()) {
            blocks = IFBW / 4096;
            // Twice the block count is split into a high part shifted left by 14 and a remainder
            // below 8192; e.g. 16 blocks give 32, while 5000 blocks give 10000 = 1 << 14 | 1808 =
            // 18192.
            ret = (blocks * 2 / 8192 << 14) | (blocks * 2 % 8192);

            SensorProvider.INSTANCE.writeRegister(0x30, ret);
        } else {
            blocks = IFBW / 4096;
            SensorProvider.INSTANCE.writeRegister(0x30, blocks);
        }

        // Wait until the device reports ready
        ret = 0;
        // Polls register 2 back to back until it reads 1; a dirty settings flag ends the frame and
        // arms three skipped calls.
        while (ret != 1) {
            ret = SensorProvider.INSTANCE.readRaw(0x2);
            if (AnalyzerSettings.getInstance().isDirty()) {
                skipCount = 3;
                return;
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        int local_oscillator = SensorProvider.INSTANCE.readRaw(0x4);
        local_oscillator = local_oscillator & 0xffffff;
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        AnalyzerSettings.getInstance().getCenterOffset();

        // The counter is reset to 0 and then incremented to 1, so it reaches 10 again after nine
        // more calls.
        if (this.frameCounter > 9) {
            this.frameCounter = 0;
            double humidity = SensorProvider.INSTANCE.readHumidity(6);
            AnalyzerSettings.getInstance().setCenterOffset(humidity);
        }

        frameCounter++;

        dev.controlWrite(0xA5);

        SensorProvider.INSTANCE.writeRegister(0x31, blocks);
        ret = 0;
        while (ret != 1) {
            ret = SensorProvider.INSTANCE.readRaw(1);
            if (AnalyzerSettings.getInstance().isDirty()) {
                skipCount = 3;
                return;
            }
        }

        // Retrieve data from hardware in blocks of 4096 bytes
        byte[] command = new byte[4];
        command[0] = 0;
        command[1] = 0;
        command[2] = 0;
        int byteIndex = 0;

        // Each block uses the same exchange: control 0xD0 and 0xA5, a 4-byte command ending in 4,
        // control 0xA4, then a 4096-byte bulk read. Here blocks go straight into data, which must
        // hold blocks * 4096 bytes; the do-while runs before its test, so blocks must be at least
        // 1.
        if (AnalyzerSettings.getInstance().isEnabled()) {
            byte[] block;
            do {
                dev.controlWrite(0xD0);
                dev.controlWrite(0xA5);
                command[3] = 4;
                dev.bulkWrite(command, 4);
                dev.controlWrite(0xA4);
                block = new byte[4096];
                dev.bulkRead(block, 4096);
                System.arraycopy(block, 0, data, byteIndex * 4096, 4096);
                byteIndex = byteIndex + 1;
            } while (!(byteIndex == blocks));
        } else {
            // Here the blocks are placed after a 4-byte big-endian copy of the masked register 4
            // value.
            byte[] buffer = ArrayPool.obtainByteArray(blocks * 4096 + 4);
            System.arraycopy(ByteBuffer.allocate(4).putInt(local_oscillator).array(), 0, buffer, 0, 4);
            byte[] block;
            do {
                dev.controlWrite(0xD0);
                dev.controlWrite(0xA5);
                command[3] = 4;
                dev.bulkWrite(command, 4);
                dev.controlWrite(0xA4);
                block = new byte[4096];
                dev.bulkRead(block, 4096);
                System.arraycopy(block, 0, buffer, byteIndex * 4096 + 4, 4096);
                byteIndex = byteIndex + 1;
            } while (!(byteIndex == blocks));
        }
    }

    @Override
    public void prepare() {
        if (needsStart) {
            needsStart = false;
            super.prepare();
        }
    }

    @Override
    public void setGain(int gain) {
        // The gain argument is ignored; attenuation is always set to 0, 0.
        AttenuatorController.INSTANCE.setAttenuation(0, 0);
    }

    @Override
    public void acquire(double start, double stop, int capture, boolean isNormal, boolean reverse, int preamp, UsbHost usb) {
        // The base acquisition runs first, so the trigger registers are written after it.
        super.acquire(start, stop, capture, isNormal, reverse, preamp, usb);
        setupForTrigger();
    }

    public final void setupForTrigger() {
        Log2.debug("xxx","setupForTrigger()");
        AnalyzerSettings settings = AnalyzerSettings.getInstance();

        // Write Trigger Level
        if (settings.isEnabled()) {
            SensorProvider.INSTANCE.writeRegister(0x3B, 0);
        } else {
            // Trigger word: base 0x00C20000, plus 0x00100000 when the reference level is negative,
            // plus the log level divided by 1024 in the low 17 bits. Example: level -0.001 with
            // log level 4096 gives 0x00D20004.
            int trigger = 0x00C20000;
            if (settings.getReferenceLevel() < 0) {
                trigger += 0x00100000;
            }

            trigger += (settings.getLogLevel() / 1024) & 0x1FFFF;
            SensorProvider.INSTANCE.writeRegister(0x3B, trigger);
        }

        if (!settings.isEnabled()) {
            double db;
            int DefaultTriggerValue;
            // Threshold register: noise figure plus offset plus 59 dB, converted to linear power
            // and cut to 24 bits; e.g. a total of -40 dB gives 19 dB, 10^1.9 ≈ 79.4, written as
            // 79.
            db = settings.getNoiseFigure() + settings.getNoiseOffset() + 59.0;
            DefaultTriggerValue = (int) Math.pow(10, db * 0.1);
            DefaultTriggerValue &= 0xffffff;

            SensorProvider.INSTANCE.writeRegister(0x3C, DefaultTriggerValue);
        }

        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

}
