package app.fm.driver;

import app.demod.digital.DemodProcessor44G;

/**
 * DefaultDriver for the 44G device, whose IQ words have their own byte order: unpacking is the
 * 44G demodulator's.
 */
public class Driver44G extends DefaultDriver {
    private final DemodProcessor44G parser44G = new DemodProcessor44G();

    @Override
    public void unpack(byte[] data, double[] hData, double[] lData) {
        parser44G.unpack(data, hData, lData);
    }
}
