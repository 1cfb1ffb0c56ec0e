/*
 * Builds and writes ten register words for DEVICE_44G, the type LoSynthesizer maps to this class.
 * Six words come from the 129-bit LoWordEncoder string and three from ChannelCodec for the same
 * band and frequency. writeRegisters sends them to fixed addresses in a fixed order, ending with a
 * zero to register 57.
 */
package app.radio.synth;

import app.rf.display.SensorProvider;
import app.radio.codec.ChannelCodec;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterWriter10 extends LoSynthesizer {
    public RegisterWriter10(LoFrequencyFunction loFrequencyFunction) {
        super(loFrequencyFunction);
        Intrinsics.checkNotNullParameter(loFrequencyFunction, "lo1Freq");
    }

    @Override
    public int[] toRegisters(int band, double caseFreq) {
        double lo1 = frequencyAt(band, caseFreq);
        int[] csrArray = new int[10];

        String bufC = new LoWordEncoder(lo1, band).encode();

        // 24-bit chunks taken from the end of the 129-bit control word
        for (int i = 0; i < 5; i++) {
            // i = 0 takes bits 105–128 and i = 4 takes bits 9–32; together with the 9 leading bits
            // below, every one of the 129 bits lands in exactly one word.
            int startIndex = 105 - i * 24;
            int endIndex = 129 - i * 24;
            String substring = bufC.substring(startIndex, endIndex);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            csrArray[i] = Integer.parseInt(substring, 2);
        }

        // Bits 0–8 are the top 9 of the 12 divisor bits; the last 3 start word 4.
        String leadingBits = bufC.substring(0, 9);
        Intrinsics.checkNotNullExpressionValue(leadingBits, "this as java.lang.String…ing(startIndex, endIndex)");
        csrArray[5] = Integer.parseInt(leadingBits, 2);

        // The three ChannelCodec values go to registers 42–44.
        int[] bytes = new ChannelCodec().encode(band, caseFreq);
        csrArray[6] = bytes[0];
        csrArray[7] = bytes[1];
        csrArray[8] = bytes[2];
        csrArray[9] = 0;
        return csrArray;
    }

    @Override
    public void writeRegisters(int band, double caseFreq) {
        int[] regs = toRegisters(band, caseFreq);
        SensorProvider provider = SensorProvider.INSTANCE;
        provider.writeRegister(23, regs[0]);
        provider.writeRegister(24, regs[1]);
        provider.writeRegister(25, regs[2]);
        provider.writeRegister(26, regs[3]);
        provider.writeRegister(55, regs[4]);
        provider.writeRegister(56, regs[5]);
        provider.writeRegister(42, regs[6]);
        provider.writeRegister(43, regs[7]);
        provider.writeRegister(44, regs[8]);
        provider.writeRegister(57, regs[9]);
    }
}
