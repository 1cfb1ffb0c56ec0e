/*
 * Contract for reading scaled and raw channel values and for writing device registers.
 */
package app.rf.display;

public interface Sensor2 {
    double readTemperature(int channel);

    int readRaw(int channel);

    double readHumidity(int address);

    int writeRegister(int register, int value);
}
