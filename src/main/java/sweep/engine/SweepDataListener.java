/*
 * Receives sweep output: indexed result and update x/y arrays, a noise floor array, and seven
 * doubles with an int code and bytes.
 */
package sweep.engine;

public interface SweepDataListener {
    void onSweepResult(int index, double[] xData, double[] yData);

    void onNoiseFloor(double[] data);

    void onSweepUpdate(int index, double[] xData, double[] yData);

    void onMeasurement(double first, double second, double third, double fourth, double fifth, double sixth, double seventh, int code, byte[] payload);
}
