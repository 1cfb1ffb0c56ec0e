/*
 * Splits the 129-bit LoWordEncoder string for the current LO into six register words plus a
 * trailing zero, for DEVICE_13G and DEVICE_18G, and writes them to registers 23–26 and 55–57. The
 * word split matches RegisterWriter10, without the ChannelCodec values.
 */
package app.radio.synth;

import app.rf.display.SensorProvider;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterWriter7 extends LoSynthesizer {
    public RegisterWriter7(LoFrequencyFunction loFrequencyFunction) {
        super(loFrequencyFunction);
        Intrinsics.checkNotNullParameter(loFrequencyFunction, "lo1Freq");
    }

    @Override
    public int[] toRegisters(int band, double caseFreq) {
        double lo1 = frequencyAt(band, caseFreq);
        int[] csrArray = new int[7];
        String bufC = new LoWordEncoder(lo1, band).encode();
        // 24-bit chunks taken from the end of the 129-bit control word
        for (int i = 0; i < 5; i++) {
            // Chunk i covers bits 105 − 24i to 128 − 24i, so word 0 holds the code, integerPart
            // and the low 3 step bits.
            int startIndex = 105 - i * 24;
            int endIndex = 129 - i * 24;
            String substring = bufC.substring(startIndex, endIndex);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            csrArray[i] = Integer.parseInt(substring, 2);
        }
        // The top 9 of the 12 divisor bits.
        String leadingBits = bufC.substring(0, 9);
        Intrinsics.checkNotNullExpressionValue(leadingBits, "this as java.lang.String…ing(startIndex, endIndex)");
        csrArray[5] = Integer.parseInt(leadingBits, 2);
        csrArray[6] = 0;
        return csrArray;
    }

    @Override
    public void writeRegisters(int band, double caseFreq) {
        // toRegisters runs afresh on each call, so the LO curve is evaluated again.
        int[] regs = toRegisters(band, caseFreq);
        SensorProvider provider = SensorProvider.INSTANCE;
        provider.writeRegister(23, regs[0]);
        provider.writeRegister(24, regs[1]);
        provider.writeRegister(25, regs[2]);
        provider.writeRegister(26, regs[3]);
        provider.writeRegister(55, regs[4]);
        provider.writeRegister(56, regs[5]);
        provider.writeRegister(57, regs[6]);
    }
}
