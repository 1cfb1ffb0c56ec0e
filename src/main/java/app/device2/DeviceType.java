/*
 * Lists the five device models; allTypes returns a fresh array in declaration order.
 */
package app.device2;

public enum DeviceType {
    DEVICE_100M, DEVICE_13G, DEVICE_100M_13G, DEVICE_18G, DEVICE_44G;

    public static final DeviceType[] allTypes(){
        return new DeviceType[]{DEVICE_100M, DEVICE_13G, DEVICE_100M_13G, DEVICE_18G, DEVICE_44G};
    }
}
