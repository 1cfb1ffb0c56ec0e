/*
 * Owns the scanner, demodulation processor and acquisition pipeline for one demodulation session,
 * each created lazily on first use. The pipeline is built from settings plus the device and
 * processor, so getController forces both of them into existence.
 */
package app.demod.session;

import app.db.AnalyzerSettings;
import app.demod.digital.DemodProcessor;
import app.fm.repository.AcquisitionPipeline;
import app.fm.setting.Scanner;
import sweep.engine.SweepDataListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DemodSession {
    public final Lazy deviceLazy = LazyKt.lazy(DeviceFactory.INSTANCE);
    public final Lazy processorLazy = LazyKt.lazy(ProcessorFactory.INSTANCE);
    public final Lazy controllerLazy;

    public DemodSession() {
        // Initialiser for controllerLazy; it runs once, when getController is first called.
        final class ControllerProvider extends Lambda<AcquisitionPipeline> implements Function0<AcquisitionPipeline> {
            @Override
            public final AcquisitionPipeline invoke() {
                return new AcquisitionPipeline(
                        AnalyzerSettings.getInstance(),
                        getDevice(),
                        getProcessor());
            }

            public ControllerProvider() {
                super(0);
            }
        }
        this.controllerLazy = LazyKt.lazy(new ControllerProvider());
    }

    public final Scanner getDevice() { return (Scanner) deviceLazy.getValue(); }
    public final DemodProcessor getProcessor() { return (DemodProcessor) processorLazy.getValue(); }
    public final AcquisitionPipeline getController() { return (AcquisitionPipeline) controllerLazy.getValue(); }

    public final void attachCallback(SweepDataListener dataCallback) {
        getProcessor().setCallback(dataCallback);
    }

    /**
     * Acquisition is started before processing.
     */
    public final void start() {
        getController().startAcquisition();
        getController().startProcessing();
    }

    /**
     * Stops acquisition, then processing, then frees the native FFT if process ever created it. If
     * start was never called, this call still builds the controller.
     */
    public final void release() {
        getController().stopAcquisition();
        getController().stopProcessing();
        if (getProcessor().fft != null) {
            getProcessor().fft.nativeDestroy();
        }
    }
}
