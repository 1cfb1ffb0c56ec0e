/*
 * Lazy initialiser giving DigitalPresenter a new DemodSession when its controller is first used.
 */
package app.ui.digital.presenter;

import app.demod.session.DemodSession;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ControllerFactory extends Lambda<DemodSession> implements Function0<DemodSession> {
    public static final ControllerFactory INSTANCE = new ControllerFactory();

    public ControllerFactory() {
        super(0);
    }

    @Override
    public final DemodSession invoke() {
        return new DemodSession();
    }
}
