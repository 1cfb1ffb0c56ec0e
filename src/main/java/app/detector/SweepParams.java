/*
 * Holds sweep limits and a one-byte status buffer read from the device with control request 0xD3.
 * pollStatus returns false without reading when no device is set; when exactly one byte arrives,
 * parseLimit stores its low seven bits in pointLimit and isFlagSet reports the high bit of the
 * same byte.
 */
package app.detector;

import app.usb.UsbHost;

public class SweepParams {
    public int pointLimit, pointCount, maxCount;
    public double minLevel, levelStep, offset;
    public byte[] buffer;
    public UsbHost device;
    public double stopFreq, startFreq;

    public SweepParams(UsbHost handle) {
        device = null;
        buffer = new byte[1];
        minLevel = 30.0;
        levelStep = 3.7;
        offset = 0.0;
        maxCount = 10000;
        pointCount = 1000;
        pointLimit = 100;
        startFreq = 100.0;
        stopFreq = 100.0;
        device = handle;
    }

    public int getPointLimit() {
        return pointLimit;
    }

    public boolean isFlagSet() {
        boolean flag;
        // temp is either 0 or 0x80, so the hex text is "80" only when bit 7 is set; byte 0x85
        // gives flag true and pointLimit 5.
        int temp = buffer[0] & 0x80;
        String hex = Integer.toHexString(temp);
        if (hex.equals("80"))
            flag = true;
        else
            flag = false;
        return flag;
    }

    public boolean pollStatus()
    {
        if(device==null)
            return false;
        int count;
        int request=0xD3;
        count = device.controlRead(request, buffer, 1);
        if (1 ==  count) {
            parseLimit();
            return true;
        }
        return false;
    }

    public void parseLimit()
    {
        if(buffer!=null)
            pointLimit = buffer[0] & 0x7f;
    }




}
