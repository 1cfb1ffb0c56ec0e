/*
 * Adapts ItemTouchHelper to a DragCallback: drags start on a long press, swiping is off, every
 * move is forwarded, and leaving the drag state triggers onDragEnd.
 */
package app.sort.list;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

public class TouchHelperCallback extends ItemTouchHelper.Callback {
    public DragCallback callback;

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public TouchHelperCallback(DragCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 15 combines UP, DOWN, LEFT and RIGHT as drag directions, and 0 allows no swipe
        // direction.
        return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        this.callback.onItemMove(viewHolder, target);
        // Returning false makes ItemTouchHelper skip its own onMoved step; when the move is
        // allowed, onItemMove has already reordered the data and notified the adapter.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // 0 is the idle state, reached when the drag ends; any other state means an item was
        // picked up.
        if (actionState != 0) {
            this.callback.onItemSelected(viewHolder);
        } else {
            this.callback.onDragEnd();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // onItemCleared is skipped while recyclerView.isComputingLayout() is true.
        if (!recyclerView.isComputingLayout()) {
            // When this call is skipped, the item keeps its 1.2 scale and the listener is not told
            // false.
            this.callback.onItemCleared(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
