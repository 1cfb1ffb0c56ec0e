/*
 * Holds detection parameters and the last one-byte reply from the instrument. readSampleCount
 * fills responseBuffer with a control read. isFlagSet then tests bit 7 of that byte, and
 * parseSampleCount takes its low seven bits.
 */
package app.detection;

import app.usb.UsbHost;

public class DetectionModule {
    public UsbHost usbDevice = null;

    public DetectionModule(UsbHost usbDevice) {
        this.usbDevice = usbDevice;
    }

    public byte responseBuffer[] = new byte[1]; //用于存放发送给仪器指令后返回的数据

    public double threshold = 30;   //阈值
    public double ratio = 3.7;  //比率
    public double offset = 0.0; //偏移
    public int timeoutMs = 10000;    //超时时间

    public int delayMs    = 1000;   //延迟时间
    public int sampleCount = 100;    //采样点数，可以根据返回数据信息获取

    public double upperLimit = 100; //上限
    public double lowerLimit = 100;


    public boolean isFlagSet(){
        boolean flag = false;
        // The mask leaves either 0x80 or 0, so the hex text is "80" only when bit 7 is set.
        String temp = Integer.toHexString(responseBuffer[0] & 0x80); //flag
        if(temp.equals("80")){
            flag = true;
        }
        return flag;
    }

    public   int getSampleCount(){
        return  sampleCount;
    }

    public boolean readSampleCount(){
        // Only a reply of exactly one byte counts as success; with a null device it returns false
        // without reading.
        if ( usbDevice !=null && 1 == usbDevice.controlRead(0xD3, responseBuffer, 1)){
            parseSampleCount();
            return  true;
        }
        return false;
    }

    public void parseSampleCount(){
        if(responseBuffer != null){
            // Bit 7 is dropped, so the count ranges from 0 to 127; e.g. a reply of 0x85 sets the
            // flag and gives 5 samples.
            sampleCount = responseBuffer[0] & 0x7F;
        }
    }

}
