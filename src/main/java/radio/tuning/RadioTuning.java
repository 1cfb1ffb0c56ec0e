/*
 * Holds process-wide mode and level settings in static fields and maps a sequence index to a mask
 * picked by the current PowerLevelState level. Getters and setters work on these statics, so every
 * caller shares one state whichever instance it goes through. maskFor never reads the level field;
 * it asks PowerLevelState for the level on each call.
 */
package radio.tuning;

import app.radio.mode.PowerLevelState;
import kotlin.NoWhenBranchMatchedException;

public final class RadioTuning {
    public static final RadioTuning INSTANCE = new RadioTuning();

    public static int mode;

    public static int level;

    // 17 << 16
    public static int levelBits = 1114112;

    public final int getMode() {
        return mode;
    }

    public final int maskFor(int seq) {
        // Each level has its own masks for indices 9–16, with 9, 10 and 11 sharing one, and a
        // single fallback for every other index.
        switch (PowerLevelState.INSTANCE.getLevel()) {
            case LOW:
                switch (seq) {
                    case 9:
                    case 10:
                    case 11:
                        return 923018;
                    case 12:
                        return 988485;
                    case 13:
                        return 922917;
                    case 14:
                        return 922912;
                    case 15:
                        return 1054485;
                    case 16:
                        return 725760;
                }
                return 12288;
            case MEDIUM:
                switch (seq) {
                    case 9:
                    case 10:
                    case 11:
                        return 955786;
                    case 12:
                        return 1021253;
                    case 13:
                        return 955685;
                    case 14:
                        return 955680;
                    case 15:
                        return 1087253;
                    case 16:
                        return 758528;
                }
                return 45056;
            case HIGH:
                switch (seq) {
                    case 9:
                    case 10:
                    case 11:
                        return 560522;
                    case 12:
                        return 625989;
                    case 13:
                        return 560421;
                    case 14:
                        return 560416;
                    case 15:
                        return 691989;
                    case 16:
                        return 363264;
                }
                return 61440;
        }
        // Reached when the level is none of the three handled cases.
        throw new NoWhenBranchMatchedException();
    }

    public final int getLevel() {
        return level;
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final void setLevel(int value) {
        level = value;
        // Recomputes the shifted copy so it tracks level; for example, setLevel(3) makes levelBits
        // 196608.
        levelBits = value << 16;
    }
}
