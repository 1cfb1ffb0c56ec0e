/*
 * Receives the view holder once a swipe gesture on it has ended.
 */
package app.files.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A swipe listener
 */
public interface ItemSwipeListener {

    void onItemSwiped(RecyclerView.ViewHolder viewHolder);
}
