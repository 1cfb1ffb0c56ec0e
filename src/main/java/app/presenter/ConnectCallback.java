/*
 * Firmware-load listener that ControlPresenter.connectDevice passes to FpgaLoadManager: success
 * starts the controller's sweep and marks the view as scanning, failure marks it not scanning and
 * ignores the message.
 */
package app.presenter;

import app.fpga.FpgaListener;
import d.h.a.a.k.e.FrameScanListener;

public final class ConnectCallback implements FpgaListener {
    private final ControlPresenter presenter;

    /**
     * 构造器
     * @param presenter 控制器表示层
     */
    public ConnectCallback(ControlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFinished() {
        // 扫频
        ControlPresenter.controllerOf(presenter).startSweep();
        // 开始扫描
        ((FrameScanListener) ControlPresenter.viewOf(presenter)).setScanning(true);
    }

    @Override
    public void onError(String errorMessage) {
        // 停止扫描
        ((FrameScanListener) ControlPresenter.viewOf(presenter)).setScanning(false);
    }
}
