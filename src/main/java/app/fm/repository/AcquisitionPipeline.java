/*
 * Connects one Acquirer and one DataProcessor through shared settings and a one-slot queue, and
 * runs each on its own thread. The acquirer fills the queue and the processor drains it.
 */
package app.fm.repository;

import app.db.AnalyzerSettings;
import app.fm.setting.ScanDecoder;
import app.fm.setting.Scanner;

import java.util.concurrent.ArrayBlockingQueue;

public class AcquisitionPipeline { // 数据采集与处理流水线。

    public final Acquirer acquirer;
    public final DataProcessor processor;
    public AnalyzerSettings device;
    public ArrayBlockingQueue<byte[]> queue;

    public Thread acquireThread;
    public Thread processThread;

    public AcquisitionPipeline(AnalyzerSettings device, Scanner s, ScanDecoder provider) {
        this.device = device;
        // With capacity 1, at most one raw frame waits. The acquiring thread blocks on put while
        // the processor is busy.
        this.queue = new ArrayBlockingQueue<>(1);
        this.acquirer = new Acquirer(this, s);
        this.processor = new DataProcessor(this, provider);
    }

    public void startProcessing() {
        // A restart only interrupts the old thread. It does not wait for that thread to end before
        // the new one starts.
        if (processThread != null) {
            stopProcessing();
        }

        processThread = new Thread(processor);
        processThread.start();
    }

    public void startAcquisition() {
        if (acquireThread != null) {
            stopAcquisition();
        }
        acquireThread = new Thread(acquirer);
        acquireThread.start();
    }

    public void stopProcessing() {
        if (processThread != null) {
            processThread.interrupt();
        }
    }

    public void stopAcquisition() {
        if (acquireThread != null) {
            acquireThread.interrupt();
        }
    }
}
