/*
 * Drives the attenuator board with two register writes: the two relay switches are packed into one
 * value by a device-specific ModeFlags, and attenuation settings are packed into a word by a
 * device-specific WordEncoder. The static initializer picks that pair once, at class load, from
 * DeviceConfig's device type, and every caller shares it. The relay helpers each set one switch
 * and pass the other back at the value the ModeFlags reports, so both are always written together.
 * Strategies reach the board through INSTANCE.setAttenuation.
 */
package app.renvezo;

import app.device2.DeviceConfig;
import app.device2.DeviceType;
import app.rf.display.SensorProvider;
import app.radio.mode.ChannelModeFlags;
import app.radio.mode.InvertedModeFlags;
import app.radio.mode.ModeFlags;
import app.radio.mode.MonoModeFlags;
import app.radio.slotword.InvertedSlotWordEncoder;
import app.radio.slotword.SlotWordEncoder;
import app.radio.slotword.WordEncoder;

/**
 * Controller for RF attenuator boards. Uses DeviceType->config->WordEncoder.
 */
public final class AttenuatorController {
    /**
     * Single shared instance; the constructor is private, so this is the only one.
     */
    public static final AttenuatorController INSTANCE = new AttenuatorController();

    /**
     * Static and public, assigned here only by the static initializer below; every instance method
     * reads these two.
     */
    public static ModeFlags attenuator;
    public static WordEncoder refLevelControl;

    // initialize defaults based on device type
    static {
        DeviceType deviceType = DeviceConfig.INSTANCE.getDeviceType();
        // Any device type not listed reaches the default branch, and an exception thrown in a
        // static initializer fails class initialization, so the class cannot be used at all.
        switch (deviceType) {
            case DEVICE_13G -> {
                attenuator = new MonoModeFlags();
                refLevelControl = new SlotWordEncoder();
            }
            case DEVICE_18G -> {
                attenuator = new InvertedModeFlags();
                refLevelControl = new SlotWordEncoder();
            }
            case DEVICE_44G -> {
                attenuator = new InvertedModeFlags();
                refLevelControl = new SlotWordEncoder();
            }
            // DEVICE_100M is the only type paired with ChannelModeFlags and
            // InvertedSlotWordEncoder.
            case DEVICE_100M -> {
                attenuator = new ChannelModeFlags();
                refLevelControl = new InvertedSlotWordEncoder();
            }
            case DEVICE_100M_13G -> {
                attenuator = new MonoModeFlags();
                refLevelControl = new SlotWordEncoder();
            }
            default -> throw new IllegalStateException();
        }
    }


    private AttenuatorController() {}

    public void applyRelays(boolean primaryOnOff, boolean secondaryOnOff) {
        // Both switches go out in a single write to register 34, so callers must always supply
        // both.
        SensorProvider.INSTANCE.writeRegister(34, attenuator.applyFlags(primaryOnOff, secondaryOnOff));
    }

    public void sendAttenuation(int word) {
        // The word is written unchanged, so it must already be encoded; setAttenuation does that
        // first.
        SensorProvider.INSTANCE.writeRegister(35, word);
    }

    /**
     * Encodes the attenuation and margin into a word and sends it to the board.
     */
    public void setAttenuation(int rfAtten, int margin){
        int word = refLevelControl.encode(rfAtten, margin);
        sendAttenuation(word);
    }

    public void resetAttenuation() {
        // Opens the primary switch and keeps the secondary at its reported state;
        // enableAttenuation closes it.
        applyRelays(false, attenuator.getSecondary());
    }
    public void enableAttenuation() {
        applyRelays(true, attenuator.getSecondary());
    }

    public void setLowRange() {
        // Range changes touch only the secondary switch and keep the primary as reported.
        applyRelays(attenuator.getPrimary(), false);
    }
    public void setHighRange() {
        applyRelays(attenuator.getPrimary(), true);
    }

    /**
     * Returns 0 when neither switch is set, -20 when only secondary is set and -40 when both are;
     * primary alone falls through to 0, e.g. (true, false) gives 0.
     */
    public static int computeOffset(boolean primary, boolean secondary) {
        if (primary || secondary) {
            if (!primary && secondary) return -20;
            if (primary && secondary) return -40;
        }
        return 0;
    }

    }
