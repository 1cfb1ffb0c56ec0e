/*
 * RecyclerView adapter that shows each ListItem's subtitle as a row. Enabled items are drawn light
 * and made clickable, disabled items are drawn dark. Rows whose item is not selected are collapsed
 * to zero size. Clicks are forwarded to an optional OnItemClickListener.
 */
package app.ui.digital.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.ListItem;

import com.cysarex.edu.instrument.activity.R;

import java.util.List;

public class DigitalItemAdapter extends RecyclerView.Adapter<DigitalItemAdapter.ItemHolder> {

    public List<ListItem> items;
    public Context context;

    public DigitalItemAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.digital_item_layout, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        ListItem item = items.get(position);

        holder.nameView.setText(item.getSubtitle());
        holder.nameView.setTextColor(context.getResources().getColor(R.color.white));

        // Only enabled items get a click listener; a click with no listener set does nothing.
        if (item.isEnabled()) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at click time, not captured at bind time, so it
                        // stays right after items move.
                        listener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });
            holder.nameView.setTextColor(Color.parseColor("#cccccc"));
        } else {
            holder.nameView.setTextColor(Color.parseColor("#6f6f6f"));
        }

        // The row is shown only while its item is selected.
        applyVisibility(item.isSelected(), holder.itemView);

    }

    // 隐藏时宽高置0，使该行不再占位
    public final void applyVisibility(boolean visible, View view) {
        // The cast assumes the view is a RecyclerView child. Hidden rows get zero width and height
        // as well as GONE, so they take no space.
        ViewGroup.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = 0;
            layoutParams.width = 0;
            view.setVisibility(View.GONE);
        }

        view.setLayoutParams(layoutParams);

    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout container;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.parameter);
            container = (LinearLayout) itemView.findViewById(R.id.linear);
        }

    }

    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
