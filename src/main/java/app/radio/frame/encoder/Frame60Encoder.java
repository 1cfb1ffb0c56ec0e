/*
 * Encodes frames as 60-byte records of fifteen address/value words written by writeWord. encode
 * sizes the buffer from getFrameSize and picks each frame's array entries by frameIndex /
 * groupIndex, as the 44-byte encoder does. writeFrame then emits the words in a fixed order, each
 * call continuing at the index the previous one returned.
 */
package app.radio.frame.encoder;

import app.radio.frame.FrequencyConfig;

import kotlin.jvm.internal.Intrinsics;

public class Frame60Encoder implements FrameEncoder {
    public final int frameSize;

    public Frame60Encoder() {
        this.frameSize = 60;
    }

    @Override
    public byte[] encode(int frameCount, int groupIndex, int[] lo2nd, FrequencyConfig[] ddcLo, int[][] lo1stRegisters, int[] controlWords) {
        Intrinsics.checkNotNullParameter(lo2nd, "lO2ndBandSelectorArr");
        Intrinsics.checkNotNullParameter(ddcLo, "ddcLoArr");
        Intrinsics.checkNotNullParameter(lo1stRegisters, "lo1stRegValueArr");
        Intrinsics.checkNotNullParameter(controlWords, "controlWords");

        // getFrameSize is overridable, and both the buffer length and the frame offsets use it.
        byte[] pBlockRamBuff = new byte[getFrameSize() * frameCount];

        for (int frameIndex = 0; frameIndex < frameCount; ++frameIndex) {
            int groupSelector = frameIndex / groupIndex;
            int slotWord = lo2nd[groupSelector];
            int[] lo1stRegValues = lo1stRegisters[groupSelector];
            writeFrame(frameIndex, slotWord, ddcLo[groupSelector], lo1stRegValues, pBlockRamBuff);
        }

        return pBlockRamBuff;
    }

    public int getFrameSize() {
        return frameSize;
    }

    // address byte with the top bit set, then the low 24 bits of cmd big-endian
    public final int writeWord(byte[] pBlockRamBuff, int index, int address, int cmd) {
        // Returns the next free index so calls can chain. Example: address 33 gives byte 161, and
        // cmd −1 gives 255, 255, 255 because each shifted value is masked to 8 bits.
        pBlockRamBuff[index] = (byte) (address | 128);
        pBlockRamBuff[index + 1] = (byte) (cmd >> 16 & 255);
        pBlockRamBuff[index + 2] = (byte) (cmd >> 8 & 255);
        pBlockRamBuff[index + 3] = (byte) (cmd & 255);
        return index + 4;
    }

    public final void writeFrame(int frameIndex, int slotWord, FrequencyConfig ddcLo, int[] lo1stRegValues, byte[] pBlockRamBuff) {
        // lo1stRegValues needs at least six entries; otherwise ArrayIndexOutOfBoundsException is
        // thrown before anything is written for this frame.
        int sigSpmReg0Data = lo1stRegValues[0];
        int sigSpmReg1Data = lo1stRegValues[1];
        int sigSpmReg2Data = lo1stRegValues[2];
        int sigSpmReg3Data = lo1stRegValues[3];
        int sigSpmReg4Data = lo1stRegValues[4];
        int sigSpmReg5Data = lo1stRegValues[5];
        // Fifteen 4-byte words fill exactly 60 bytes. The order of the calls below is the byte
        // layout, with the frame index repeated at addresses 58, 57, 29 and 32.
        int frameOffset = getFrameSize() * frameIndex;
        int idx = frameOffset + 0;
        idx = this.writeWord(pBlockRamBuff, idx, 33, slotWord);
        idx = this.writeWord(pBlockRamBuff, idx, 58, frameIndex);
        idx = this.writeWord(pBlockRamBuff, idx, 23, sigSpmReg0Data);
        idx = this.writeWord(pBlockRamBuff, idx, 24, sigSpmReg1Data);
        idx = this.writeWord(pBlockRamBuff, idx, 25, sigSpmReg2Data);
        idx = this.writeWord(pBlockRamBuff, idx, 26, sigSpmReg3Data);
        idx = this.writeWord(pBlockRamBuff, idx, 55, sigSpmReg4Data);
        idx = this.writeWord(pBlockRamBuff, idx, 56, sigSpmReg5Data);
        idx = this.writeWord(pBlockRamBuff, idx, 57, frameIndex);
        idx = this.writeWord(pBlockRamBuff, idx, 27, ddcLo.getFrequencyLow());
        idx = this.writeWord(pBlockRamBuff, idx, 28, ddcLo.getFrequencyHigh());
        idx = this.writeWord(pBlockRamBuff, idx, 29, frameIndex);
        idx = this.writeWord(pBlockRamBuff, idx, 30, ddcLo.getOffsetLow());
        idx = this.writeWord(pBlockRamBuff, idx, 31, ddcLo.getOffsetHigh());
        this.writeWord(pBlockRamBuff, idx, 32, frameIndex);
    }
}
