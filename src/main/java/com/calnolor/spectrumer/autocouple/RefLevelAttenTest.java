package com.calnolor.spectrumer.autocouple;

/**
 * Running this class does nothing; main returns immediately.
 */
public class RefLevelAttenTest {
    public RefLevelAttenTest() {
    }

    public static void main(String[] args) {

    }
}
