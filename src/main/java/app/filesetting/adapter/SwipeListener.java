/*
 * SwipeActionCallback calls this from clearView when a swipe gesture ends, passing the row's
 * holder.
 */
package app.filesetting.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeListener {
    void onItemSwiped(RecyclerView.ViewHolder viewHolder);
}
