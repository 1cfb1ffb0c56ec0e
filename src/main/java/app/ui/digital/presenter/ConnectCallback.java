/*
 * Handles the result of loading the FPGA firmware. On success it starts the demodulation session
 * and then marks the view as scanning; on error it marks the view as not scanning.
 */
package app.ui.digital.presenter;

import d.h.a.a.k.e.FrameScanListener;
import app.fpga.FpgaListener;

public final class ConnectCallback implements FpgaListener {
    public final DigitalPresenter presenter;

    public ConnectCallback(DigitalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFinished() {
        presenter.getController().start();
        ((FrameScanListener) DigitalPresenter.viewOf(presenter)).setScanning(true);
    }

    @Override
    public void onError(String message) {
        ((FrameScanListener) DigitalPresenter.viewOf(presenter)).setScanning(false);
    }
}
