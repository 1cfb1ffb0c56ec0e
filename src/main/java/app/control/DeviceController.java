/*
 * Bundles a frequency driver, a spectrum processor and an acquisition pipeline, each built lazily
 * on first access through a Kotlin Lazy. The pipeline's initializer fetches the driver and
 * processor through their getters, so the first getEngine call also builds those two if they are
 * not built yet. Mode, point count and callbacks are all forwarded to the processor. startSweep
 * starts acquisition and then processing on the pipeline; shutdown stops the processor's timer
 * first and then stops acquisition and processing.
 */
package app.control;

import app.db.AnalyzerSettings;
import app.fm.repository.AcquisitionPipeline;
import app.fm.setting.Scanner;
import app.iq.IqDataCallback;
import app.spectrum.SpectrumListener;
import app.spectrum.SpectrumProcessor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * 设备总控制器
 */
public final class DeviceController {
    public final Lazy driver = LazyKt.lazy(DriverFactory.instance);
    public final Lazy modeSelector = LazyKt.lazy(ModeSelectorFactory.instance);
    public final Lazy engine = LazyKt.lazy(new Function0<AcquisitionPipeline>() {

        // 初始化引擎
        @Override
        public AcquisitionPipeline invoke() {
            // Kotlin lazy caches its value, so the pipeline gets the same driver and processor the
            // getters return, and later setter calls reach the processor the pipeline holds.
            return new AcquisitionPipeline(AnalyzerSettings.getInstance(),
                    getDriver(),
                    getModeSelector());
        }
    });

    // 频率驱动
    public Scanner getDriver() {
        // The Lazy is declared raw, so the value is cast; DriverFactory supplies it on the first
        // call.
        return (Scanner) driver.getValue();
    }

    // 测量模式
    public SpectrumProcessor getModeSelector() {
        return (SpectrumProcessor) modeSelector.getValue();
    }

    // 扫描控制器
    public AcquisitionPipeline getEngine() {
        return (AcquisitionPipeline) engine.getValue();
    }



    /**
     * 设置测量模式
     * @param modeType 模式类型
     */
    public void setMeasureMode(MeasureMode modeType) {
        getModeSelector().setStandard(modeType);
    }

    /**
     * 设置扫描点数
     * @param pointCount 点数
     */
    public void setSweepCount(int pointCount) {
        getModeSelector().setMode(pointCount);
    }

    /**
     * 设置IQ数据回调
     * @param iqDataCallback 回调
     */
    public void setIqCallback(IqDataCallback iqDataCallback) {
        getModeSelector().setListener(iqDataCallback);
    }

    /**
     * 设置状态回调
     * @param callback 回调
     */
    public void setStateCallback(SpectrumListener callback) {
        getModeSelector().setSpectrumListener(callback);
    }

    /**
     * 开始扫频
     */
    public void startSweep() {
        getEngine().startAcquisition();
        getEngine().startProcessing();
    }

    /**
     * 关闭
     */
    public void shutdown() {
        getModeSelector().stopTimer();
        getEngine().stopAcquisition();
        getEngine().stopProcessing();
    }
}
