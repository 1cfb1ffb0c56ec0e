/*
 * Presenter between a FrameScanListener view and a DeviceController built lazily through
 * ControllerFactory. Mode, point count and callback setters are passed straight to the controller.
 * connectDevice resets the view and opens a USB connection; on success it loads the IQ FPGA
 * firmware with a ConnectCallback that starts the sweep once loading finishes, and on failure it
 * stops the view's scanning. onDestroy reaches the controller through the lazy getter, so it
 * builds the controller and its parts if nothing used them before, then shuts it down.
 */
package app.presenter;

import android.content.Context;

import app.base.BasePresenter;
import app.control.DeviceController;
import app.control.MeasureMode;
import app.fpga.FpgaType;
import app.fpga.loader.FpgaLoadManager;
import app.iq.IqDataCallback;
import app.marker.Marker;
import d.h.a.a.k.e.FrameScanListener;
import app.spectrum.SpectrumListener;
import app.usb.UsbConnector;
import app.usb.UsbHost;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 控制器表示层
 */
public final class ControlPresenter extends BasePresenter<FrameScanListener> {
    public final Lazy controller = LazyKt.lazy(ControllerFactory.instance);
    public final Context context;

    /**
     * 构造器
     * @param mContext 上下文
     */
    public ControlPresenter(Context mContext) {
        this.context = mContext;
    }

    // 供连接回调访问视图
    public static Marker viewOf(ControlPresenter presenter) {
        // Returns the view typed as Marker; ConnectCallback casts it back to FrameScanListener.
        return presenter.view;
    }

    // 供连接回调访问控制器
    public static DeviceController controllerOf(ControlPresenter presenter) {
        return presenter.getController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getController().shutdown();
    }

    // 获取控制器
    public DeviceController getController() {
        return (DeviceController) controller.getValue();
    }

    /**
     * 设置测量模式
     * @param modeType 测量模式
     */
    public void setMeasureMode(MeasureMode modeType) {
        getController().setMeasureMode(modeType);
    }

    // 设置状态回调
    public void setCallback(SpectrumListener callback) {
        getController().setStateCallback(callback);
    }

    // 设置点数
    public void setSweepCount(int sweepCount) {
        getController().setSweepCount(sweepCount);
    }

    // 设置数据回调
    public void setIqCallback(IqDataCallback iqDataCallback) {
        getController().setIqCallback(iqDataCallback);
    }

    /**
     * 连接设备
     */
    public void connectDevice() {
        // 重置设备
        view.onScanFinished();

        // 创建USB连接
        UsbConnector usbConnector = new UsbConnector(context);
        // Called with the connection result and a message; only the flag is used.
        Function2<Boolean, String, Unit> connectHandler = new Function2<Boolean, String, Unit>() {

            @Override
            public Unit invoke(Boolean connected, String message) {
                if (connected) {
                    // 加载固件
                    FpgaLoadManager fpgaLoadManager = new FpgaLoadManager(FpgaType.IQ);
                    // The firmware goes to the UsbHost singleton, not to the connector object.
                    fpgaLoadManager.loadFirmware(UsbHost.getInstance(),
                            new ConnectCallback(ControlPresenter.this));
                } else {
                    // 停止扫描
                    view.setScanning(false);
                }
                return Unit.INSTANCE;
            }
        };
        usbConnector.connect(connectHandler);
    }
}
