/*
 * Shows a RecyclerView list of FileModel rows, each with a name, a radio button for single
 * selection and a delete icon. Row views report taps through callbacks: the radio button marks its
 * model selected and calls a closure that clears the previous selection, and the delete icon
 * passes the adapter position to deleteCallback. A long press on the name passes the bound
 * position to longClickCallback. selectedPosition is shared state, updated both while binding a
 * selected model and when the user picks a row. The adapter keeps the caller's list itself, so
 * edits to it show up here.
 */
package app.files.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.R;

import app.files.model.FileModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSwipeListener {
    public final Context context;

    /**
     * Index of the row last seen as selected. It starts at 0, so before any selected model is
     * bound, the first radio tap on another row clears row 0's flag.
     */
    public int selectedPosition;

    public final List<FileModel> dataList;

    public final Function1<Integer, Unit> deleteCallback;

    /**
     * Optional; when set, maps each file name to the text shown.
     */
    public Function1<? super String, String> textFormatter;

    /**
     * May be null, since the constructor checks deleteCallback but not this one.
     */
    public final Function1<Integer, Unit> longClickCallback;

    public FileListAdapter(
            Context context,
            List<FileModel> dataList,
            Function1<? super Integer, Unit> deleteCallback,
            Function1<? super Integer, Unit> longClickCallback
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        Intrinsics.checkNotNullParameter(deleteCallback, "deleteCallback");
        this.context = context;
        this.dataList = dataList;
        this.deleteCallback = (Function1<Integer, Unit>) deleteCallback;
        this.longClickCallback = (Function1<Integer, Unit>) longClickCallback;
    }

    public final void setTextFormatter(Function1<? super String, String> textFormatter) {
        this.textFormatter = textFormatter;
    }

    public final List<FileModel> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        FileModel fileModel = dataList.get(position);
        if (holder instanceof FileViewHolder) {
            Function1<? super String, String> textFormatter = this.textFormatter;
            if (textFormatter != null) {
                ((FileViewHolder) holder).getNameView().setText(textFormatter.invoke(fileModel.getName()));
            } else {
                ((FileViewHolder) holder).getNameView().setText(fileModel.getName());
            }
            ((FileViewHolder) holder).getSelectView().setChecked(fileModel.isSelected());
            ((FileViewHolder) holder).bindModel(fileModel);
            // Binding a selected model records its position, so a list that starts with a selected
            // item sets selectedPosition once that row is bound; if several models are selected,
            // the last one bound wins.
            if (fileModel.isSelected()) {
                /// 记录selectPosition
                selectedPosition = position;
            }
            // A row scrolled sideways by a swipe keeps that offset when its view is recycled;
            // resetting it here shows each rebound row unscrolled.
            holder.itemView.scrollTo(0, 0);
            ((FileViewHolder) holder).getNameView().setOnLongClickListener(
                    view -> {
                        // position is the value captured at the last bind, not a live adapter
                        // position.
                        if (longClickCallback != null) {
                            longClickCallback.invoke(position);
                        }
                        // Returning true consumes the long press so no click follows it.
                        return true;
                    }
            );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // 获取列表项视图
        final View view = LayoutInflater.from(context).inflate(R.layout.item_file_cell, parent, false);

        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // Each holder gets a new selection closure tied to this adapter, while deleteCallback is
        // passed through unchanged.
        return new FileViewHolder(
                view,
                deleteCallback,
                new Function2<Integer, Boolean, Unit>() {
                    // Choosing a different row clears the flag on the previously selected model
                    // and passes its old position to notifyItemChanged before moving selectedPosition. Choosing
                    // the current row again does nothing, and isSelected is ignored.
                    public final void onSelect(int position, boolean isSelected) {
                        // The radio listener has already set the new row's flag and the button
                        // shows it checked, so only the old row needs a refresh here.
                        if (selectedPosition != position) {

                            dataList.get(selectedPosition).setSelected(false);
                            notifyItemChanged(selectedPosition);
                            selectedPosition = position;
                        }
                    }

                    @Override
                    public Unit invoke(Integer position, Boolean isSelected) {
                        onSelect(position.intValue(), isSelected.booleanValue());
                        return Unit.INSTANCE;
                    }
                }
        );
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        /// 不需处理
    }

    /**
     * Holds one row's views and the model last bound to it. The click listeners are set once at
     * creation and read fileModel and getAdapterPosition at tap time.
     */
    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public final Function1<Integer, Unit> deleteCallback;

        public final TextView nameView;

        public final RadioButton selectView;

        public final ImageView deleteView;

        public FileModel fileModel;

        public FileViewHolder(
                View itemView,
                Function1<? super Integer, Unit> deleteCallback,
                Function2<? super Integer, ? super Boolean, Unit> clickBlock
        ) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Intrinsics.checkNotNullParameter(deleteCallback, "deleteCallback");
            Intrinsics.checkNotNullParameter(clickBlock, "clickBlock");
            this.deleteCallback = (Function1<Integer, Unit>) deleteCallback;
            this.nameView = itemView.findViewById(R.id.tv_file_name);
            this.selectView = itemView.findViewById(R.id.rb_select);
            this.deleteView = itemView.findViewById(R.id.iv_delete);
            selectView.setOnClickListener(
                    v -> {
                        // fileModel stays null until bindModel runs, and the new flag is set
                        // before the adapter's closure clears the old one.
                        if (fileModel != null) {
                            fileModel.setSelected(true);
                        }
                        // getAdapterPosition can be NO_POSITION (-1) during a pending layout
                        // change, and the value is passed on as is.
                        clickBlock.invoke(getAdapterPosition(), true);
                    }
            );
            deleteView.setOnClickListener(
                    v -> {
                        deleteCallback.invoke(getAdapterPosition());
                    }
            );
        }

        public final TextView getNameView() {
            return nameView;
        }

        public final RadioButton getSelectView() {
            return selectView;
        }

        public final void bindModel(FileModel fileModel) {
            this.fileModel = fileModel;
        }
    }
}
