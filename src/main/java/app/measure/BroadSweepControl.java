/*
 * Sweeps a wide span by splitting its points into groups that each fit one segment span. For each
 * group it computes LO registers, a lock word, an optional mux mask and frequency settings, and
 * FrameBuilder packs them all into one frame. The frame goes to the device in fixed-size USB bulk
 * chunks. After that, register 18 is cleared, the code waits 200 ms and the trigger control
 * starts.
 */
package app.measure;

import android.util.Log;

import app.detector.AcquisitionConfig;
import app.detector.CalibrationTable;
import app.detector.SpanRange;
import app.device.lookup.LookupHolder;
import app.device2.DeviceType;
import app.device2.DeviceConfig;
import app.radio.frame.FrameBuilder;
import app.radio.frame.FrequencyConfig;
import app.radio.synth.SynthesizerHolder;
import app.rf.display.SensorProvider;
import app.usb.UsbHost;
import radio.tuning.RadioImplHolder;
import radio.tuning.RadioTuning;

public final class BroadSweepControl extends BaseSweepControl {

    public static final Companion companion = new Companion();

    public final int BUFFER_SIZE = 16384;

    /**
     * Staging buffer reused by every chunked write in transferData; frames that fit in one chunk
     * are written straight from their own array.
     */
    public final byte[] buffer = new byte[BUFFER_SIZE];

    @Override
    public SpanRange getSpan() {
        return SpanRange.SPAN_MORE_10M;
    }

    @Override
    public void sweepRange(double startFrequency, double stopFrequency,
                            int sweepPoints, int sampleCount,
                            UsbHost usbHost, AcquisitionConfig sweepTrigMiscControl,
                            CalibrationTable rbwControlParams) {
        int sweepCount;
        // Start and stop arrive from runSweep already divided by 1e6, so frequencyStep is in those
        // units. sweepPerGroup is how many steps fit in one segment span, truncated; it must be at
        // least 1, or the modulo below throws ArithmeticException.
        double frequencyStep = (stopFrequency - startFrequency) / (sweepPoints - 1);
        int sweepPerGroup = (int) (DeviceConfig.getConstants().getSegmentSpan() / frequencyStep);
        int totalCycles;
        // Both branches give the same group size; totalCycles is the interval count divided by it,
        // rounded up. Example: 1000 intervals with 300 per group give 4 cycles, the last holding
        // 100.
        if ((sweepPoints - 1) % sweepPerGroup == 0) {
            sweepCount = sweepPerGroup;
            totalCycles = (sweepPoints - 1) / sweepPerGroup;
        } else {
            sweepCount = sweepPerGroup;
            totalCycles = ((sweepPoints - 1) / sweepPerGroup) + 1;
        }
        int[][] rfList = new int[totalCycles][];
        for (int i = 0; i < totalCycles; i++) {
            rfList[i] = new int[0];
        }
        FrequencyConfig[] fsCfgList = new FrequencyConfig[totalCycles];
        for (int i = 0; i < totalCycles; i++) {
            fsCfgList[i] = FrequencyConfig.Companion.getInstance();
        }
        int[] lock4503 = new int[totalCycles];
        int[] mux4503 = new int[totalCycles];
        boolean is44GHz = DeviceConfig.getDeviceType() == DeviceType.DEVICE_44G;
        // Each group of sweepCount points gets its own LO, lock and frequency settings
        for (int i = 0; i < totalCycles; i++) {
            double currentStart = startFrequency + (i * sweepCount * frequencyStep);
            double currentStop = startFrequency + ((i + 1) * sweepCount * frequencyStep);
            double rfFreq = (currentStart + currentStop) / 2;
            int band = LookupHolder.INSTANCE.bandFor(currentStop);
            // The last group can run past stopFrequency; its band then comes from stopFrequency,
            // while rfFreq stays the midpoint of the full group.
            if (currentStop > stopFrequency) {
                band = LookupHolder.INSTANCE.bandFor(stopFrequency);
            }
            int[] rfData = SynthesizerHolder.INSTANCE.getPrimaryLo().registersFor(band, rfFreq);
            rfList[i] = rfData;
            fsCfgList[i].configure(
                    currentStart,
                    currentStop,
                    sweepCount,
                    (int) sampleCount
            );
            lock4503[i] = RadioImplHolder.INSTANCE.getImpl().lockWordFor(band);
            // On other device types, mux4503 keeps Java's default zeros but is still passed to the
            // encoder.
            if (is44GHz) {
                mux4503[i] = RadioTuning.INSTANCE.maskFor(band);
            }
        }
        // groupNum is the interval count, not the group count.
        int groupNum = sweepPoints - 1;
        byte[] bytes = FrameBuilder.INSTANCE.encode(
                groupNum,
                sweepCount,
                lock4503,
                fsCfgList,
                rfList,
                mux4503
        );
        transferData(usbHost, bytes);
        SensorProvider.INSTANCE2.writeRegister(18, 0);
        sleepMs(200L);
        sweepTrigMiscControl.start();
        Log.d("BroadSweepControl", "Exit broadSweep");
    }

    // Sends the frame in BUFFER_SIZE chunks; a shorter remainder goes last
    public final void transferData(UsbHost usbHost, byte[] bytes) {
        // Example: a 40000-byte frame goes as two 16384-byte chunks and a final 7232-byte write; a
        // frame of exactly 16384 bytes takes the single-write branch below.
        if (bytes.length > BUFFER_SIZE) {
            if (bytes.length % BUFFER_SIZE == 0) {
                int cnt = bytes.length / BUFFER_SIZE;
                for (int i = 0; i < cnt; i++) {
                    System.arraycopy(bytes, i * BUFFER_SIZE, buffer, 0, BUFFER_SIZE);
                    int transferBytes = usbHost.bulkWrite(buffer, BUFFER_SIZE);
                    Log.d("BroadSweepControl", "transferBytes= " + transferBytes);
                }
            } else {
                int cnt = bytes.length / BUFFER_SIZE;
                for (int i = 0; i < cnt; i++) {
                    System.arraycopy(bytes, i * BUFFER_SIZE, buffer, 0, BUFFER_SIZE);
                    int transferBytes = usbHost.bulkWrite(buffer, BUFFER_SIZE);
                    Log.d("BroadSweepControl", "transferBytes= " + transferBytes);
                }
                System.arraycopy(bytes, cnt * BUFFER_SIZE, buffer, 0, bytes.length % BUFFER_SIZE);
                int transferBytes = usbHost.bulkWrite(buffer, bytes.length % BUFFER_SIZE);
                Log.d("BroadSweepControl", "last transferBytes= " + transferBytes);
            }
        } else {
            usbHost.bulkWrite(bytes, bytes.length);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
