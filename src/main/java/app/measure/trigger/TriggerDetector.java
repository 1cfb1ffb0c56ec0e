package app.measure.trigger;

public class TriggerDetector {

    /**
     * Smooths the power of the two input channels with a 100-sample moving average, writes the dB trace into
     * {@code dbTrace}, and scans for a threshold crossing.
     *
     * Note: {@code dbTrace} must hold at least {@code in0.length - 100} values.
     */
    public static int findThresholdCrossing(double[] in0, double[] in1, double dbThreshold, double[] dbTrace,
                                            int preTriggerCount, boolean risingEdge) {
        // in0 must hold more than 100 samples and in1 at least as many as in0; otherwise the first
        // window or avgPower[0] is out of range.
        int length = in0.length;
        double[] p = new double[length];
        for (int i = 0; i < length; i++) {
            p[i] = in0[i] * in0[i] + in1[i] * in1[i];
        }

        final int windowSize = 100;
        double acc = 0.0;
        for (int i = 0; i < windowSize; i++) {
            acc += p[i];
        }

        double[] avgPower = new double[length - windowSize];
        avgPower[0] = acc / (double) windowSize;

        for (int i = 1; i + windowSize < length; i++) {
            // Running mean over p[i..i+99]: drop the sample that left the window (p[i-1]) and add
            // the one that entered (p[i+99]). With 101 samples, avgPower gets exactly one value.
            avgPower[i] = (avgPower[i - 1] * (double) windowSize - p[i - 1] + p[(i + windowSize) - 1])
                    / (double) windowSize;
        }

        final double offsetDb = -63.0;
        for (int i = 0; i < avgPower.length; i++) {
            // Converts mean power to dB; a window of all-zero samples gives negative infinity.
            avgPower[i] = Math.log10(avgPower[i]) * 10.0 + offsetDb;
        }

        System.arraycopy(avgPower, 0, dbTrace, 0, avgPower.length);

        // Scan and return the first index that matches the crossing conditions, else return -1.
        if (risingEdge) {
            // Scan starts at 1 and stops one early so both neighbours of i exist.
            int i = 1;
            for (; i < avgPower.length - 1; i++) {
                // The next value must also be past the threshold, so a single-sample touch does
                // not trigger. i indexes the dB trace, whose entry i covers samples i..i+99.
                boolean crossing = avgPower[i] >= dbThreshold
                        && avgPower[i - 1] < dbThreshold
                        && avgPower[i + 1] > dbThreshold
                        && (i + preTriggerCount) >= 0;
                if (crossing) {
                    return i;
                }
            }
            if (i == avgPower.length) {
                return -1;
            }
            return -1;
        }

        // Falling edge scan.
        int i = 1;
        for (; i < avgPower.length - 1; i++) {
            boolean crossing = avgPower[i] <= dbThreshold
                    && avgPower[i - 1] > dbThreshold
                    && avgPower[i + 1] < dbThreshold
                    && (i + preTriggerCount) >= 0;
            if (crossing) {
                return i;
            }
        }
        return -1;
    }
}
