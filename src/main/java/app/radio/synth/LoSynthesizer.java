/*
 * Base for LO synthesizers: each owns a LoFrequencyFunction giving the LO frequency for a band and
 * center frequency, and subclasses turn that frequency into register words and write them. The
 * Companion picks the writer class and curve for the device type read from DeviceConfig;
 * createDefault and createAlternate choose the same writer class per device and differ only in
 * taking the curve from the primary or the secondary curve package.
 */
package app.radio.synth;

import app.device2.DeviceConfig;
import app.device2.DeviceType;
import band.curve.primary.DefaultCurve;
import band.curve.primary.DeltaCurve;
import band.curve.primary.ShiftedCurve;
import band.curve.primary.TwoOffsetCurve;
import band.curve.secondary.SecondaryCurve;
import band.curve.secondary.SecondaryDeltaCurve;
import band.curve.secondary.SecondaryShiftedCurve;
import band.curve.secondary.SecondaryTwoOffsetCurve;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class LoSynthesizer {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Set once in the constructor; frequencyAt is final, so every subclass reads the LO through
     * this source.
     */
    public final LoFrequencyFunction lo1Source;

    public final double frequencyAt(int band, double centerFreq) {
        return this.lo1Source.valueAt(band, centerFreq);
    }

    public abstract int[] toRegisters(int band, double centerFreq);

    /**
     * Each implementation here calls toRegisters itself before writing, so callers need not call
     * it first.
     */
    public abstract void writeRegisters(int band, double centerFreq);

    public LoSynthesizer(LoFrequencyFunction loFrequencyFunction) {
        // Fails fast on a null source, with the message naming mLo1Freq.
        Intrinsics.checkNotNullParameter(loFrequencyFunction, "mLo1Freq");
        this.lo1Source = loFrequencyFunction;
    }

    public static final class Companion {
        public Companion() {
        }

        public final LoSynthesizer createDefault() {
            LoSynthesizer synth;
            DeviceType deviceType = DeviceConfig.INSTANCE.getDeviceType();
            // Both 100M device types get IntegerLoWriter, 13G and 18G get RegisterWriter7, 44G
            // gets RegisterWriter10; an unlisted type throws NoWhenBranchMatchedException.
            switch (deviceType) {
                case DEVICE_100M_13G:
                case DEVICE_100M:
                    synth = new IntegerLoWriter(new DeltaCurve());
                    break;
                case DEVICE_13G:
                    synth = new RegisterWriter7(new TwoOffsetCurve());
                    break;
                case DEVICE_18G:
                    synth = new RegisterWriter7(new ShiftedCurve());
                    break;
                case DEVICE_44G:
                    synth = new RegisterWriter10(new DefaultCurve());
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return synth;
        }

        public final LoSynthesizer createAlternate() {
            LoSynthesizer synth;
            DeviceType deviceType = DeviceConfig.INSTANCE.getDeviceType();
            // Same writer mapping as createDefault, with the secondary curve for each device.
            switch (deviceType) {
                case DEVICE_100M_13G:
                case DEVICE_100M:
                    synth = new IntegerLoWriter(new SecondaryDeltaCurve());
                    break;
                case DEVICE_13G:
                    synth = new RegisterWriter7(new SecondaryTwoOffsetCurve());
                    break;
                case DEVICE_18G:
                    synth = new RegisterWriter7(new SecondaryShiftedCurve());
                    break;
                case DEVICE_44G:
                    synth = new RegisterWriter10(new SecondaryCurve());
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return synth;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
