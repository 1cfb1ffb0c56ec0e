/*
 * Drag events a list receives: an item being picked up, each move between two holders, the item
 * being released, and the end of a drag.
 */
package app.sort.list;

import androidx.recyclerview.widget.RecyclerView;

public interface DragCallback {
    void onDragEnd();

    void onItemCleared(RecyclerView.ViewHolder viewHolder);

    void onItemMove(RecyclerView.ViewHolder fromItem, RecyclerView.ViewHolder toItem);

    void onItemSelected(RecyclerView.ViewHolder viewHolder);
}
