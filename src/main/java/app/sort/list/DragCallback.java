package app.sort.list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives drag events forwarded by TouchHelperCallback for a SortableList.
 */
public interface DragCallback {
    void onDragEnd();

    void onItemCleared(RecyclerView.c0 viewHolder);

    void onItemMove(RecyclerView.c0 fromItem, RecyclerView.c0 toItem);

    void onItemSelected(RecyclerView.c0 viewHolder);
}
