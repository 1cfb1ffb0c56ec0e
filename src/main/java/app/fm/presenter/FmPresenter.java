package app.fm.presenter;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.fm.fmiqaudio.FMIQNative;
import com.tencent.mmkv.MMKV;

import app.db.AnalyzerSettings;
import app.fm.model.FmBeanSender;
import app.fm.model.FmIqDataModel;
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

import f.a.a.a.c_2;
import f.a.a.a.d_2;
import f.a.a.a.e_2;
import f.a.a.a.f_2;
import f.a.a.a.g_2;

import i.q;

/**
 * Runs the startup chain (USB connect, FM firmware load, data start) and forwards spectrum frames
 * to the view.
 */
public class FmPresenter extends BasePresenter<FmControlView> {
    public final Context context;
    public final UsbHost deviceHolder;
    public final UsbConnector audioHelper;
    public final FmBeanSender sender;
    public final FmIqDataModel recorder;

    public FmPresenter(Context context, UsbHost deviceHolder) {
        this.context = context;
        this.deviceHolder = deviceHolder;
        this.audioHelper = new UsbConnector(context);
        this.sender = new FmBeanSender();
        this.recorder = new FmIqDataModel(context);
        // Every spectrum frame the recorder produces goes straight to the view.
        this.recorder.setCurrentSetting(new SpectrumSink() {
            @Override
            public void accept(double[] value) {
                view.onSpectrumData(value);
            }
        });
    }

    public void runStartup() {
        // Settings are written before any step runs.
        configureSpectrum();
        c_2<FmResult> connect = c_2
                .d(emitter -> initDevice(emitter));

        c_2<FmResult> load = c_2
                .d(new e_2<FmResult>() {
                    @Override
                    public void a(d_2<FmResult> emitter) {
                        sender.sendBean(deviceHolder, new FpgaListener() {
                            @Override
                            public void onFinished() {
                                emitter.a(new FmResult(true, ""));
                            }

                            @Override
                            public void onError(String message) {
                                // The loader's error text is dropped, so the failure result has an
                                // empty message.
                                emitter.a(new FmResult(false, ""));
                            }
                        });
                    }
                });

        c_2<FmResult> start = c_2
                .d(new e_2<FmResult>() {
                    @Override
                    public void a(d_2<FmResult> emitter) {
                        recorder.startGetData(new i.x.b.a<q>() {
                            @Override
                            public q invoke() {
                                emitter.a(new FmResult(true, ""));
                                return null;
                            }
                        });
                    }
                });

        // Each step starts only if the previous one succeeded. A failure is replaced by a flow
        // that re-emits it, so the later steps never run and the failure reaches the final
        // handler.
        connect.f(new f.a.a.d.d_2<FmResult, f_2<FmResult>>() {
                    @Override
                    public f_2<FmResult> a(FmResult result) {
                        return result.isSuccess() ? load : createFailureFlow(result.getMessage());
                    }
                })
                .f(new f.a.a.d.d_2<FmResult, f_2<FmResult>>() {
                    @Override
                    public f_2<FmResult> a(FmResult result) {
                        return result.isSuccess() ? start : createFailureFlow(result.getMessage());
                    }
                })
                .b(new g_2<FmResult>() {
                    @Override
                    public void b(f.a.a.b.a disposable) {
                        view.onStarted();
                    }

                    @Override
                    public void a(FmResult result) {
                        // Runs on failure as well, so the stored frequency is always reapplied,
                        // and with it the device choice.
                        double freq = AnalyzerSettings.getInstance().getFrequencySize();
                        setFrequency(freq);
                        view.setRunning(result.isSuccess());
                    }

                    @Override
                    public void d(Throwable throwable) {
                        // An error in the chain only clears the running state.
                        view.setRunning(false);
                    }

                    @Override
                    public void c() {
                    }
                });
    }

    // Passes the connection outcome on; the message is only kept on failure.
    public static q emitResult(d_2<FmResult> emitter, Boolean success, String message) {
        if (success) {
            emitter.a(new FmResult(true, ""));
        } else {
            emitter.a(new FmResult(false, message));
        }
        return null;
    }

    private void initDevice(d_2<FmResult> presenter) {
        audioHelper.connect(new FmResultInvoker(presenter));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recorder.release();
        FmDeviceManager.getInstance().release();
    }

    public final c_2<FmResult> createFailureFlow(String message) {
        c_2<FmResult> failureFlow = c_2
                .d(new e_2<FmResult>() {
                    @Override
                    public void a(d_2<FmResult> emitter) {
                        emitter.a(new FmResult(false, message));

                    }
                });
        return failureFlow;
    }

    public final void configureSpectrum() {
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        settings.setFrequencySizeUnit(context.getString(R.string.FrequencySize_MHz));
        settings.setFrequencySize(settings.getFrequencyInHz());
        settings.setFftSize(4096);
        settings.setPowerLevel(context.getString(R.string.high));
    }

    /**
     * Selects the demo device on an emulator and the native one otherwise. A device of the right
     * kind is kept, and only a null or mismatched one is replaced.
     */
    public void setFrequency(double value) {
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
        // Persisted under "last_freq" in MMKV so the value outlives the process.
        MMKV.g().k("last_freq", value);
    }
}
