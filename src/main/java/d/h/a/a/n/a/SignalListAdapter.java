/*
 * RecyclerView adapter that shows each FavoriteBean as its frequency followed by MHz and
 * highlights selected ones. onCreateViewHolder inflates the item layout into a SignalViewHolder.
 * onBindViewHolder binds the bean and installs a click listener that hands the bean and its
 * position to itemClickCallback. setBeans only swaps the list, so rows change after one of the
 * adapter's notify calls.
 */
package d.h.a.a.n.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.R;

import app.fm.bean.FavoriteBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class SignalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself is held, so changes made to it show on the next bind.
     */
    public List<FavoriteBean> beans;
    public final Function2<FavoriteBean, Integer, Unit> itemClickCallback;
    public final Context context;

    public SignalListAdapter(Context mContext, List<FavoriteBean> beans, Function2<? super FavoriteBean, ? super Integer, Unit> itemClickCallback) {
        context = mContext;
        this.beans = beans;
        // Narrows the wildcard types so invoke takes a FavoriteBean and an Integer.
        this.itemClickCallback = (Function2<FavoriteBean, Integer, Unit>) itemClickCallback;
    }

    @Override // RecyclerView.Adapter
    public int getItemCount() {
        return this.beans.size();
    }

    @Override // RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The bean is fetched before the type check; onCreateViewHolder only makes
        // SignalViewHolder, so the check always passes.
        FavoriteBean bean = this.beans.get(position);
        if (viewHolder instanceof SignalViewHolder) {
            SignalViewHolder viewHolderCasted = (SignalViewHolder) viewHolder;
            viewHolderCasted.bind(bean);
            // A new listener is made on each bind and captures this bind's bean and position,
            // replacing the previous one.
            viewHolderCasted.setOnItemClick(new Function0<Unit>() {
                final void invokeCallback() {
                    itemClickCallback.invoke(bean, position);
                }
                @Override // Function0
                public Unit invoke() {
                    invokeCallback();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; parent only supplies layout
        // parameters.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_favorite_fm, parent, false);
        return new SignalViewHolder(this.context, view);
    }

    public final Function2<FavoriteBean, Integer, Unit> getItemClickCallback() {
        return itemClickCallback;
    }

    public final void setBeans(List<FavoriteBean> beans) {
        this.beans = beans;
    }


    public static final class SignalViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final Context context;

        public SignalViewHolder(Context mContext, View view) {
            super(view);
            context = mContext;
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }

        /**
         * The clicked view is ignored; only the stored callback runs.
         */
        public static final void invokeItemClick(Function0 itemClickCallback, View view) {
            itemClickCallback.invoke();
        }


        public final void bind(FavoriteBean bean) {
            titleView.setText(bean.getFrequency() + " MHz");
            if (bean.isSelected()) {
                // Above API 23 the color is resolved with the two-argument getColor (null theme);
                // API 23 and lower use the one-argument form.
                if (Build.VERSION.SDK_INT > 23) {
                    itemView
                            .setBackgroundColor(context.getResources().getColor(R.color.light_gray,null));
                } else {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
                }
            } else {
                // Unselected rows are reset to transparent, so a recycled row drops the highlight
                // of its previous bean.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        }

        public final void setOnItemClick(final Function0<Unit> itemClickCallback) {
            // Each call replaces the row's click listener, so only the last bind's callback fires.
            itemView
                    .setOnClickListener(view -> invokeItemClick(itemClickCallback, view));
        }
    }
}
