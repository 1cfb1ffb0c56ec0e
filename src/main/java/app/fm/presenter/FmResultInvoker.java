package app.fm.presenter;

import app.fm.bean.FmResult;

import f.a.a.a.d_2;

import i.x.b.p;

/**
 * Two-argument callback that hands a success flag and message to FmPresenter.emitResult.
 */
public final class FmResultInvoker implements p {
    public final d_2<FmResult> presenter;

    public FmResultInvoker(d_2<FmResult> presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object success, Object message) {
        // The arguments must be a Boolean and a String; a null flag fails when emitResult unboxes
        // it.
        FmPresenter.emitResult(presenter, (Boolean) success, (String) message);
        return null;
    }
}
