/*
 * Lazy initializer for ControlPresenter's controller; each invoke creates a new DeviceController,
 * and the lazy wrapper makes that happen once per presenter.
 */
package app.presenter;

import app.control.DeviceController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ControllerFactory extends Lambda<DeviceController> implements Function0<DeviceController> {
    public static final ControllerFactory instance = new ControllerFactory();
    public ControllerFactory() {
        super(0);
    }

    @Override
    public final DeviceController invoke() {
        return new DeviceController();
    }
}
