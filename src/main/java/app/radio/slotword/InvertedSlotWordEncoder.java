/*
 * Sets stream bits in a slot word. Negative stream indexes leave it unchanged, and positive ones
 * only OR bits in.
 */
package app.radio.slotword;

public final class InvertedSlotWordEncoder implements WordEncoder {
    @Override
    public int encode(int slotWord, int streamIndex) {
        if (streamIndex == 0) {
            // clears bits 5 to 11 and sets bits 12 and 13
            slotWord &= -4065;
            slotWord |= 12288;
        } else if (streamIndex > 0) {
            int bandIndex;
            if (streamIndex % 20 == 0) {
                if (streamIndex == 40) {
                    streamIndex += 20;
                }
                bandIndex = streamIndex / 20;
                slotWord |= (~bandIndex & 3) << 12;
            } else {
                // Example: streamIndex 5 gives band 1, bit 13 and (20 − 5) × 4 = 60 shifted left
                // 5. Index 25 becomes 45, which gives band 3 and no band bits.
                if (21 <= streamIndex && streamIndex < 40) {
                    streamIndex += 20;
                }
                bandIndex = streamIndex / 20 + 1;
                slotWord |= (~bandIndex & 3) << 12;
                slotWord |= ((bandIndex * 20) - streamIndex) * 4 << 5;
            }
        }
        return slotWord;
    }
}
