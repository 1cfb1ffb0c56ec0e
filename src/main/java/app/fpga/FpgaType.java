/*
 * Names the four firmware kinds, each with a file-name prefix, and finds the matching .bin file in
 * an FPGA folder under external storage. The folder sits inside a directory named after the
 * current device, as DeviceConfig reports it. The first match found is cached on the constant.
 * FpgaLoadManager reads it to build a loader.
 */
package app.fpga;

import android.os.Environment;

import app.device2.DeviceConfig;

import java.io.File;

public enum FpgaType {
    IQ("IQ_Digital"),
    IQ_TRIGGER("IQ_Trigger"),
    FM("IQ_FM"),
    SPECTRUM("fpga_"),
    ;
    /**
     * Cached result of findFirmwareFile; it stays null until a match is found, so every lookup
     * that finds nothing scans the folder again.
     */
    public String filePath;
    public final String filePrefix;

    FpgaType(String filePrefix){
        this.filePrefix = filePrefix;
    }

    public String findFirmwareFile() {
        if(filePath == null) {
            // listFiles returns null when the folder is missing or unreadable; listing order is
            // not defined, so with several matches the chosen file can vary.
            File[] filesInDirectory = new File(Environment.getExternalStorageDirectory() + "" + File.separator + DeviceConfig.INSTANCE.getConstantForDevice().getName() + File.separator + "FPGA").listFiles();
            if (filesInDirectory != null) {
                for (File file : filesInDirectory) {
                    if (matchesFileName(file.getName())){
                        filePath = file.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return filePath;
    }

    public final boolean matchesFileName(String fileName) {
        // String.matches must match the whole name: the prefix, then any text, then any one
        // character, then bin.
        return fileName.matches(filePrefix +"(.*).bin");
    }
}
