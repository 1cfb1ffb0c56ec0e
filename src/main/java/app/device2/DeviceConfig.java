/*
 * Holds the selected device type and its spectrum preset in static fields. The static block sets
 * them once, and callers read them through the INSTANCE getters, which LookupHolder relies on
 * while it initializes.
 */
package app.device2;

import app.spectrum.preset.SpecAn13GPreset;
import app.spectrum.preset.SpecAn18GPreset;
import app.spectrum.preset.SpecAn44GPreset;
import app.spectrum.preset.SpecAnAutoPreset;
import app.spectrum.preset.SpecAnPreset;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceConfig {
    public static SpecAnPreset constantForDevice;
    public static DeviceType deviceType;

    /**
     * Throws Kotlin's UninitializedPropertyAccessException instead of returning null when the type
     * was never set.
     */
    public final DeviceType getDeviceType() {
        DeviceType type = deviceType;
        if (type != null) {
            return type;
        }
        Intrinsics.throwUninitializedPropertyAccessException("deviceType");
        return null;
    }

    public final void setDeviceType(DeviceType deviceType) {
        // A null argument is rejected here, so this setter cannot put the field back to null.
        Intrinsics.checkNotNullParameter(deviceType, "<set-?>");
        DeviceConfig.deviceType = deviceType;
    }

    public final SpecAnPreset getConstantForDevice() {
        SpecAnPreset constants = constantForDevice;
        if (constants != null) {
            return constants;
        }
        Intrinsics.throwUninitializedPropertyAccessException("constantForDevice");
        return null;
    }

    public final void setConstantForDevice(SpecAnPreset constants) {
        Intrinsics.checkNotNullParameter(constants, "<set-?>");
        DeviceConfig.constantForDevice = constants;
    }

    /**
     * Created before the static block below runs, so the block can call the setters on it.
     */
    public static final DeviceConfig INSTANCE = new DeviceConfig();

    static {
        // The left operand is always the literal "100M", so only this first branch matches. The
        // device type becomes DEVICE_100M with a SpecAnAutoPreset, and the later branches never
        // run.
        if(Intrinsics.areEqual("100M","100M")){
            INSTANCE.setDeviceType(DeviceType.DEVICE_100M);
            INSTANCE.setConstantForDevice(new SpecAnAutoPreset());
        }
        else if(Intrinsics.areEqual("100M","13G")){
            INSTANCE.setDeviceType(DeviceType.DEVICE_13G);
            INSTANCE.setConstantForDevice(new SpecAn13GPreset());
        }
        else if(Intrinsics.areEqual("100M","100M_13G")){
            INSTANCE.setDeviceType(DeviceType.DEVICE_100M_13G);
            INSTANCE.setConstantForDevice(new SpecAn13GPreset());
        }
        else if(Intrinsics.areEqual("100M","18G")){
            INSTANCE.setDeviceType(DeviceType.DEVICE_18G);
            INSTANCE.setConstantForDevice(new SpecAn18GPreset());
        }
        else if(Intrinsics.areEqual("100M","44G")){
            INSTANCE.setDeviceType(DeviceType.DEVICE_44G);
            INSTANCE.setConstantForDevice(new SpecAn44GPreset());
        }
    }
}
