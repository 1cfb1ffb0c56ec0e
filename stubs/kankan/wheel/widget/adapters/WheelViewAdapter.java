/*
 * Stand-in for the android-wheel library's kankan.wheel.widget.adapters.WheelViewAdapter (the
 * library has no artifact on Maven Central): the type WheelView.setViewAdapter takes. Written from
 * the project's wheel dialogs, which give it AbstractWheelTextAdapter subclasses.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the items a WheelView shows. */
public interface WheelViewAdapter {
    int getItemsCount();

    /** Returns the view of item index, reusing cachedView when it is not null. */
    View getItem(int index, View cachedView, ViewGroup parent);
}
