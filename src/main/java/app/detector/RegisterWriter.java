/*
 * Programs one sweep point by selecting the calibration row for the frequency code and writing its
 * coarse, fine and extra values to registers 5, 7 and 8, then returns extra.
 */
package app.detector;

import app.rf.display.SensorProvider;
import app.usb.UsbHost;

public class RegisterWriter {

    public static int writeSweepPoint(int freqCode, UsbHost device, CalibrationTable cal) {
        cal.selectRow(freqCode);
        SensorProvider registerWriter = SensorProvider.INSTANCE2;
        // Register 4 is raised to 1 before the coarse write and dropped to 0 after it, then
        // register 6 is set to 1 before the fine and extra writes. If the code is not in the
        // table, the previous row's values are written.
        registerWriter.writeRegister(4, 1);

        registerWriter.writeRegister(5, cal.coarse);

        registerWriter.writeRegister(4, 0);
        registerWriter.writeRegister(6, 1);

        registerWriter.writeRegister(7, cal.fine);
        registerWriter.writeRegister(8, cal.extra);
        return cal.extra;
    }
}
