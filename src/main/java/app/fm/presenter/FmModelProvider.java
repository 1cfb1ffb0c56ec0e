package app.fm.presenter;

import app.fm.model.FavoriteFreqModel;

import i.x.c.i_2;

/**
 * Shared supplier. Every invoke() builds a new FavoriteFreqModel rather than returning a cached
 * one.
 */
public final class FmModelProvider extends i_2<FavoriteFreqModel> implements i.x.b.a<FavoriteFreqModel> {
    public static final FmModelProvider INSTANCE = new FmModelProvider();

    @Override
    public final FavoriteFreqModel invoke() {
        return new FavoriteFreqModel();
    }

    public FmModelProvider() {
        super(0);
    }
}
