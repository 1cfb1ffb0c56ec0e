package com.cysarex.edu.instrument.datatemplate.savedata.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Process-wide save state shared through static fields. Every caller of INSTANCE sees and changes
 * the same values.
 */
public final class SaveDataUserConfig {
    private static String fileName;
    private static boolean isStartSave;
    private static long startTime;
    private static long endTime;
    public static final SaveDataUserConfig INSTANCE = new SaveDataUserConfig();


    static {
        // Starts as an empty string, never null, and the setter rejects null.
        fileName = "";
    }

    private SaveDataUserConfig() {
    }

    public final long getEndTime() {
        return endTime;
    }

    public final String getFileName() {
        return fileName;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final boolean isStartSave() {
        return isStartSave;
    }

    public final void setEndTime(long endTime) {
        SaveDataUserConfig.endTime = endTime;
    }

    public final void setFileName(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "<set-?>");
        SaveDataUserConfig.fileName = fileName;
    }

    public final void setStartSave(boolean isStartSave) {
        SaveDataUserConfig.isStartSave = isStartSave;
    }

    public final void setStartTime(long startTime) {
        SaveDataUserConfig.startTime = startTime;
    }
}
