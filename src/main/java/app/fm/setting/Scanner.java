/*
 * Holds the hardware setup sequence for the scanner subclasses. acquire maps the bandwidth to a
 * speed index, then writes USB, FPGA registers, gain, relays, synthesizer and radio band in a
 * fixed order with short pauses. Subclasses supply readData and setGain, and may override tick and
 * prepare.
 */
package app.fm.setting;

import app.audio.DoubleCompare;
import app.db.AnalyzerSettings;
import app.device.lookup.LookupHolder;
import app.fpga.delay.FpgaDelays;
import app.radio.synth.SynthesizerHolder;
import app.rf.display.SensorProvider;
import app.renvezo.AttenuatorController;
import app.usb.UsbHost;
import radio.tuning.RadioImplHolder;

public abstract class Scanner { // 扫描控制与数据采集流程。


    /**
     * Prints InterruptedException and restores the interrupt flag, so the acquisition loop that
     * runs the caller sees the stop.
     */
    public static void sleep(long delay) { // 简化休眠调用。
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public void prepare() { // 依次写入寄存器9并等待稳定。
        SensorProvider provider = SensorProvider.INSTANCE;
        provider.writeRegister(9, 2);
        sleep(100);
        provider.writeRegister(9, 1);
        sleep(FpgaDelays.INSTANCE.getSettleDelay());
    }
    public abstract void setGain(int detMode);


    public abstract void readData(UsbHost usb, byte[] buffer);

    public void tick() {
    }

    public void acquire(double frequency, double bandwidth, int detMode, boolean rangeHigh, boolean attenuated, int playMode, UsbHost usb) {
        int speedIndex;
        SensorProvider provider;
        // Example: 7.68 gives index 4. A bandwidth that matches none of the listed values falls
        // back to index 0, the same as 122.88.
        if (DoubleCompare.isEqual(bandwidth, 122.88)) { // 根据带宽选择采样速率档位。
            speedIndex = 0;
        } else if (DoubleCompare.isEqual(bandwidth, 61.44)) {
            speedIndex = 1;
        } else if (DoubleCompare.isEqual(bandwidth, 30.72)) {
            speedIndex = 2;
        } else if (DoubleCompare.isEqual(bandwidth, 15.36)) {
            speedIndex = 3;
        } else if (DoubleCompare.isEqual(bandwidth, 7.68)) {
            speedIndex = 4;
        } else if (DoubleCompare.isEqual(bandwidth, 3.84)) {
            speedIndex = 5;
        } else {
            speedIndex = DoubleCompare.isEqual(bandwidth, 1.92) ? 6 : 0;
        }
        usb.controlWrite(165);
        this.prepare();
        this.setGain(detMode);
        // If the thread has been interrupted, each later sleep returns at once with the flag still
        // set. The remaining steps then run without pauses, and Acquirer stops on its next check.
        sleep(10L);
        AttenuatorController.INSTANCE.applyRelays(rangeHigh, attenuated); // 调整量程与衰减继电器。
        sleep(10L);

        provider = SensorProvider.INSTANCE;
        provider.writeRegister(10, 1);
        sleep(10L);
        // The band found for this frequency drives both the secondary LO and the radio. It is also
        // stored as the attenuation setting that ScanDecoder.unpack reads to choose the byte
        // order.
        int band = LookupHolder.INSTANCE.bandFor(frequency);
        sleep(10L);
        SynthesizerHolder.INSTANCE.getSecondaryLo().writeRegisters(band, frequency);
        sleep(10L);
        RadioImplHolder.INSTANCE.getImpl().apply(band);
        AnalyzerSettings.getInstance().setAttenuation(band);
        sleep(10L);
        provider.writeRegister(3, speedIndex);
        sleep(20L);
        provider.writeRegister(51, 1);
        sleep(10L);
    }
}
