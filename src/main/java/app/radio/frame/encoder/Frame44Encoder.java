/*
 * Packs per-frame tuning data into 44-byte records of eleven 4-byte groups, each a tag byte
 * followed by a 24-bit big-endian value. encode allocates one buffer for every frame and, per
 * frame, picks each array's entry by integer division; writeFrame then fills that frame's slice.
 * The tag bytes are address | 128 values, from 151 for address 23 to 161 for address 33, the same
 * form that writeWord produces in the 60- and 76-byte encoders.
 */
package app.radio.frame.encoder;

import app.radio.frame.FrequencyConfig;

import kotlin.jvm.internal.Intrinsics;

public final class Frame44Encoder implements FrameEncoder {
    @Override
    public byte[] encode(int frameCount, int groupIndex, int[] lO2ndBandSelectorArr, FrequencyConfig[] ddcLoArr, int[][] lo1stRegValueArr, int[] controlWords) {
        Intrinsics.checkNotNullParameter(lO2ndBandSelectorArr, "lO2ndBandSelectorArr");
        Intrinsics.checkNotNullParameter(ddcLoArr, "ddcLoArr");
        Intrinsics.checkNotNullParameter(lo1stRegValueArr, "lo1stRegValueArr");
        Intrinsics.checkNotNullParameter(controlWords, "controlWords");
        // A frameCount of 0 gives an empty array and no frames; a negative one throws
        // NegativeArraySizeException.
        byte[] pBlockRamBuff = new byte[44 * frameCount];
        for (int frameIndex = 0; frameIndex < frameCount; ++frameIndex) {
            // groupIndex consecutive frames share one entry of each array, and a groupIndex of 0
            // throws ArithmeticException. Example: frameCount 10 with groupIndex 4 selects entries
            // 0,0,0,0,1,1,1,1,2,2, so the arrays need at least three entries.
            int groupSelector = frameIndex / groupIndex;
            int slotWord = lO2ndBandSelectorArr[groupSelector];
            int[] lo1stRegValues = lo1stRegValueArr[groupSelector];
            this.writeFrame(frameIndex, slotWord, ddcLoArr[groupSelector], lo1stRegValues, pBlockRamBuff);
        }
        return pBlockRamBuff;
    }

