/*
 * Runs on its own thread as a state machine that reads raw frames over USB into pooled byte arrays
 * and hands them to the pipeline queue for the processing thread. Before a read it pushes new
 * hardware settings whenever the shared AnalyzerSettings is marked dirty. Starting from MeasOff it
 * steps through Idle into a repeating Setup, ProcessResults cycle that lasts until the thread is
 * interrupted.
 */
package app.fm.repository;

import app.audio.ArrayPool;
import app.audio.Log2;
import app.db.AnalyzerSettings;
import app.fm.setting.Scanner;
import app.usb.UsbHost;
import sweep.engine.MeasState;

public class Acquirer implements Runnable { // 数据采集线程，负责从USB读取原始数据并写入队列。
    public MeasState state = MeasState.MeasOff;
    public final AcquisitionPipeline pipeline;
    public final Scanner scanner;


    public Acquirer(AcquisitionPipeline pipeline, Scanner scanner) {
        this.pipeline = pipeline;
        this.scanner = scanner;
    }

    @Override
    public void run() {
        UsbHost usb = UsbHost.getInstance();
        AnalyzerSettings device = this.pipeline.device;
        while (true) { // 状态机循环，跟踪测量状态并驱动采集流程。
            // This is the only exit from the loop. The catch blocks below set the flag again, so
            // this check ends the thread on the next pass.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            switch (state) {
                case MeasOff:
                    state = MeasState.Idle;
                    break;
                case Idle:
                    state = MeasState.Setup;
                    break;
                case Setup:
                    state = MeasState.ProcessResults;
                    // tick runs before the dirty check because SingleScanner and GatedScanner flip
                    // bandwidth and FFT size here in NR2/NR3 modes and mark the settings dirty.
                    // This same pass then sends the new values to the hardware.
                    this.scanner.tick();
                    if (device.isDirty()) {
                        Log2.log("xxx", "重新设置参数");

                        double frequency = device.getFrequencyInHz();

                        // detMode 10 and playMode 1 are fixed here. The two power flags choose the
                        // relay setting inside Scanner.acquire.
                        scanner.acquire(frequency, device.getBandwidth(), 10, device.isHighPower(), device.isMediumOrHighPower(), 1, usb);
                        device.setDirty(false);
                    }

                    break;
                case Ready:
                    state = MeasState.SetPointArm;
                    break;
                case SetPointArm:
                    state = MeasState.Acquisition;
                    break;
                case Acquisition:
                    state = MeasState.ProcessResults;
                    break;


                case ProcessResults: //读取数据到raw
                    // Each FFT point takes four bytes, matching ScanDecoder.decode, which divides
                    // the length by 4. For example, an FFT size of 8192 gives 32768 bytes, which
                    // readData fetches as 8 transfers of 4096.
                    byte[] raw = ArrayPool.obtainByteArray(device.getFftSize() * 4);

                    long start = System.currentTimeMillis();
                    this.scanner.readData(usb, raw);
                    Log2.log("xxxx", "读取FPGA数据耗时" + (System.currentTimeMillis() - start) + "ms");
                    if (device.isDirty()) { // 设置被修改时丢弃当前数据并重新配置。
                        state = MeasState.Setup;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                        break;
                    }

                    try { // 将采集结果推送到处理队列。
                        // The queue holds only one buffer, so put blocks until DataProcessor has
                        // taken the previous frame. This paces acquisition to processing.
                        this.pipeline.queue.put(raw);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }

                    state = MeasState.Setup;
                    break;

                case SendMessage:
                    state = MeasState.Restart;
                    break;
                case Restart:
                    state = MeasState.Done;
                    break;
                case Done:
                    state = MeasState.Idle;
                    break;
                default:
                    break;
            }
        }
    }
}
