/*
 * Entry point that only constructs a BroadBandRFCorr and loads no tables.
 */
package com.calnolor.spectrumer.correct;

public class BroadBandRFCorrTest {

    public static void main(String[] args) {
        new BroadBandRFCorr();
    }

}