    public final void writeFrame(int frameIndex, int slotWord, FrequencyConfig ddcLo, int[] lo1stRegValues, byte[] pBlockRamBuff) {
        // Each frame owns bytes frameBase to frameBase + 43, so frames never overlap.
        int frameBase = frameIndex * 44;
        // & binds tighter than |, so this is 160 | 1 = 161, which equals 33 | 128.
        int verilogRef = 160 | 1 & 255;
        pBlockRamBuff[frameBase] = (byte) verilogRef;
        // The header value packs frame index bits 4–9 and 0–3 around slot word bits 8–11 and 0–7.
        // Example: frameIndex 37 with slotWord 0x2A5 gives bytes 2, 82 and 165; frame index bits
        // above 9 are dropped here.
        verilogRef = (frameIndex >> 4) & 63;
        pBlockRamBuff[frameBase + 1] = (byte) verilogRef;
        verilogRef = (frameIndex & 15) << 4 | (slotWord >> 8) & 15;
        pBlockRamBuff[frameBase + 2] = (byte) verilogRef;
        verilogRef = slotWord & 255;
        pBlockRamBuff[frameBase + 3] = (byte) verilogRef;
        // lo1stRegValues needs at least three entries, and only bits 0–23 of each are written.
        int sigSpmReg0Data = lo1stRegValues[0];
        verilogRef = 151;
        pBlockRamBuff[frameBase + 4] = (byte) verilogRef;
        verilogRef = (sigSpmReg0Data >> 16) & 255;
        pBlockRamBuff[frameBase + 5] = (byte) verilogRef;
        verilogRef = (sigSpmReg0Data >> 8) & 255;
        pBlockRamBuff[frameBase + 6] = (byte) verilogRef;
        verilogRef = sigSpmReg0Data & 255;
        pBlockRamBuff[frameBase + 7] = (byte) verilogRef;
        int sigSpmReg1Data = lo1stRegValues[1];
        verilogRef = 152;
        pBlockRamBuff[frameBase + 8] = (byte) verilogRef;
        verilogRef = (sigSpmReg1Data >> 16) & 255;
        pBlockRamBuff[frameBase + 9] = (byte) verilogRef;
        verilogRef = (sigSpmReg1Data >> 8) & 255;
        pBlockRamBuff[frameBase + 10] = (byte) verilogRef;
        verilogRef = sigSpmReg1Data & 255;
        pBlockRamBuff[frameBase + 11] = (byte) verilogRef;
        int sigSpmReg2Data = lo1stRegValues[2];
        verilogRef = 153;
        pBlockRamBuff[frameBase + 12] = (byte) verilogRef;
        verilogRef = (sigSpmReg2Data >> 16) & 255;
        pBlockRamBuff[frameBase + 13] = (byte) verilogRef;
        verilogRef = (sigSpmReg2Data >> 8) & 255;
        pBlockRamBuff[frameBase + 14] = (byte) verilogRef;
        verilogRef = sigSpmReg2Data & 255;
        pBlockRamBuff[frameBase + 15] = (byte) verilogRef;
        // Group 154 carries the low 24 bits of the frame index; the same three bytes recur after
        // tags 157 and 160.
        int sigSpmTriggerCmd1 = 154;
        pBlockRamBuff[frameBase + 16] = (byte) sigSpmTriggerCmd1;
        sigSpmTriggerCmd1 = (frameIndex >> 16) & 255;
        pBlockRamBuff[frameBase + 17] = (byte) sigSpmTriggerCmd1;
        sigSpmTriggerCmd1 = (frameIndex >> 8) & 255;
        pBlockRamBuff[frameBase + 18] = (byte) sigSpmTriggerCmd1;
        sigSpmTriggerCmd1 = frameIndex & 255;
        pBlockRamBuff[frameBase + 19] = (byte) sigSpmTriggerCmd1;
        sigSpmTriggerCmd1 = 155;
        pBlockRamBuff[frameBase + 20] = (byte) sigSpmTriggerCmd1;
        // The frequency halves go low then high under tags 155 and 156, the addresses 27 and 28
        // that FrequencyConfig.writeRegisters uses; each getter returns the cached lazy value.
        verilogRef = (ddcLo.getFrequencyLow() >> 16) & 255;
        pBlockRamBuff[frameBase + 21] = (byte) verilogRef;
        verilogRef = (ddcLo.getFrequencyLow() >> 8) & 255;
        pBlockRamBuff[frameBase + 22] = (byte) verilogRef;
        verilogRef = ddcLo.getFrequencyLow() & 255;
        pBlockRamBuff[frameBase + 23] = (byte) verilogRef;
        int sigSpmReg4Data = 156;
        pBlockRamBuff[frameBase + 24] = (byte) sigSpmReg4Data;
        verilogRef = (ddcLo.getFrequencyHigh() >> 16) & 255;
        pBlockRamBuff[frameBase + 25] = (byte) verilogRef;
        verilogRef = (ddcLo.getFrequencyHigh() >> 8) & 255;
        pBlockRamBuff[frameBase + 26] = (byte) verilogRef;
        verilogRef = ddcLo.getFrequencyHigh() & 255;
        pBlockRamBuff[frameBase + 27] = (byte) verilogRef;
        sigSpmReg4Data = 157;
        pBlockRamBuff[frameBase + 28] = (byte) sigSpmReg4Data;
        sigSpmReg4Data = (frameIndex >> 16) & 255;
        pBlockRamBuff[frameBase + 29] = (byte) sigSpmReg4Data;
        sigSpmReg4Data = (frameIndex >> 8) & 255;
        pBlockRamBuff[frameBase + 30] = (byte) sigSpmReg4Data;
        sigSpmReg4Data = frameIndex & 255;
        pBlockRamBuff[frameBase + 31] = (byte) sigSpmReg4Data;
        sigSpmReg4Data = 158;
        pBlockRamBuff[frameBase + 32] = (byte) sigSpmReg4Data;
        // The offset halves follow under tags 158 and 159, matching registers 30 and 31.
        verilogRef = (ddcLo.getOffsetLow() >> 16) & 255;
        pBlockRamBuff[frameBase + 33] = (byte) verilogRef;
        verilogRef = (ddcLo.getOffsetLow() >> 8) & 255;
        pBlockRamBuff[frameBase + 34] = (byte) verilogRef;
        verilogRef = ddcLo.getOffsetLow() & 255;
        pBlockRamBuff[frameBase + 35] = (byte) verilogRef;
        sigSpmReg4Data = 159;
        pBlockRamBuff[frameBase + 36] = (byte) sigSpmReg4Data;
        verilogRef = (ddcLo.getOffsetHigh() >> 16) & 255;
        pBlockRamBuff[frameBase + 37] = (byte) verilogRef;
        verilogRef = (ddcLo.getOffsetHigh() >> 8) & 255;
        pBlockRamBuff[frameBase + 38] = (byte) verilogRef;
        verilogRef = ddcLo.getOffsetHigh() & 255;
        pBlockRamBuff[frameBase + 39] = (byte) verilogRef;
        sigSpmReg4Data = 160;
        // The final group ends at byte frameBase + 43, filling the 44-byte frame exactly.
        pBlockRamBuff[frameBase + 40] = (byte) sigSpmReg4Data;
        sigSpmReg4Data = (frameIndex >> 16) & 255;
        pBlockRamBuff[frameBase + 41] = (byte) sigSpmReg4Data;
        sigSpmReg4Data = (frameIndex >> 8) & 255;
        pBlockRamBuff[frameBase + 42] = (byte) sigSpmReg4Data;
        sigSpmReg4Data = frameIndex & 255;
        pBlockRamBuff[frameBase + 43] = (byte) sigSpmReg4Data;
    }
}
