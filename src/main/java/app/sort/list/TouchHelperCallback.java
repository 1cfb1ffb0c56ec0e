package app.sort.list;

import androidx.recyclerview.widget.RecyclerView;

import c.o.e.g_2;

/**
 * Forwards drag events to a DragCallback, which owns all reordering of the data.
 */
public class TouchHelperCallback extends g_2.f_2 {
    public DragCallback callback;

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public boolean q() {
        return false;
    }

    public TouchHelperCallback(DragCallback callback) {
        this.callback = callback;
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        return g_2.f_2.t(15, 0);
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.c0 viewHolder, RecyclerView.c0 target) {
        // The DragCallback has already reordered the data when this returns false.
        this.callback.onItemMove(viewHolder, target);
        return false;
    }

    @Override
    public void A(RecyclerView.c0 viewHolder, int actionState) {
        super.A(viewHolder, actionState);
        // A nonzero state reports selection. Returning to state 0 reports the end of the drag,
        // which is where SortableList saves the order.
        if (actionState != 0) {
            this.callback.onItemSelected(viewHolder);
        } else {
            this.callback.onDragEnd();
        }
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        super.c(recyclerView, viewHolder);
        // onItemCleared is skipped while recyclerView.w0() is true.
        if (!recyclerView.w0()) {
            this.callback.onItemCleared(viewHolder);
        }
    }

    @Override
    public void B(RecyclerView.c0 viewHolder, int direction) {
    }
}
