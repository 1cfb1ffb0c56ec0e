/*
 * Shows a list of ChannelInfo entries in a RecyclerView, one row per entry. onCreateViewHolder
 * inflates the row layout and wraps it in a ChannelHolder, which looks up its three text views
 * once. onBindViewHolder then passes the entry at the bound position to that holder's bind.
 */
package app.channel.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.R;

import app.frequency.model.ChannelInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored as given, so the item count and bound rows follow whatever that
     * list holds at each call.
     */
    public final List<ChannelInfo> channels;

    public ChannelAdapter(List<ChannelInfo> mDataList) {
        this.channels = mDataList;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelHolder) {
            ((ChannelHolder) holder).bind(channels.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view_holder = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_channel_list, viewGroup, false);
        return new ChannelHolder(view_holder);
    }

    public static final class ChannelHolder extends RecyclerView.ViewHolder {
        public final TextView indexView;
        public final TextView freqView;
        public final TextView dbmView;

        public ChannelHolder(View view_holder) {
            super(view_holder);
            indexView = view_holder.findViewById(R.id.tv_index);
            freqView = view_holder.findViewById(R.id.tv_freq);
            dbmView = view_holder.findViewById(R.id.tv_dbm);
        }

        /**
         * Each setText is skipped when Intrinsics.areEqual finds the view's current text equal to
         * the entry's value, so rebinding unchanged values leaves the views alone.
         */
        public final void bind(ChannelInfo bean) {
            if (!Intrinsics.areEqual(indexView.getText(), bean.getIndex()))
                indexView.setText(bean.getIndex());
            if (!Intrinsics.areEqual(freqView.getText(), bean.getFreq()))
                freqView.setText(bean.getFreq());
            if (!Intrinsics.areEqual(dbmView.getText(), bean.getDbm()))
                dbmView.setText(bean.getDbm());
        }
    }
}
