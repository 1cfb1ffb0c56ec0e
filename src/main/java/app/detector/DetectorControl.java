/*
 * Turns a detector mode and averaging or RMS counts into register writes through a UsbSensor built
 * over the device. The count setters only store the rounded count and its exponent; nothing is
 * written until setDetectorMode runs, so counts must be set before the mode. Register 15 gets the
 * mode code (0 to 5), register 13 the average exponent and register 14 the RMS exponent.
 */
package app.detector;

import android.util.Log;

import app.detection.DetectionMode;
import app.device2.DeviceConfig;
import app.device2.DeviceType;
import app.rf.display.UsbSensor;
import app.usb.UsbHost;

public class DetectorControl {
    public int averageCount = 4, rmsCount = 4;
    public int averageExp = 4, rmsExp = 4;
    public UsbHost device = null;
    public UsbSensor registerWriter = null;
    public DetectionMode detectorMode = DetectionMode.DET_MODE_SAMPLE;

    public DetectorControl(UsbHost device) {
        this.device = device;
        registerWriter = new UsbSensor(device);
    }

    public void setAverageCount(int size) {
        // Example: size 100 gives count 128 and exponent 7; size 3 is raised to 4, giving count 4
        // and exponent 2.
        averageCount = roundUpPow2(size);
        averageExp = log2Ceil(size);
    }

    public void setDetectorMode(DetectionMode detMode) {
        detectorMode = detMode;
        Log.d("DetectorControl", "Call Set Det Mode");
        if (detectorMode == DetectionMode.DET_MODE_RMS) {
            if (registerWriter != null) {
                Log.d("DetectorControl", "DET_MODE_RMS num= " + rmsCount);
                // DEVICE_100M writes the exponent minus 2 and other devices minus 1, so a count of
                // 128 (exponent 7) writes 5 or 6.
                if (DeviceConfig.deviceType == DeviceType.DEVICE_100M) {
                    registerWriter.writeRegister(14, rmsExp - 2);
                } else {
                    registerWriter.writeRegister(14, rmsExp - 1);
                }
                registerWriter.writeRegister(15, 5);
            }
        } else if (detectorMode == DetectionMode.DET_MODE_AVERAGE) {
            if (registerWriter != null) {
                Log.d("DetectorControl", "DET_MODE_AVERAGE num= " + averageCount);
                registerWriter.writeRegister(13, averageExp - 1);
                registerWriter.writeRegister(15, 4);
            }
        } else {
            // These modes write only the mode code; registerWriter is always set by the
            // constructor.
            switch (detectorMode) {
                case DET_MODE_NORMAL:
                    registerWriter.writeRegister(15, 0);
                    break;
                case DET_MODE_POSITIVE:
                    registerWriter.writeRegister(15, 1);
                    break;
                case DET_MODE_NEGTIVE:
                    registerWriter.writeRegister(15, 2);
                    break;
                case DET_MODE_SAMPLE:
                    registerWriter.writeRegister(15, 3);
                    break;
                default:
                    break;
            }
        }
    }

    public void setRmsCount(int size) {
        rmsCount = roundUpPow2(size);
        rmsExp = log2Ceil(size);
    }

    /**
     * Clamps size to 4..0x1000000, then doubles from 2 until it reaches size, giving the smallest
     * power of two not below it, at most 2^24.
     */
    public final int roundUpPow2(int size) {
        if (size < 4) {
            size = 4;
        } else if (size > 0x1000000) {
            size = 0x1000000;
        }
        int exp = 1;
        int data = 1 << exp;
        while (data < size) {
            exp += 1;
            data = 1 << exp;
        }
        return data;
    }

    /**
     * Same loop as roundUpPow2 but returns the exponent, from 2 to 24.
     */
    public final int log2Ceil(int size) {
        if (size < 4) {
            size = 4;
        } else if (size > 0x1000000) {
            size = 0x1000000;
        }
        int exp = 1;
        int data = 1 << exp;
        while (data < size) {
            exp += 1;
            data = 1 << exp;
        }
        return exp;
    }
}
