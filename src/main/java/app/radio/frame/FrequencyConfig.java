/*
 * Turns a frequency and an offset into fixed-point words split into low and high 24-bit parts. The
 * frame encoders read these parts, and writeRegisters writes them to registers. The plain fields
 * are set first, and each derived value sits behind a Kotlin lazy that computes on first read and
 * then keeps its result. frequencyWord and offsetWord feed stepWord, the word values feed the high
 * parts, and each low part reads its high part. Factory picks the concrete subclass from the
 * device type.
 */
package app.radio.frame;

import app.device2.DeviceConfig;
import app.ui.layout.BandLayout;
import app.ui.layout.PlainLayout;
import app.ui.layout.ShiftedLayout;
import app.ui.layout.SwitchedLayout;
import app.rf.display.SensorProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Lambda;

public abstract class FrequencyConfig {
    /**
     * Shared factory; the constructor that takes a marker only forwards to the no-argument one.
     */
    public static final Factory Companion = new Factory((kotlin.jvm.internal.DefaultConstructorMarker) null);
    /**
     * Each lazy is filled on its first read and never recomputed, so frequency, offset, bandIndex
     * and streamCount must be final before any getter for a derived value runs.
     */
    public final Lazy frequencyHigh$delegate;
    public final Lazy frequencyLow$delegate;
    public final Lazy frequencyWord$delegate;
    public final Lazy offsetHigh$delegate;
    public final Lazy offsetLow$delegate;
    public final Lazy offsetWord$delegate;
    public final Lazy stepWord$delegate;
    /**
     * Starts at 0, and stepWord divides by bandIndex times streamCount, so a nonzero value must be
     * set before the step word or the offset parts are first read.
     */
    public int bandIndex;
    public double frequency;
    public double offset;
    /**
     * This default is used in the step word divisor until it is set.
     */
    public int streamCount = 4;

    public static final class Factory {
        public Factory() {
        }

