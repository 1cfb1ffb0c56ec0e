/*
 * Picks the scanner for the configured device type. DEVICE_100M_13G gets DualScanner; DEVICE_44G,
 * DEVICE_13G and DEVICE_18G get GatedScanner; DEVICE_100M gets SingleScanner. Any other type
 * throws NoWhenBranchMatchedException.
 */
package app.fm.setting;

import app.device2.DeviceConfig;
import kotlin.NoWhenBranchMatchedException;

public final class ScannerFactory { // 根据设备类型创建对应的扫描器实现。


    public final Scanner createScanner() { // 创建对应扫描器。
        switch(DeviceConfig.INSTANCE.getDeviceType()) {
            case DEVICE_100M_13G:
                return new DualScanner();
            case DEVICE_44G:
            case DEVICE_13G:
            case DEVICE_18G:
                return new GatedScanner();
            case DEVICE_100M:
                return new SingleScanner();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
