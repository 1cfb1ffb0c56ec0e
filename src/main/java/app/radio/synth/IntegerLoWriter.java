/*
 * Turns the LO frequency from the curve into four register words and writes them to registers
 * 23–26. toRegisters scales the LO by a power of two, picks a divider from the scaled value, and
 * splits the resulting ratio into an integer part and two fractional fields.
 */
package app.radio.synth;

import app.rf.display.SensorProvider;

public class IntegerLoWriter extends LoSynthesizer {
    public IntegerLoWriter(LoFrequencyFunction loFrequencyFunction) {
        super(loFrequencyFunction);
    }

    @Override
    public int[] toRegisters(int angle, double centerFreq) {
        int divider;
        int divFlag;
        double lo1 = frequencyAt(angle, centerFreq);
        int[] csrArray = new int[4];
        // Registers stay zero when the LO lies outside (0, 5400)
        if (lo1 > 0.0d && lo1 < 5400.0d) {
            // N4 is the largest power of two keeping 2^N4 × lo1 at or below 5400, so scaledLo
            // lands in (2700, 5400].
            double N3 = Math.log10(5400.0d / lo1) / Math.log10(2.0d);
            // Cast truncates toward zero; N3 is positive because lo1 is below 5400, so N4 ≥ 0.
            int N4 = (int) N3;
            double scaledLo = (double) ((int) Math.pow(2.0d, (double) N4)) * lo1;
            if (scaledLo <= 3200.0d) {
                divider = 2;
            } else {
                divider = 4;
            }
            // Example: lo1 = 1000 gives N4 = 2, scaledLo 4000, divider 4, f = 32.552, so
            // integerPart 32, b = 36181, c = 85.
            double f = (scaledLo / ((double) divider)) / 30.72d;
            int integerPart = (int) f;
            // b keeps the first 16 fractional bits of f and c the next 8, so b < 65536 and c <
            // 256.
            int b = (int) (65536.0d * (f - ((double) integerPart)));
            int c = (int) (256.0d * (((f - ((double) integerPart)) * 65536.0d) - ((double) b)));
            if (divider == 2) {
                divFlag = 4;
            } else {
                divFlag = 8;
            }
            // Packs divFlag into the low bits, N4 from bit 4, integerPart from bit 7 and the fixed
            // bits 0xc0000; words 1 and 2 carry their own fixed 0xd0000 and 0xe0000 bits.
            csrArray[0] = divFlag | N4 << 4 | integerPart << 7 | 0xc0000;
            csrArray[1] = 0xd0000 | b;
            csrArray[2] = c << 8 | 0 | 0xe0000;
            csrArray[3] = 0;
        }
        return csrArray;
    }

    @Override
    public void writeRegisters(int angle, double centerFreq) {
        // When lo1 falls outside the accepted range, the four zero words are still written.
        int[] regs = toRegisters(angle, centerFreq);
        SensorProvider provider = SensorProvider.INSTANCE;
        provider.writeRegister(23, regs[0]);
        provider.writeRegister(24, regs[1]);
        provider.writeRegister(25, regs[2]);
        provider.writeRegister(26, regs[3]);
    }
}