        public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a new instance on each call, chosen from the device type at that moment.
         * 100M_13G and 13G share one subclass, and a type with no case throws
         * NoWhenBranchMatchedException.
         */
        public final FrequencyConfig create() {
            switch (DeviceConfig.INSTANCE.getDeviceType()) {
                case DEVICE_100M:
                    return new BandLayout();
                case DEVICE_100M_13G:
                    return new PlainLayout();
                case DEVICE_13G:
                    return new PlainLayout();
                case DEVICE_18G:
                    return new ShiftedLayout();
                case DEVICE_44G:
                    return new SwitchedLayout();
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    public FrequencyConfig() {
        // frequency against 245.76, scaled to a 48-bit word
        final class FrequencyConfig$frequencyWord$2 extends Lambda<Double> implements kotlin.jvm.functions.Function0<Double> {
            public FrequencyConfig$frequencyWord$2() {
                super(0);
            }

            @Override
            public final Double invoke() {
                // Example: frequency 61.44 is 0.25 of 245.76, which gives 0.25 × 2^48 = 2^46.
                return FrequencyConfig.this.getFrequency() / 245.76 * Math.pow(2.0, 48.0);
            }
        }
        this.frequencyWord$delegate = LazyKt.lazy(new FrequencyConfig$frequencyWord$2());
        final class FrequencyConfig$offsetWord$2 extends Lambda<Double> implements kotlin.jvm.functions.Function0<Double> {
            public FrequencyConfig$offsetWord$2() {
                super(0);
            }

            @Override
            public final Double invoke() {
                return FrequencyConfig.this.getOffset() / 245.76 * Math.pow(2.0, 48.0);
            }
        }
        this.offsetWord$delegate = LazyKt.lazy(new FrequencyConfig$offsetWord$2());
        final class FrequencyConfig$stepWord$2 extends Lambda<Double> implements kotlin.jvm.functions.Function0<Double> {
            public FrequencyConfig$stepWord$2() {
                super(0);
            }

            @Override
            public final Double invoke() {
                // The int product is formed before the double division. Example: frequency 61.44,
                // offset 122.88, bandIndex 2 and streamCount 4 give (2^47 − 2^46) / 8 = 2^43.
                return (access$getOffsetWordOf(FrequencyConfig.this) - access$getFrequencyWordOf(FrequencyConfig.this))
                        / (FrequencyConfig.this.getBandIndex() * FrequencyConfig.this.getStreamCount());
            }
        }
        this.stepWord$delegate = LazyKt.lazy(new FrequencyConfig$stepWord$2());
        // upper and lower 24-bit parts of the frequency word
        final class FrequencyConfig$frequencyHigh$2 extends Lambda<Integer> implements kotlin.jvm.functions.Function0<Integer> {
            public FrequencyConfig$frequencyHigh$2() {
                super(0);
            }

            @Override
            public final Integer invoke() {
                // The cast truncates toward zero; a frequency word of 2^46 gives 2^22 = 4194304.
                return (int) (access$getFrequencyWordOf(FrequencyConfig.this) / Math.pow(2.0, 24.0));
            }
        }
        this.frequencyHigh$delegate = LazyKt.lazy(new FrequencyConfig$frequencyHigh$2());
        final class FrequencyConfig$frequencyLow$2 extends Lambda<Integer> implements kotlin.jvm.functions.Function0<Integer> {
            public FrequencyConfig$frequencyLow$2() {
                super(0);
            }

            @Override
            public final Integer invoke() {
                // This is the remainder below 2^24 after removing the high part, with any fraction
                // dropped by the cast, and reading it also forces frequencyHigh. For a word of
                // 2^46 + 5 it is 5.
                return (int) (access$getFrequencyWordOf(FrequencyConfig.this)
                        - FrequencyConfig.this.getFrequencyHigh() * Math.pow(2.0, 24.0));
            }
        }
        this.frequencyLow$delegate = LazyKt.lazy(new FrequencyConfig$frequencyLow$2());
        // upper and lower 24-bit parts of the step word
        final class FrequencyConfig$offsetHigh$2 extends Lambda<Integer> implements kotlin.jvm.functions.Function0<Integer> {
            public FrequencyConfig$offsetHigh$2() {
                super(0);
            }

            @Override
            public final Integer invoke() {
                // For the step word 2^43 from the example above, this is 2^19 = 524288.
                return (int) (access$getStepWordOf(FrequencyConfig.this) / Math.pow(2.0, 24.0));
            }
        }
        this.offsetHigh$delegate = LazyKt.lazy(new FrequencyConfig$offsetHigh$2());
        final class FrequencyConfig$offsetLow$2 extends Lambda<Integer> implements kotlin.jvm.functions.Function0<Integer> {
            public FrequencyConfig$offsetLow$2() {
                super(0);
            }

            @Override
            public final Integer invoke() {
                // Same split as frequencyLow; for a step word of exactly 2^43 it is 0.
                return (int) (access$getStepWordOf(FrequencyConfig.this)
                        - FrequencyConfig.this.getOffsetHigh() * Math.pow(2.0, 24.0));
            }
        }
        this.offsetLow$delegate = LazyKt.lazy(new FrequencyConfig$offsetLow$2());
    }

    /**
     * Static forwarders that the inner lambdas use to read the word getters, so they trigger and
     * share the same cached lazy values.
     */
    public static final double access$getFrequencyWordOf(FrequencyConfig config) {
        return config.getFrequencyWord();
    }

    public static final double access$getOffsetWordOf(FrequencyConfig config) {
        return config.getOffsetWord();
    }

    public static final double access$getStepWordOf(FrequencyConfig config) {
        return config.getStepWord();
    }

    public abstract void configure(double frequency, double offset, int bandIndex, int streamCount);

    public final int getBandIndex() {
        return this.bandIndex;
    }

    public final double getFrequency() {
        return this.frequency;
    }

    public final int getFrequencyHigh() {
        return ((Number) this.frequencyHigh$delegate.getValue()).intValue();
    }

    public final int getFrequencyLow() {
        return ((Number) this.frequencyLow$delegate.getValue()).intValue();
    }

    public final double getFrequencyWord() {
        return ((Number) this.frequencyWord$delegate.getValue()).doubleValue();
    }

    public final double getOffset() {
        return this.offset;
    }

    public final int getOffsetHigh() {
        return ((Number) this.offsetHigh$delegate.getValue()).intValue();
    }

    public final int getOffsetLow() {
        return ((Number) this.offsetLow$delegate.getValue()).intValue();
    }

    public final double getOffsetWord() {
        return ((Number) this.offsetWord$delegate.getValue()).doubleValue();
    }

    public final int getStreamCount() {
        return this.streamCount;
    }

    public final double getStepWord() {
        return ((Number) this.stepWord$delegate.getValue()).doubleValue();
    }

    public final void setBandIndex(int bandIndex) {
        this.bandIndex = bandIndex;
    }

    public final void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public final void setOffset(double offset) {
        this.offset = offset;
    }

    public final void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

    /**
     * Writes seven consecutive registers, 26 to 32: zero, frequency low and high, zero, offset low
     * and high, zero. The frame encoders use addresses 27, 28, 30 and 31 for the same halves, and
     * the getter calls here fix the lazy values if they were not yet read.
     */
    public final void writeRegisters() {
        SensorProvider sensorProvider = SensorProvider.INSTANCE;
        sensorProvider.writeRegister(26, 0);
        sensorProvider.writeRegister(27, getFrequencyLow());
        sensorProvider.writeRegister(28, getFrequencyHigh());
        sensorProvider.writeRegister(29, 0);
        sensorProvider.writeRegister(30, getOffsetLow());
        sensorProvider.writeRegister(31, getOffsetHigh());
        sensorProvider.writeRegister(32, 0);
    }
}
