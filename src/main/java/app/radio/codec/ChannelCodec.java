/*
 * Turns a mode and a frequency into three packed 32-bit tuning words. encode passes the frequency
 * through adjustFrequency and divides it by four. It then picks a multiplier, a top-bits value
 * and, through Params, group, division and depth fields, according to the band the result falls
 * in. The scaled value divided by 245.76 is split into an integer part for the third word and
 * fractional bits spread over the first two.
 */
package app.radio.codec;

import kotlin.collections.ArraysKt;

public final class ChannelCodec {

    // Packs the tuning parameters for the given mode and frequency into
    // three 32-bit words.
    public int[] encode(int mode, double frequencyKhz) {
        Integer[] words = new Integer[]{0, 0, 0};

        // Mode-specific frequency adjustment, scaled down by four.
        double phyRef = adjustFrequency(mode, frequencyKhz) / 4.0d;

        // Band-dependent multiplier; 1.0 outside the two listed ranges.
        double multiplier = 1.0d;
        // These ranges overlap the firmwareGround bands: phyRef 7300 gets multiplier 2 and value
        // 5, while 7500 itself falls back to 1.
        if (phyRef >= 500.0d && phyRef < 7500.0d) {
            multiplier = 2.0d;
        } else if (phyRef >= 18000.0d && phyRef <= 20000.0d) {
            multiplier = 0.5d;
        }

        // Band-dependent value stored in the top bits of the third word.
        int firmwareGround;
        if ((phyRef >= 5800.0d && phyRef < 6800.0d) || (phyRef >= 18000.0d && phyRef <= 20000.0d)) {
            firmwareGround = 0;
        } else if (phyRef >= 7200.0d && phyRef <= 7800.0d) {
            firmwareGround = 5;
        } else {
            firmwareGround = 20;
        }

        // Integer part goes into the third word, the scaled fractional part
        // is split across the first two words.
        double drmWord = (multiplier * phyRef) / 245.76d;
        int integerPart = (int) drmWord;
        double fractional = drmWord - ((double) integerPart);
        // fractional is below 1, so the product stays under 2457600000 and fits a long; for
        // non-negative phyRef its bits above 16 therefore stay under 37500.
        long fractionalBits = (long) (fractional * 2457600000L);

        Params tuning = new Params(phyRef);
        // Layout of the first word: group in bits 19-20, division in bits 16-18, and the low 16
        // fractional bits below them.
        int lowWord = (tuning.getGroup() & 3) << 19;
        lowWord += (tuning.getDivision() & 7) << 16;
        lowWord += (int) (65535 & fractionalBits);

        int fracHigh = (int) (fractionalBits >>> 16);
        int fracBits = (fracHigh << 6) + (tuning.getDepth() & 63);
        words[0] = Integer.valueOf(lowWord);
        words[1] = Integer.valueOf(fracBits);
        // The integer part is kept to 19 bits, and the band value starts at bit 19.
        words[2] = Integer.valueOf((firmwareGround << 19) + (524287 & integerPart));
        return ArraysKt.toIntArray(words);
    }


    /**
     * Modes 0-8 ignore the input and return 76000. Modes 9-14 add 5200, 15-16 subtract it, and any
     * other mode, including a negative one, returns the frequency unchanged.
     */
    public double adjustFrequency(int mode, double frequencyKhz) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return 76000.0d;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return frequencyKhz + 5200.0d;
            case 15:
            case 16:
                return frequencyKhz + -5200.0d;
            default:
                return frequencyKhz;
        }
    }

    // Per-band group, division and depth fields packed into the first two
    // words; all stay 0 outside the listed ranges.
    public static final class Params {

        public int division;

        public int depth;

        public int group;

        /**
         * Bands are tested in order and the first match wins; the 8900 band includes 10000, and
         * the next band starts just above it.
         */
        public Params(double phyRef) {
            if (phyRef >= 5000.0d && phyRef < 7500.0d) {
                this.group = 0;
                this.division = 3;
                this.depth = 4;
            } else if (phyRef >= 7500.0d && phyRef < 7900.0d) {
                this.group = 1;
                this.division = 3;
                this.depth = 1;
            } else if (phyRef >= 7900.0d && phyRef < 8900.0d) {
                this.group = 1;
                this.division = 2;
                this.depth = 1;
            } else if (phyRef >= 8900.0d && phyRef <= 10000.0d) {
                this.group = 1;
                this.division = 3;
                this.depth = 1;
            } else if (phyRef > 10000.0d && phyRef <= 11000.0d) {
                this.group = 1;
                this.division = 3;
                this.depth = 1;
            } else if (phyRef >= 18000.0d && phyRef <= 20000.0d) {
                this.group = 2;
                this.division = 7;
                this.depth = 1;
            }
        }

        public final int getDivision() {
            return this.division;
        }

        public final int getGroup() {
            return this.group;
        }

        public final int getDepth() {
            return this.depth;
        }
    }

}
