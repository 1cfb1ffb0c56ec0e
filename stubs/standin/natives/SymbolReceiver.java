/*
 * Stand-in for the digital demodulation library's receiver (no .so in the project), shared by the
 * shadows DigitalDemodulationShadow and DigitalDemodulationForPowerTriggerShadow. A plain receiver,
 * not the library's own: the carrier frequency and phase come from the M-th power of the samples
 * and symbols, the symbol timing from the largest mean power, the gain from the format's mean
 * power; each symbol is decided as the nearest point of the format, and the error summary is
 * measured against those decisions. Points are in the library's units, which the callers divide by
 * the largest level times sqrt(2): BPSK and QPSK +-1, 16QAM up to +-3, 32QAM (cross) +-5, 64QAM
 * +-7, 8PSK on the unit circle.
 */
package standin.natives;

final class SymbolReceiver {

    /** Samples per symbol of the waveform handed to the wave, eye and vector views. */
    static final int WAVE_STEP = 4;

    double evmPercent, magErrPercent, phaseErrDeg, freqErrHz, iqOffsetDb, snrDb, gainImbDb, quadErrDeg;
    /** Symbols after synchronisation (constellation), in the library's units. */
    double[] symI, symQ;
    /** The synchronised signal at WAVE_STEP samples per symbol. */
    double[] waveI, waveQ;
    /** Decided bits, one 0 or 1 a byte. */
    byte[] bits;

    private final double[] pointI, pointQ;
    private final int bitsPerSymbol, order;
    private final boolean offsetQ;
    private double sps, timing;
    private double[] inI, inQ;

    /**
     * Format codes of the callers: 1 16QAM, 2 QPSK, 3 BPSK, 4 OQPSK, 5 8PSK, 6 32QAM, 7 64QAM, 9 GMSK
     * (received as OQPSK: MSK is OQPSK with half-sine pulses); others as QPSK.
     */
    SymbolReceiver(int format) {
        int levels = format == 1 ? 4 : format == 6 ? 6 : format == 7 ? 8 : 2;
        offsetQ = format == 4 || format == 9;
        order = format == 3 ? 2 : format == 5 ? 8 : 4;
        int n = format == 3 ? 2 : format == 5 ? 8 : format == 6 ? 32 : levels * levels;
        pointI = new double[n];
        pointQ = new double[n];
        int k = 0;
        for (int p = 0; k < n; p++) {
            if (format == 3) {
                pointI[k++] = 2 * p - 1;
            } else if (format == 5) {
                pointI[k] = Math.cos(p * Math.PI / 4);
                pointQ[k++] = Math.sin(p * Math.PI / 4);
            } else {
                int x = 2 * (p % levels) - levels + 1, y = 2 * (p / levels) - levels + 1;
                if (format == 6 && Math.abs(x) == 5 && Math.abs(y) == 5) {
                    continue; // the cross leaves out the four corners
                }
                pointI[k] = x;
                pointQ[k++] = y;
            }
        }
        bitsPerSymbol = 31 - Integer.numberOfLeadingZeros(n);
    }

