/*
 * Doubles the slot word, then sets stream bits: bit 13 from the band's low bit and a field from
 * bit 6 up. Negative stream indexes only double it.
 */
package app.radio.slotword;

public final class SlotWordEncoder implements WordEncoder {
    @Override
    public int encode(int slotWord, int streamIndex) {
        int encodedWord = 2 * slotWord;
        if (streamIndex == 0) {
            // clears bits 6 to 12
            encodedWord |= 0;
            encodedWord &= -8129;
        } else if (streamIndex > 0) {
            int bandIndex;
            // Example: 20 and 40 (treated as 60) set bit 13, and 80 does not. Index 5 gives band
            // 1, bit 13 and 60 << 6 = 3840.
            if (streamIndex % 20 == 0) {
                if (streamIndex == 40) {
                    streamIndex += 20;
                }
                bandIndex = streamIndex / 20 & 1;
                encodedWord |= bandIndex << 13;
                encodedWord |= 0;
            } else {
                if (21 <= streamIndex && streamIndex < 40) {
                    streamIndex += 20;
                }
                bandIndex = streamIndex / 20 + 1;
                encodedWord |= (bandIndex & 1) << 13;
                encodedWord |= ((bandIndex * 20) - streamIndex) * 4 << 6;
            }
        }
        return encodedWord;
    }
}
