/*
 * Stand-in for the android-wheel library's kankan.wheel.widget.OnWheelChangedListener (the library
 * has no artifact on Maven Central). Written from the project's wheel dialogs, which call only
 * onChanged.
 */
package kankan.wheel.widget;

/** Told each time a WheelView's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
