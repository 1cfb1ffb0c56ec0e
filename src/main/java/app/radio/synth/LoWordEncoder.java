/*
 * Turns one LO frequency into a 129-bit binary string for the register writers. The constructor
 * picks a Band from the frequency ranges of the current device type, multiplies the frequency by
 * the band's scale and divides by a device reference, then splits that ratio into an integer part,
 * a fraction scaled by the band's span and a fraction scaled by 2^32. encode lays these values
 * out, together with the band constants, in fixed-width fields.
 */
package app.radio.synth;

import app.device2.DeviceConfig;
import app.device2.DeviceType;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import java.math.BigDecimal;

public final class LoWordEncoder {
    public final Band band;
    public final int index;
    public final double ratio;
    public final long fracHigh;
    public final long fracLow;
    public final int integerPart;

    // Fields are prepended, so the divisor ends up in the leading bits and the band code in the trailing ones
    public final String encode() {
        // Layout from the left: divisor 12 bits, fracLow low then high half, fracHigh low then
        // high half (16 bits each), step 32, integerPart 15, code 6; that is 129 bits, which the
        // writers' fixed substring offsets rely on.
        String code = toBinaryPadded(this.band.getCode(), 6, true);
        String bandAndInteger = toBinaryPadded(this.integerPart, 15, true) + code;
        String stepAndBand = toBinaryPaddedLong(this.band.getStep(), 32, true) + bandAndInteger;
        // Each fraction is cut into two masked 16-bit halves, so bits of fracHigh or fracLow above
        // bit 31 are dropped.
        String fracHighHi = toBinaryPaddedLong((this.fracHigh >> 16) & 65535L, 16, true) + stepAndBand;
        String fracHighFull = toBinaryPaddedLong(this.fracHigh & 65535L, 16, true) + fracHighHi;
        String fracLowHi = toBinaryPaddedLong((this.fracLow >> 16) & 65535L, 16, true) + fracHighFull;
        String fracLowFull = toBinaryPaddedLong(this.fracLow & 65535L, 16, true) + fracLowHi;
        return toBinaryPadded(this.band.getDivisor(), 12, true) + fracLowFull;
    }

    /**
     * Integer.toBinaryString renders a negative number as its 32-bit two's-complement form.
     */
    public final String toBinaryPadded(int number, int width, boolean padLeft) {
        String binary = Integer.toBinaryString(number);
        Intrinsics.checkNotNullExpressionValue(binary, "aBinaryStr");
        return padString(binary, width, padLeft);
    }

    public final String toBinaryPaddedLong(long number, int width, boolean padLeft) {
        String binary = Long.toBinaryString(number);
        Intrinsics.checkNotNullExpressionValue(binary, "aBinaryStr");
        return padString(binary, width, padLeft);
    }

    public final String padString(String numStr, int width, boolean padLeft) {
        Intrinsics.checkNotNullParameter(numStr, "numStr");
        int length = numStr.length();
        StringBuffer buffer = new StringBuffer();
        if (!padLeft) {
            buffer.append(numStr);
        }

        // A string already longer than width gives a negative count and is kept whole rather than
        // truncated, which lengthens the word.
        int padCount = width - length;

        for(int i = 0; i < padCount; ++i) {
            buffer.append("0");
        }

        if (padLeft) {
            buffer.append(numStr);
        }

        String result = buffer.toString();
        Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
        return result;
    }

