package app.base;

import app.marker.Marker;

/**
 * Base of the screen presenters: holds the view the screen attaches, and frees the presenter's
 * work when the screen calls release (subclasses stop their devices in onDestroy or release).
 */
public abstract class BasePresenter<V extends Marker> {
    public V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void release() {
        onDestroy();
    }

    public void onDestroy() {
    }
}