    /** Receives len samples of i and q taken at fsHz, symRate symbols a second. */
    void receive(double symRate, double fsHz, int len, double[] i, double[] q) {
        len = Math.min(len, Math.min(i.length, q.length));
        sps = symRate > 0 && fsHz >= symRate ? fsHz / symRate : 1;
        double rms = 0;
        for (int n = 0; n < len; n++) {
            rms += i[n] * i[n] + q[n] * q[n];
        }
        rms = Math.sqrt(rms / Math.max(1, len));
        inI = new double[len];
        inQ = new double[len];
        for (int n = 0; n < len; n++) {
            inI[n] = rms > 0 ? i[n] / rms : 0;
            inQ[n] = rms > 0 ? q[n] / rms : 0;
        }
        // carrier frequency: the mean turn from sample to sample of the M-th power
        double re = 0, im = 0;
        double[] prev = power(inI[0], inQ[0]);
        for (int n = 1; n < len; n++) {
            double[] cur = power(inI[n], inQ[n]);
            re += cur[0] * prev[0] + cur[1] * prev[1];
            im += cur[1] * prev[0] - cur[0] * prev[1];
            prev = cur;
        }
        double turn = Math.atan2(im, re) / order;
        turn(turn);
        int count = (int) ((len - 2) / sps - 1.5);
        count = Math.max(0, count);
        // symbol timing: the phase of the symbol clock with the most power
        double best = -1;
        int steps = (int) Math.min(16, Math.ceil(sps));
        for (int t = 0; t < steps; t++) {
            double sum = 0;
            for (int k = 0; k < count; k++) {
                double x = at(inI, t * sps / steps + k * sps), y = at(inQ, t * sps / steps + k * sps);
                sum += x * x + y * y;
            }
            if (sum > best) {
                best = sum;
                timing = t * sps / steps;
            }
        }
        // what is left of the carrier frequency: the M-th power's phase from block to block of
        // symbols, fitted to a line (on both rails at once, also for OQPSK)
        symbols(count, 0);
        int blocks = Math.min(16, count);
        double last = 0, sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int b = 0; b < blocks; b++) {
            re = 0;
            im = 0;
            for (int k = b * count / blocks; k < (b + 1) * count / blocks; k++) {
                double[] p = power(symI[k], symQ[k]);
                re += p[0];
                im += p[1];
            }
            double angle = b == 0 ? Math.atan2(im, re) : last + Math.IEEEremainder(Math.atan2(im, re) - last, 2 * Math.PI);
            double x = (b + 0.5) * count / blocks * sps;
            sx += x;
            sy += angle;
            sxx += x * x;
            sxy += x * angle;
            last = angle;
        }
        if (blocks > 1) {
            double rest = (blocks * sxy - sx * sy) / (blocks * sxx - sx * sx) / order;
            turn(rest);
            turn += rest;
            symbols(count, 0);
        }
        freqErrHz = turn * fsHz / (2 * Math.PI);
        // carrier phase and gain: the M-th power of the points of these formats averages to a
        // negative real (M = 4) or a positive real (BPSK, 8PSK); the gain brings the symbols to
        // the format's mean power
        re = 0;
        im = 0;
        double symPower = 0, refPower = 0;
        for (int k = 0; k < count; k++) {
            double[] p = power(symI[k], symQ[k]);
            re += p[0];
            im += p[1];
            symPower += symI[k] * symI[k] + symQ[k] * symQ[k];
        }
        for (int k = 0; k < pointI.length; k++) {
            refPower += pointI[k] * pointI[k] + pointQ[k] * pointQ[k];
        }
        double phase = (Math.atan2(im, re) - (order == 4 ? Math.PI : 0)) / order;
        double gain = symPower > 0 ? Math.sqrt(refPower / pointI.length / (symPower / count)) : 1;
        double c = gain * Math.cos(phase), d = gain * Math.sin(phase);
        for (int n = 0; n < len; n++) {
            double x = inI[n];
            inI[n] = x * c + inQ[n] * d;
            inQ[n] = inQ[n] * c - x * d;
        }
        symbols(count, qDelay());
        int waves = (int) Math.min((long) count * WAVE_STEP, len);
        waveI = new double[waves];
        waveQ = new double[waves];
        for (int m = 0; m < waves; m++) {
            waveI[m] = at(inI, timing + m * sps / WAVE_STEP);
            waveQ[m] = at(inQ, timing + m * sps / WAVE_STEP + qDelay());
        }
        measure(count);
    }

    /** Decisions, bits and the error summary of the count symbols. */
    private void measure(int count) {
        bits = new byte[count * bitsPerSymbol];
        double err = 0, ref = 0, mag = 0, pha = 0, meanI = 0, meanQ = 0;
        double sIdI = 0, dIdI = 0, sQdQ = 0, dQdQ = 0, sQdI = 0, dIdQ = 0;
        for (int k = 0; k < count; k++) {
            int near = 0;
            double nearest = Double.MAX_VALUE;
            for (int p = 0; p < pointI.length; p++) {
                double d = Math.pow(symI[k] - pointI[p], 2) + Math.pow(symQ[k] - pointQ[p], 2);
                if (d < nearest) {
                    nearest = d;
                    near = p;
                }
            }
            for (int b = 0; b < bitsPerSymbol; b++) {
                bits[k * bitsPerSymbol + b] = (byte) ((near >> (bitsPerSymbol - 1 - b)) & 1);
            }
            double dI = pointI[near], dQ = pointQ[near], sI = symI[k], sQ = symQ[k];
            err += nearest;
            ref += dI * dI + dQ * dQ;
            mag += Math.pow(Math.hypot(sI, sQ) - Math.hypot(dI, dQ), 2);
            pha += Math.pow(Math.atan2(sQ * dI - sI * dQ, sI * dI + sQ * dQ), 2);
            meanI += sI - dI;
            meanQ += sQ - dQ;
            sIdI += sI * dI;
            dIdI += dI * dI;
            sQdQ += sQ * dQ;
            dQdQ += dQ * dQ;
            sQdI += sQ * dI;
            dIdQ += dI * dQ;
        }
        ref /= Math.max(1, count);
        err /= Math.max(1, count);
        evmPercent = 100 * Math.sqrt(err / ref);
        magErrPercent = 100 * Math.sqrt(mag / Math.max(1, count) / ref);
        phaseErrDeg = Math.toDegrees(Math.sqrt(pha / Math.max(1, count)));
        iqOffsetDb = 20 * Math.log10(Math.hypot(meanI, meanQ) / Math.max(1, count) / Math.sqrt(ref));
        snrDb = 10 * Math.log10(ref / err);
        // I/Q imbalance: Q fitted as a * dQ + b * dI (its gain a, b its skew onto I), I as gI * dI
        double det = dQdQ * dIdI - dIdQ * dIdQ;
        double a = dQdQ > 0 ? sQdQ / dQdQ : 0, b = 0;
        if (det > 0.01 * dQdQ * dIdI) { // else the decisions leave I and Q nearly alike: no skew to fit
            a = (sQdQ * dIdI - sQdI * dIdQ) / det;
            b = (sQdI * dQdQ - sQdQ * dIdQ) / det;
        }
        double gI = dIdI > 0 ? sIdI / dIdI : 0, gQ = Math.hypot(a, b);
        gainImbDb = gI > 0 && gQ > 0 ? 20 * Math.log10(gI / gQ) : 0;
        quadErrDeg = gQ > 0 ? Math.toDegrees(Math.atan2(b, a)) : 0;
    }

    /** Turns the samples back by turn radians a sample. */
    private void turn(double turn) {
        for (int n = 0; n < inI.length; n++) {
            double c = Math.cos(turn * n), s = Math.sin(turn * n), x = inI[n];
            inI[n] = x * c + inQ[n] * s;
            inQ[n] = inQ[n] * c - x * s;
        }
    }

    /** The count symbols at the symbol timing, the Q rail read delay samples later. */
    private void symbols(int count, double delay) {
        symI = new double[count];
        symQ = new double[count];
        for (int k = 0; k < count; k++) {
            symI[k] = at(inI, timing + k * sps);
            symQ[k] = at(inQ, timing + k * sps + delay);
        }
    }

    /** The Q rail of OQPSK (and GMSK) is read half a symbol after the I rail. */
    private double qDelay() {
        return offsetQ ? sps / 2 : 0;
    }

    /** x + jy raised to the power M of the format. */
    private double[] power(double x, double y) {
        double re = 1, im = 0;
        for (int m = 0; m < order; m++) {
            double r = re * x - im * y;
            im = re * y + im * x;
            re = r;
        }
        return new double[]{re, im};
    }

    /** The signal between samples, linearly interpolated. */
    private static double at(double[] v, double t) {
        int n = (int) t;
        if (n + 1 >= v.length) {
            return v[v.length - 1];
        }
        return v[n] + (t - n) * (v[n + 1] - v[n]);
    }

    /** Copies as much of from as fits into to; returns the count copied. */
    static int copy(double[] from, double[] to) {
        int n = Math.min(from.length, to.length);
        System.arraycopy(from, 0, to, 0, n);
        return n;
    }

    static int copy(byte[] from, byte[] to) {
        int n = Math.min(from.length, to.length);
        System.arraycopy(from, 0, to, 0, n);
        return n;
    }
}
