/*
 * Holds two process-wide flags in static fields; the instance getters and setters read and write
 * those statics, so every instance, including the shared one, sees the same values.
 */
package app.measure;

public final class SweepFlags {

    public static final SweepFlags instance = new SweepFlags();

    public static boolean running = false;

    public static boolean ready = false;

    public final boolean getRunning() {
        return running;
    }

    public final void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public final boolean getReady() {
        return ready;
    }

    public final void setReady(boolean isReady) {
        ready = isReady;
    }
}
