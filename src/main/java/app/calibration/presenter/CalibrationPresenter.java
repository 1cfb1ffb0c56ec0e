/*
 * Runs device calibration and passes its outcome to the attached view. A finished firmware load
 * calls onComplete, and an error calls onMessage with the error text.
 */
package app.calibration.presenter;

import app.calibration.assets.DeviceCalibrator;
import app.fpga.FpgaListener;
import app.usb.UsbHost;
import app.marker.Marker;

import app.base.BasePresenter;

import spectrum.listener.SpectrumCallback;

public class CalibrationPresenter extends BasePresenter<SpectrumCallback> {

    /**
     * Both static accessors return the same view field. The listener casts that field to
     * SpectrumCallback before using it.
     */
    public static Marker viewForCalibrating(CalibrationPresenter presenter) {
        return presenter.view;
    }

    public static Marker viewForError(CalibrationPresenter presenter) {
        return presenter.view;
    }

    public void startCalibration(UsbHost usbHost) {
        DeviceCalibrator deviceCalibrator = new DeviceCalibrator();
        deviceCalibrator.runCalibration(usbHost, new FpgaListener() {
            @Override
            public void onFinished() {
                // The view is read when the loader reports, not when calibration starts, so it is
                // whatever view is attached at that moment.
                SpectrumCallback view = (SpectrumCallback) viewForCalibrating(CalibrationPresenter.this);
                view.onComplete();
            }

            @Override
            public void onError(String errorMsg) {
                SpectrumCallback view = (SpectrumCallback) viewForError(CalibrationPresenter.this);
                view.onMessage(errorMsg);
            }
        });
    }

}
