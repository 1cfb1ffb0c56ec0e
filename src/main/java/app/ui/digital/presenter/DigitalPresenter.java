/*
 * Presenter for the digital-demodulation screen that owns one lazily created DemodSession.
 * startSession connects over USB, loads the IQ firmware on success, and lets ConnectCallback start
 * the session once loading finishes. Any failure along the way sets the view back to not scanning.
 */
package app.ui.digital.presenter;

import android.content.Context;

import app.demod.session.DemodSession;
import d.h.a.a.k.e.FrameScanListener;
import sweep.engine.SweepDataListener;
import app.base.BasePresenter;
import app.marker.Marker;
import app.fpga.FpgaType;
import app.fpga.loader.FpgaLoadManager;
import app.usb.UsbConnector;
import app.usb.UsbHost;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public class DigitalPresenter extends BasePresenter<FrameScanListener> {
    public final Context context;
    public final Lazy controllerLazy;

    public DigitalPresenter(Context mContext) {
        this.context = mContext;
        this.controllerLazy = LazyKt.lazy(ControllerFactory.INSTANCE);
    }

    // 供同包回调访问界面
    public static final Marker viewOf(DigitalPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void release() {
        super.release();
        // Releasing also creates the session if it was never used, since getController is lazy.
        getController().release();
    }

    public final DemodSession getController() {
        return (DemodSession) controllerLazy.getValue();
    }

    public final void attachCallback(SweepDataListener dataCallback) {
        getController().attachCallback(dataCallback);
    }

    public void startSession() {
        view.onScanFinished();
        class UsbResultHandler extends Lambda implements Function2 {
            public void onResult(boolean usbResult, String message) {
                // The message argument is not used here; only the boolean result decides the next
                // step.
                if (usbResult) {
                    new FpgaLoadManager(FpgaType.IQ).loadFirmware(UsbHost.getInstance(), new ConnectCallback(DigitalPresenter.this));
                } else {
                    view.setScanning(false);
                }
            }

            UsbResultHandler() {
                super(2);
            }

            @Override
            public Object invoke(Object usbResult, Object message) {
                onResult(((Boolean) usbResult).booleanValue(), (String) message);
                return Unit.INSTANCE;
            }
        }
        new UsbConnector(context).connect(new UsbResultHandler());
    }
}
