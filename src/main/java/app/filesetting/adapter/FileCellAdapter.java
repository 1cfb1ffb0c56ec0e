/*
 * Binds a list of FileModel into rows, each with a name, a radio button and a delete icon. Single
 * choice is kept through selectedPosition. Binding a selected model records its position, and a
 * radio tap marks the tapped model selected, then unselects and refreshes the one at
 * selectedPosition. Delete taps and name long-presses report the holder's current adapter position
 * through the Kotlin callbacks. The empty onItemSwiped lets this adapter be passed to
 * SwipeActionCallback as its listener.
 */
package app.filesetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.R;

import d.h.a.a.i.peak.model.FileModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class FileCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeListener {

    public final Context context;
    /**
     * Stored as passed, not copied: changes the caller makes to this list show up after a notify
     * call.
     */
    public final List<FileModel> items;
    public final Function1<Integer,Unit> deleteCallback;
    public final Function1<Integer,Unit> longClickCallback;
    /**
     * Index of the selected row. It starts at 0 and changes on bind of a selected model or on a
     * radio tap.
     */
    public int selectedPosition;

    public FileCellAdapter(Context context, List<FileModel> dataList, Function1<? super Integer,Unit> deleteCallback, Function1<? super Integer,Unit> longClickCallback){
        this.context=context;
        this.deleteCallback = (Function1<Integer,Unit>) deleteCallback;
        this.items = dataList;
        this.longClickCallback = (Function1<Integer,Unit>) longClickCallback;
    }
    public final List<FileModel> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FileModel fileModel = items.get(position);
        if(holder instanceof FileCellHolder){
            ((FileCellHolder) holder).bind(fileModel);
            if(fileModel.isSelect()){
                // When several models are marked selected, the one bound last wins.
                selectedPosition = position;
            }
            // Rows are slid open by SwipeActionCallback scrolling itemView, and a recycled view
            // keeps that scroll, so binding resets it to closed.
            holder.itemView.scrollTo(0,0);
            ((FileCellHolder) holder).getNameView().setOnLongClickListener(view->{
                if(null!=longClickCallback){
                    // getAdapterPosition is read at click time, so it reflects moves since the
                    // bind; it can be RecyclerView.NO_POSITION.
                    longClickCallback.invoke(holder.getAdapterPosition());
                }
                // Returning true consumes the long click.
                return true;
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_file_cell, parent, false);
        // Example: selectedPosition is 2 and the user taps row 5's radio. Row 5's model is already
        // set selected by the holder. Row 2's model is unselected and rebound, and
        // selectedPosition becomes 5. Tapping the already selected row changes nothing.
        return new FileCellHolder(itemView,deleteCallback,(Function2<Integer, Boolean, Unit>) (position, selected) -> {
            // 单选：取消原选中项并刷新该项
            if(selectedPosition!=position){
                // Needs selectedPosition to be a valid index into items.
                items.get(selectedPosition).setSelect(false);
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * SwipeActionCallback.clearView calls this at the end of each gesture. This adapter does
     * nothing with it.
     */
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {

    }


    public static final class FileCellHolder extends RecyclerView.ViewHolder {
        public final TextView nameTextView;
        public final RadioButton selectRadio;
        public final ImageView deleteIcon;
        public FileModel boundModel;
        public final Function1<Integer,Unit> deleteCallback;

        public FileCellHolder(View itemView, Function1<? super Integer,Unit> deleteCallback,Function2<? super Integer, ? super Boolean, Unit> clickBlock) {
            super(itemView);
            this.deleteCallback=(Function1<Integer,Unit>) deleteCallback;
            nameTextView = itemView.findViewById(R.id.tv_file_name);

            selectRadio = itemView.findViewById(R.id.rb_select);
            deleteIcon = itemView.findViewById(R.id.iv_delete);

            // The bound model is marked selected before clickBlock runs, so the tapped row stays
            // checked when other rows are rebound.
            selectRadio.setOnClickListener(view->{
                if(null!=boundModel){
                    boundModel.setSelect(true);
                }
                clickBlock.invoke(getAdapterPosition(),true);
            });

            // The holder itself only reports the position. What deleting means is up to the
            // callback.
            deleteIcon.setOnClickListener(v->this.deleteCallback.invoke(getAdapterPosition()));

        }

        public final void bind(FileModel fileModel){
            boundModel = fileModel;
            nameTextView.setText(fileModel.getName());
            // The checked state is reset from the model on each bind, so a recycled view does not
            // keep another row's state.
            selectRadio.setChecked(fileModel.isSelect());

        }

        public final TextView getNameView() {
            return nameTextView;
        }
    }
}
