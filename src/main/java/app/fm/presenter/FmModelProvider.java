/*
 * Lazy initializer for the favorites presenter: the shared instance builds a new FavoriteFreqModel
 * on every invocation.
 */
package app.fm.presenter;

import app.fm.model.FavoriteFreqModel;

import kotlin.jvm.internal.Lambda;

public final class FmModelProvider extends Lambda<FavoriteFreqModel> implements kotlin.jvm.functions.Function0<FavoriteFreqModel> {
    public static final FmModelProvider INSTANCE = new FmModelProvider();

    @Override
    public final FavoriteFreqModel invoke() {
        return new FavoriteFreqModel();
    }

    public FmModelProvider() {
        // Declares zero arity.
        super(0);
    }
}
