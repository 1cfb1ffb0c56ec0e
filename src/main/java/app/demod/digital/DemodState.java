/*
 * Holds process-wide IQ-export state in static fields, so every instance, including INSTANCE, sees
 * the same enabled flag and counter.
 */
package app.demod.digital;

public final class DemodState {
    public static final DemodState INSTANCE = new DemodState();

    public static String modeLabel = "Off";
    public static boolean enabled;
    public static int count;

    public final boolean isEnabled() { return enabled; }
    public final int getCount() { return count; }

    public final void setEnabled(boolean value) { enabled = value; }
    public final void increment() { count += 1; }
}
