/*
 * Lists plain strings, one per row, each shown in the tv_title text of item_show_setting. The
 * adapter owns its list, which starts empty. Callers fill it through getItems and then call a
 * notify method.
 */
package app.filesetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.R;

import java.util.ArrayList;
import java.util.List;

public final class ShowSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<String> items;

    public ShowSettingAdapter(Context context){
        this.context=context;
        // Nothing is shown until a caller adds lines through getItems.
        items = new ArrayList<>();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only TitleHolder, so every holder passed here passes this
        // check.
        if(holder instanceof TitleHolder){
            ((TitleHolder) holder).getTitleView().setText(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_show_setting, parent, false);
        return new TitleHolder(view);
    }

    /**
     * Returns the list itself, so adding to it changes what is shown once the adapter is notified.
     */
    public final List<String> getItems() {
        return items;
    }

    public static final class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public TitleHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }

        public final TextView getTitleView() {
            return titleView;
        }

    }

}
