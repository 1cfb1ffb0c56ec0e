/*
 * Drives FM receiver startup and tuning for a control view. runStartup configures shared spectrum
 * settings, then chains three Rx stages: USB connection, firmware load and data capture. Each
 * stage emits an FmResult, and a failed result replaces the remaining stages with a single failure
 * emission. Every result that reaches the subscriber re-applies the stored frequency and sets the
 * view's running state. Spectrum frames from the recorder go to the view, and onDestroy disposes
 * the chain before releasing the recorder and the device manager.
 */
package app.fm.presenter;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.fm.fmiqaudio.FMIQNative;
import com.tencent.mmkv.MMKV;

import app.db.AnalyzerSettings;
import app.fm.model.FmBeanSender;
import app.fm.model.FMIQDataModel;
import app.fm.setting.SpectrumSink;
import app.fm.view.FmControlView;
import app.fpga.FpgaListener;
import app.usb.UsbConnector;
import app.usb.UsbHost;

import app.fm.bean.FmResult;
import app.fm.config.FmFeatureCheck;
import app.fm.device.FmDemoDevice;
import app.fm.device.FmDevice;
import app.fm.device.FmDeviceManager;
import app.base.BasePresenter;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import kotlin.Unit;

public class FmPresenter extends BasePresenter<FmControlView> {
    public final Context context;
    public final UsbHost deviceHolder;
    public final UsbConnector audioHelper;
    public final FmBeanSender sender;
    public final FMIQDataModel recorder;
    /**
     * Set when the startup chain is subscribed; it stays null if runStartup never ran, which
     * onDestroy checks.
     */
    private io.reactivex.rxjava3.disposables.Disposable startupDisposable;

    public FmPresenter(Context context, UsbHost deviceHolder) {
        this.context = context;
        this.deviceHolder = deviceHolder;
        this.audioHelper = new UsbConnector(context);
        this.sender = new FmBeanSender();
        this.recorder = new FMIQDataModel(context);
        // Each spectrum array the recorder produces is forwarded straight to the view.
        this.recorder.setCurrentSetting(new SpectrumSink() {
            @Override
            public void accept(double[] value) {
                view.onSpectrumData(value);
            }
        });
    }

    public void runStartup() {
        // Runs before the chain so that the frequency read in onNext is the one just configured.
        configureSpectrum();
        Observable<FmResult> connect = Observable
                .create(emitter -> initDevice(emitter));

        Observable<FmResult> load = Observable
                .create(new ObservableOnSubscribe<FmResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<FmResult> emitter) {
                        // The firmware outcome becomes a result, but an error's message is
                        // dropped, so the failure that follows carries an empty message.
                        sender.sendBean(deviceHolder, new FpgaListener() {
                            @Override
                            public void onFinished() {
                                emitter.onNext(new FmResult(true, ""));
                            }

                            @Override
                            public void onError(String message) {
                                emitter.onNext(new FmResult(false, ""));
                            }
                        });
                    }
                });

        Observable<FmResult> start = Observable
                .create(new ObservableOnSubscribe<FmResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<FmResult> emitter) {
                        // Emits success once the recorder invokes its callback.
                        recorder.startGetData(new kotlin.jvm.functions.Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                emitter.onNext(new FmResult(true, ""));
                                return null;
                            }
                        });
                    }
                });

        // Success moves on to the next stage, and failure switches to a one-shot failure result
        // carrying the message. The second flatMap also sees that failure and forwards another
        // failure flow with the same message, so a single failed result reaches the subscriber.
        connect.flatMap(new io.reactivex.rxjava3.functions.Function<FmResult, ObservableSource<FmResult>>() {
                    @Override
                    public ObservableSource<FmResult> apply(FmResult result) {
                        return result.isSuccess() ? load : createFailureFlow(result.getMessage());
                    }
                })
                .flatMap(new io.reactivex.rxjava3.functions.Function<FmResult, ObservableSource<FmResult>>() {
                    @Override
                    public ObservableSource<FmResult> apply(FmResult result) {
                        return result.isSuccess() ? start : createFailureFlow(result.getMessage());
                    }
                })
                .subscribe(new Observer<FmResult>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {
                        startupDisposable = disposable;
                        view.onStarted();
                    }

                    @Override
                    public void onNext(FmResult result) {
                        // Runs for failures as well as successes, so the stored frequency is
                        // applied and the device chosen even when startup failed.
                        double freq = AnalyzerSettings.getInstance().getFrequencySize();
                        setFrequency(freq);
                        view.setRunning(result.isSuccess());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.setRunning(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Passes the connection outcome on; the message is only kept on failure.
    public static Unit emitResult(ObservableEmitter<FmResult> emitter, Boolean success, String message) {
        // Unboxing success throws NullPointerException if the connector passes null.
        if (success) {
            emitter.onNext(new FmResult(true, ""));
        } else {
            emitter.onNext(new FmResult(false, message));
        }
        return null;
    }

    private void initDevice(ObservableEmitter<FmResult> presenter) {
        // The connector reports through a two-argument callback, which FmResultInvoker turns into
        // one emitted result.
        audioHelper.connect(new FmResultInvoker(presenter));
    }

    @Override
    public void onDestroy() {
        // Disposing first stops stage callbacks from reaching the observer, which calls into the
        // view.
        if (startupDisposable != null) {
            startupDisposable.dispose();
        }
        super.onDestroy();
        recorder.release();
        FmDeviceManager.getInstance().release();
    }

    /**
     * Emits one failed result and never completes, like the other stages.
     */
    public final Observable<FmResult> createFailureFlow(String message) {
        Observable<FmResult> failureFlow = Observable
                .create(new ObservableOnSubscribe<FmResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<FmResult> emitter) {
                        emitter.onNext(new FmResult(false, message));

                    }
                });
        return failureFlow;
    }

    public final void configureSpectrum() {
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        // The frequency size is refilled from the Hz value, the FFT size is fixed at 4096 and the
        // power level is set to the high string.
        settings.setFrequencySizeUnit(context.getString(R.string.FrequencySize_MHz));
        settings.setFrequencySize(settings.getFrequencyInHz());
        settings.setFftSize(4096);
        settings.setPowerLevel(context.getString(R.string.high));
    }

    public void setFrequency(double value) {
        // Makes the current device match the environment: an emulator gets a demo device in place
        // of a native or missing one, and real hardware gets the reverse. Any other device type is
        // left alone. The value is then stored in shared settings and persisted under last_freq in
        // the default MMKV store.
        FmDevice device = FmDeviceManager.getInstance().getCurrentDevice();
        if (FmFeatureCheck.getInstance().isEmulator()) {
            if (device == null || device instanceof FMIQNative) {
                FmDeviceManager.getInstance().setCurrentDevice(new FmDemoDevice());
            }
        } else {
            if (device == null || device instanceof FmDemoDevice) {
                FmDeviceManager.getInstance().setCurrentDevice(new FMIQNative());
            }
        }
        AnalyzerSettings.getInstance().setFrequencySize(value);
        MMKV.defaultMMKV().encode("last_freq", value);
    }
}
