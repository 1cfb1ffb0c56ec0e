/*
 * Encodes 76-byte frames with the same address/value word format and group selection as the
 * 60-byte encoder. It adds a per-group control word at address 45 and three more first-stage
 * register values at addresses 42 to 44, for nineteen words per frame.
 */
package app.radio.frame.encoder;

import app.radio.frame.FrequencyConfig;

import kotlin.jvm.internal.Intrinsics;

public final class Frame76Encoder implements FrameEncoder {
    /**
     * Set to 76 in the constructor; it sizes the buffer and sets each frame's starting offset.
     */
    public final int frameSize;

    @Override
    public byte[] encode(int frameCount, int groupIndex, int[] lO2ndBandSelectorArr, FrequencyConfig[] ddcLoArr, int[][] lo1stRegValueArr, int[] controlWords) {
        Intrinsics.checkNotNullParameter(lO2ndBandSelectorArr, "lO2ndBandSelectorArr");
        Intrinsics.checkNotNullParameter(ddcLoArr, "ddcLoArr");
        Intrinsics.checkNotNullParameter(lo1stRegValueArr, "lo1stRegValueArr");
        Intrinsics.checkNotNullParameter(controlWords, "controlWords");
        byte[] pBlockRamBuff = new byte[this.frameSize * frameCount];

        for (int frameIndex = 0; frameIndex < frameCount; ++frameIndex) {
            // Example: groupIndex 4 sends frames 4 to 7 to entry 1 of every array, controlWords
            // included, so controlWords needs as many entries as the others. A groupIndex of 0
            // throws ArithmeticException.
            int groupSelector = frameIndex / groupIndex;
            int slotWord = lO2ndBandSelectorArr[groupSelector];
            int[] lo1stRegValues = lo1stRegValueArr[groupSelector];
            this.writeFrame(frameIndex, slotWord, ddcLoArr[groupSelector], lo1stRegValues, pBlockRamBuff, controlWords[groupSelector]);
        }

        return pBlockRamBuff;
    }

    // address byte with the top bit set, then the low 24 bits of cmd big-endian
    public final int writeWord(byte[] pBlockRamBuff, int index, int address, int cmd) {
        // Returns the next free index so calls can chain. The unsigned shift and the mask give the
        // same three bytes a signed shift would, for example 255, 255, 255 for cmd −1.
        pBlockRamBuff[index] = (byte) (address | 128);
        pBlockRamBuff[index + 1] = (byte) (cmd >>> 16 & 255);
        pBlockRamBuff[index + 2] = (byte) (cmd >>> 8 & 255);
        pBlockRamBuff[index + 3] = (byte) (cmd & 255);
        return index + 4;
    }

    public final void writeFrame(int frameIndex, int slotWord, FrequencyConfig ddcLo, int[] lo1stRegValues, byte[] pBlockRamBuff, int controlWord) {
        Intrinsics.checkNotNullParameter(ddcLo, "ddcLo");
        Intrinsics.checkNotNullParameter(lo1stRegValues, "lo1stRegValues");
        Intrinsics.checkNotNullParameter(pBlockRamBuff, "pBlockRamBuff");
        // Frame n starts at byte 76 × n.
        int idx = 0 + this.frameSize * frameIndex;
        idx = this.writeWord(pBlockRamBuff, idx, 33, slotWord);
        idx = this.writeWord(pBlockRamBuff, idx, 45, controlWord);
        idx = this.writeWord(pBlockRamBuff, idx, 58, frameIndex);
        // lo1stRegValues needs at least nine entries. Indexes 0 to 5 keep the 60-byte encoder's
        // addresses, and indexes 6 to 8 go to addresses 42 to 44.
        idx = this.writeWord(pBlockRamBuff, idx, 23, lo1stRegValues[0]);
        idx = this.writeWord(pBlockRamBuff, idx, 24, lo1stRegValues[1]);
        idx = this.writeWord(pBlockRamBuff, idx, 25, lo1stRegValues[2]);
        idx = this.writeWord(pBlockRamBuff, idx, 26, lo1stRegValues[3]);
        idx = this.writeWord(pBlockRamBuff, idx, 55, lo1stRegValues[4]);
        idx = this.writeWord(pBlockRamBuff, idx, 56, lo1stRegValues[5]);
        idx = this.writeWord(pBlockRamBuff, idx, 42, lo1stRegValues[6]);
        idx = this.writeWord(pBlockRamBuff, idx, 43, lo1stRegValues[7]);
        idx = this.writeWord(pBlockRamBuff, idx, 44, lo1stRegValues[8]);
        idx = this.writeWord(pBlockRamBuff, idx, 57, frameIndex);
        idx = this.writeWord(pBlockRamBuff, idx, 27, ddcLo.getFrequencyLow());
        idx = this.writeWord(pBlockRamBuff, idx, 28, ddcLo.getFrequencyHigh());
        idx = this.writeWord(pBlockRamBuff, idx, 29, frameIndex);
        idx = this.writeWord(pBlockRamBuff, idx, 30, ddcLo.getOffsetLow());
        idx = this.writeWord(pBlockRamBuff, idx, 31, ddcLo.getOffsetHigh());
        // The last word ends at byte 76 × n + 75, filling the frame.
        this.writeWord(pBlockRamBuff, idx, 32, frameIndex);
    }

    public Frame76Encoder() {
        this.frameSize = 76;
    }
}
