/*
 * Told true when an item is picked up and false when it is released.
 */
package app.sort.list;

public interface SelectionListener {
    void onSelectionChanged(boolean selected);
}
