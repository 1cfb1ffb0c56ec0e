/*
 * Sweeps a span that needs one tuning only. The band comes from the stop frequency, the primary LO
 * is tuned to the span's midpoint and the band is applied. A single frequency configuration is
 * then written straight to registers, with no frame. It clears register 18, waits 200 ms and
 * starts the trigger control, as the broad sweep does.
 */
package app.measure;

import app.detector.AcquisitionConfig;
import app.detector.CalibrationTable;
import app.detector.SpanRange;
import app.device.lookup.LookupHolder;
import app.radio.frame.FrequencyConfig;
import app.radio.synth.SynthesizerHolder;
import app.rf.display.SensorProvider;
import app.usb.UsbHost;
import radio.tuning.RadioImplHolder;

public final class NarrowSweepControl extends BaseSweepControl {

    public static final NarrowCompanion companion = new NarrowCompanion();

    @Override
    public SpanRange getSpan() {
        return SpanRange.SPAN_LESS_10M;
    }

    @Override
    public void sweepRange(double startFrequency, double stopFrequency,
                              int sweepPoints, int sampleCount,
                              UsbHost usbHost, AcquisitionConfig sweepTrigMiscControl,
                              CalibrationTable rbwControlParams) {
        int band = LookupHolder.INSTANCE.bandFor(stopFrequency);
        double rfCenter = (startFrequency + stopFrequency) / 2;
        SynthesizerHolder.INSTANCE.getPrimaryLo().tune(band, rfCenter);
        RadioImplHolder.INSTANCE.getImpl().applyBand(band);
        FrequencyConfig fsConfig = FrequencyConfig.Companion.getInstance();
        // The third argument is the interval count, sweepPoints - 1.
        fsConfig.configure(
                startFrequency,
                stopFrequency,
                sweepPoints - 1,
                sampleCount
        );
        fsConfig.writeRegisters();
        SensorProvider.INSTANCE2.writeRegister(18, 0);
        sleepMs(200L);
        sweepTrigMiscControl.start();
    }

    public static final class NarrowCompanion {
        public NarrowCompanion() {
        }
    }
}
