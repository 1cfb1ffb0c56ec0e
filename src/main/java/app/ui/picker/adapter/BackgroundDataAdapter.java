/*
 * RecyclerView adapter that lists BottomBtnModel items by title and reports taps through a
 * callback. onCreateViewHolder inflates one row and attaches a click listener to its text view.
 * The listener reads the holder's position at click time and passes the matching item from
 * dataList to itemClickCallback. The list is held by reference, so the items shown follow whatever
 * that list holds when rows are bound.
 */
package app.ui.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.R;

import app.model.BottomBtnModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BackgroundDataAdapter extends RecyclerView.Adapter<BackgroundDataAdapter.BackgroundDataViewHolder> {
    public final Context context;
    /**
     * Called with the tapped item; its Unit return is ignored.
     */
    public final Function1<BottomBtnModel, Unit> itemClickCallback;
    public final List<BottomBtnModel> dataList;

    public static final class BackgroundDataViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public BackgroundDataViewHolder(View view) {
            super(view);
            // Each row must contain a view with id parameter; only that TextView is bound and
            // clickable.
            this.textView = (TextView) view.findViewById(R.id.parameter);
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }

    public BackgroundDataAdapter(Context context, List<BottomBtnModel> dataList, Function1<? super BottomBtnModel, Unit> itemClickCallback) {
        // Each argument is checked, so a null fails at construction rather than later in binding
        // or a click.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        Intrinsics.checkNotNullParameter(itemClickCallback, "itemClickCallback");
        this.context = context;
        this.dataList = dataList;
        this.itemClickCallback = (Function1<BottomBtnModel, Unit>) itemClickCallback;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(final BackgroundDataViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getTextView().setText(this.dataList.get(position).getTitle());
    }

    @Override
    public BackgroundDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing false with the parent lets RecyclerView attach the row itself while the parent
        // still supplies layout parameters.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_background_data_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        BackgroundDataViewHolder backgroundDataViewHolder = new BackgroundDataViewHolder(view);
        // The listener is set once per holder and is kept when the holder is recycled; the item is
        // looked up at click time, so a reused row reports its current item.
        backgroundDataViewHolder.getTextView().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BackgroundDataAdapter.onItemClick(BackgroundDataAdapter.this, backgroundDataViewHolder, view);
            }
        });
        return backgroundDataViewHolder;
    }

    /**
     * Static form of the click handler; it takes the adapter and holder explicitly as arguments.
     */
    public static final void onItemClick(BackgroundDataAdapter backgroundDataAdapter, BackgroundDataViewHolder backgroundDataViewHolder, View view) {
        Intrinsics.checkNotNullParameter(backgroundDataAdapter, "this$0");
        Intrinsics.checkNotNullParameter(backgroundDataViewHolder, "$holder");
        int position = backgroundDataViewHolder.getAdapterPosition();
        // A holder whose position is not yet known, or that has been removed, reports NO_POSITION;
        // the tap is then dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        backgroundDataAdapter.itemClickCallback.invoke(backgroundDataAdapter.dataList.get(position));
    }

    public final List<BottomBtnModel> getDataList() {
        return this.dataList;
    }
}
