/*
 * Immutable value holding one success flag, with equals, hashCode and toString based on it. A
 * static companion offers a check over sampled buffer entries.
 */
package d.h.a.a.m;

/**
 * @description: LoadFPGA function execution result
 */
public final class LoadFpgaResult {
    public final boolean success;

    public LoadFpgaResult(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LoadFpgaResult)) {
            return false;
        } else {
            LoadFpgaResult loadFpgaResult = (LoadFpgaResult) other;
            return this.success == loadFpgaResult.success;
        }
    }

    public int hashCode() {
        boolean success = this.success;
        // The hash is 1 for success and 0 otherwise, consistent with equals.
        int result = success ? 1 : 0;
        if (success) {
            result = 1;
        }

        return result;
    }

    public String toString() {
        return "LoadFpgaResultEvent(isSuccess=" + this.success + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Returns true if any of the sampled buffer positions holds a non-zero value.
         */
        public final boolean hasSignal(int[] rawIntBuff) {
            // The buffer needs at least 1001 entries, or this throws
            // ArrayIndexOutOfBoundsException. Only indexes 5, 200, 500, 800 and 1000 are tested,
            // so a buffer that is zero except at index 300 returns false.
            int a5 = rawIntBuff[5];
            int a200 = rawIntBuff[200];
            int a500 = rawIntBuff[500];
            int a800 = rawIntBuff[800];
            int a1000 = rawIntBuff[1000];
            return a5 != 0 || a200 != 0 || a500 != 0 || a800 != 0 || a1000 != 0;
        }
    }

    public static final Companion companion = new Companion();
}