    public LoWordEncoder(double loFreq, int layerIndex) {
        this.index = layerIndex;
        if (DeviceType.DEVICE_13G == DeviceConfig.INSTANCE.getDeviceType()) {
            // DEVICE_13G: [2600, 2825] is FIRST, then up to 5775 SECOND, up to 11300 THIRD, up to
            // 15630 FOURTH; anything else, including below 2600, is NONE_FLO.
            this.band = loFreq >= (double)2600.0F && loFreq <= (double)2825.0F ? Band.FIRST_FLO :
                        (loFreq > (double)2825.0F && loFreq <= (double)5775.0F ? Band.SECOND_FLO :
                        (loFreq > (double)5775.0F && loFreq <= (double)11300.0F ? Band.THIRD_FLO :
                        (loFreq > (double)11300.0F && loFreq <= (double)15630.0F ? Band.FOURTH_FLO : Band.NONE_FLO)));
        } else {
            // Only (5650, 6810) depends on layerIndex, where 2 selects THIRD_FLO_20G_1; the
            // register writers pass their band number as layerIndex.
            this.band = loFreq >= (double)2600.0F && loFreq <= (double)2825.0F ? Band.FIRST_FLO :
                        (loFreq > (double)2825.0F && loFreq <= (double)5650.0F ? Band.SECOND_FLO :
                        (loFreq > (double)5650.0F && loFreq < (double)6810.0F ? (layerIndex == 2 ? Band.THIRD_FLO_20G_1 : Band.THIRD_FLO) :
                        (loFreq >= (double)6810.0F && loFreq <= (double)11300.0F ? Band.THIRD_FLO :
                        (loFreq > (double)11300.0F && loFreq <= (double)20000.0F ? Band.FOURTH_FLO : Band.NONE_FLO))));
        }

        double scaled;
        double reference;
        DeviceType deviceType = DeviceConfig.INSTANCE.getDeviceType();
        switch (deviceType) {
            case DEVICE_100M:
            case DEVICE_100M_13G:
                scaled = loFreq * (double)this.band.getScale();
                reference = 122.88;
                break;
            case DEVICE_13G:
            case DEVICE_18G:
            case DEVICE_44G:
                scaled = loFreq * (double)this.band.getScale();
                reference = 245.76;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Example on DEVICE_13G: loFreq 3000 is SECOND_FLO, scaled 6000, ratio about 24.414, so
        // integerPart 24, fracHigh about 508800000 and fracLow about 1778384896. NONE_FLO has
        // scale 0, so every derived field is zero and encode yields all zeros.
        this.ratio = scaled / reference;
        this.integerPart = (int)this.ratio;
        this.fracHigh = MathKt.roundToLong((this.ratio - this.integerPart) * this.band.getSpan());
        // BigDecimal subtracts the integer exactly from the double's value before the 2^32
        // scaling.
        double fraction = (new BigDecimal(this.ratio)).subtract(new BigDecimal(this.integerPart)).doubleValue();
        this.fracLow = MathKt.roundToLong(fraction * Math.pow(2.0, 32.0));
    }

    /**
     * Per-band constants: code, step and divisor go straight into encode's fields, scale
     * multiplies the LO, and span multiplies the fraction that becomes fracHigh.
     */
    public static enum Band {
        NONE_FLO(0, 0L, 0, 0.0F, 0L),
        FIRST_FLO(9, 9375L, 312, 4.0F, 614400000L),
        SECOND_FLO(0, 18750L, 312, 2.0F, 1228800000L),
        THIRD_FLO(0, 37500L, 3653, 1.0F, 2457600000L),
        THIRD_FLO_20G_0(0, 37500L, 377, 1.0F, 2457600000L),
        THIRD_FLO_20G_1(0, 37500L, 377, 1.0F, 2457600000L),
        FOURTH_FLO(0, 63750L, 3718, 0.5F, 4177920000L);

        public final int code;
        public final long step;
        public final int divisor;
        public final float scale;
        public final long span;

        public final int getDivisor() {
            return this.divisor;
        }

        public final long getStep() {
            return this.step;
        }

        public final int getCode() {
            return this.code;
        }

        public final float getScale() {
            return this.scale;
        }

        public final long getSpan() {
            return this.span;
        }

        private Band(int code, long step, int divisor, float scale, long span) {
            this.code = code;
            this.step = step;
            this.divisor = divisor;
            this.scale = scale;
            this.span = span;
        }
    }
}
