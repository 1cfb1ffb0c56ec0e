/*
 * Maps a slot word and a stream index to an adjusted slot word.
 */
package app.radio.slotword;

public interface WordEncoder {
    int encode(int slotWord, int streamIndex);
}
