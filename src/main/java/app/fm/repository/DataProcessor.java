/*
 * Takes raw frames from the pipeline queue on its own thread and decodes each with the
 * ScanDecoder. The buffer goes back to ArrayPool afterwards.
 */
package app.fm.repository;

import app.audio.ArrayPool;
import app.db.AnalyzerSettings;
import app.fm.setting.ScanDecoder;

import java.util.concurrent.BlockingQueue;

public class DataProcessor implements Runnable {

    public final AcquisitionPipeline pipeline;
    public final ScanDecoder processor;



    public DataProcessor(AcquisitionPipeline pipeline, ScanDecoder processor) {
        this.pipeline = pipeline;

        this.processor = processor;

    }

    @Override
    public void run() {
        AnalyzerSettings device = this.pipeline.device;
        BlockingQueue<byte[]> queue = this.pipeline.queue;

        while (!Thread.currentThread().isInterrupted()) { // 持续从队列中消费数据。
            try {
                // take blocks until the acquirer puts a frame. If it is interrupted here, the
                // catch restores the flag and the loop condition then ends the thread.
                byte[] data = queue.take();
                if (data != null) {
                    if (device.isDirty()) { // 设置变化时直接丢弃数据。
                        ArrayPool.recycleByteArray(data);
                        continue;
                    }

                    // process must be finished with data when it returns. The same array goes back
                    // to the pool on the next line and can be handed out again.
                    processor.process(data);
                    ArrayPool.recycleByteArray(data);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
}
