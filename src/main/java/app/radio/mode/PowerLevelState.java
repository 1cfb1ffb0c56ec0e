/*
 * Holds one level in a static field shared by every caller, starting at LOW; setLevel rejects
 * null.
 */
package app.radio.mode;

import kotlin.jvm.internal.Intrinsics;

public final class PowerLevelState {
    public static final PowerLevelState INSTANCE = new PowerLevelState();
    public static PowerLevel level = PowerLevel.LOW;

    public final PowerLevel getLevel() {
        return level;
    }

    public final void setLevel(PowerLevel value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        level = value;
    }
}
