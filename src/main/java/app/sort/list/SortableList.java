/*
 * Lets the user reorder a RecyclerView by long-press drag, and saves the order as a JSON list of
 * item keys in the default MMKV store under prefKey. The constructor attaches a
 * TouchHelperCallback that routes drag events back here. onItemMove reorders the shared items list
 * and notifies the adapter, and onDragEnd writes the keys and passes them to saveCallback.
 * restoreOrder reads the saved list and rearranges items in place without notifying the adapter,
 * so callers refresh the view themselves.
 */
package app.sort.list;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortableList<T extends KeyedItem, V extends RecyclerView.ViewHolder> implements DragCallback {
    public final RecyclerView.Adapter<V> adapter;
    public final String prefKey;
    public OrderListener saveCallback;
    public SelectionListener selectionListener;
    public List<T> items;
    /**
     * Upper bound for drags; -1, or any value not below the item count, turns the bound off.
     */
    public int maxPosition = -1;
    public int minPosition = -1;
    /**
     * Copy of the items as they were passed in, taken before any reordering.
     */
    public final List<T> originalItems;
    public final RecyclerView recyclerView;

    /**
     * Example: items A, B, C, D with a saved order of C, X, A become C, A, B, D. The unknown key X
     * is skipped, and items missing from the saved order keep their relative order at the end. If
     * several items share a key, the map holds only the last of them, so only that one is placed
     * by the saved order.
     */
    public void restoreOrder() {
        List<String> keys = loadOrder();
        if (keys != null) {
            System.currentTimeMillis();
            int orderSize = this.items.size();
            Map<String, T> typeByKeyMap = new HashMap<>(orderSize);
            List<T> back = new ArrayList<>(orderSize);
            back.addAll(this.items);
            for (T item : this.items) {
                typeByKeyMap.put(item.getSortKey(), item);
            }
            this.items.clear();
            for (String key : keys) {
                T t = typeByKeyMap.get(key);
                if (t != null) {
                    this.items.add(t);
                    back.remove(t);
                }
                // Stops scanning once as many items have been placed as the list held before.
                if (this.items.size() == orderSize) {
                    break;
                }
            }
            // By this point back holds only the items that the saved order did not place.
            for (T item : back) {
                if (!this.items.contains(item)) {
                    this.items.add(item);
                }
            }
        }
    }

    public void setMinPosition(int position) {
        this.minPosition = position;
    }

    /**
     * items is kept by reference and reordered in place, so the caller's list sees every move and
     * every restore.
     */
    public SortableList(String prefKey, RecyclerView recyclerView, RecyclerView.Adapter<V> adapter, List<T> items) {
        this.prefKey = prefKey;
        this.adapter = adapter;
        this.items = items;
        this.recyclerView = recyclerView;
        ArrayList arrayList = new ArrayList(items.size());
        this.originalItems = arrayList;
        arrayList.addAll(items);
        attachTouchHelper();
    }

    public final void attachTouchHelper() {
        new ItemTouchHelper(new TouchHelperCallback(this)).attachToRecyclerView(this.recyclerView);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        SelectionListener listener = this.selectionListener;
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
        // Enlarges the lifted item by 20 percent; onItemCleared sets it back to 1.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
        SelectionListener listener = this.selectionListener;
        if (listener != null) {
            listener.onSelectionChanged(false);
        }
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder fromItem, RecyclerView.ViewHolder toItem) {
        int fromPosition = fromItem.getAdapterPosition();
        int toPosition = toItem.getAdapterPosition();
        // Items at or before minPosition and at or after maxPosition stay in place.
        if ((fromPosition < 0 || fromPosition >= this.items.size() || (fromPosition > this.minPosition && toPosition > this.minPosition)) && ((this.maxPosition < 0 || this.maxPosition >= this.items.size() || (fromPosition < this.maxPosition && toPosition < this.maxPosition)) && fromPosition < this.items.size() && toPosition < this.items.size())) {
            // Adjacent swaps shift the item one step at a time, which matches notifyItemMoved:
            // moving A, B, C, D from 0 to 2 gives B, A, C, D and then B, C, A, D.
            if (fromPosition > toPosition) {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(this.items, i, i - 1);
                }
            } else {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(this.items, i, i + 1);
                }
            }
            this.adapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onDragEnd() {
        // TouchHelperCallback calls this whenever ItemTouchHelper goes idle, so the order is saved
        // even if nothing moved.
        List<String> prefKeys = new ArrayList<>(this.items.size());
        for (T item : this.items) {
            prefKeys.add(item.getSortKey());
        }
        MMKV.defaultMMKV().encode(this.prefKey, new Gson().toJson(prefKeys));
        OrderListener orderListener = this.saveCallback;
        if (orderListener != null) {
            // The listener gets its own list, separate from the one that was serialized.
            List<String> back = new ArrayList<>(this.items.size());
            back.addAll(prefKeys);
            orderListener.onOrderChanged(back);
        }
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty, or when parsing fails;
     * the anonymous TypeToken subclass carries the ArrayList<String> type to Gson.
     */
    public final ArrayList<String> loadOrder() {
        String json = MMKV.defaultMMKV().decodeString(this.prefKey, (String) null);
        if (json != null && json.length() != 0) {
            try {
                return (ArrayList) new Gson().fromJson(json, new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
