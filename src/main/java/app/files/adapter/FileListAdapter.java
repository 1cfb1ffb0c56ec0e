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

import i.q;
import i.x.b.l;
import i.x.b.p;
import i.x.c.h_2;

import java.util.List;

/**
 * Adapter for the file list with single-choice selection. selectedPosition holds the row treated
 * as selected, and only one model is expected to have isSelected set.
 */
public final class FileListAdapter extends RecyclerView.g_2<RecyclerView.c0> implements ItemSwipeListener {
    public final Context context;

    public int selectedPosition;

    public final List<FileModel> dataList;

    public final l<Integer, q> deleteCallback;

    public l<? super String, String> textFormatter;

    public final l<Integer, q> longClickCallback;

    public FileListAdapter(
            Context context,
            List<FileModel> dataList,
            l<? super Integer, q> deleteCallback,
            l<? super Integer, q> longClickCallback
    ) {
        h_2.e(context, "context");
        h_2.e(dataList, "dataList");
        h_2.e(deleteCallback, "deleteCallback");
        // The list is stored by reference. Changes made through getDataList() are what this
        // adapter shows.
        this.context = context;
        this.dataList = dataList;
        this.deleteCallback = (l<Integer, q>) deleteCallback;
        // The delete callback is required. The long-click callback may be null and is checked
        // before each use.
        this.longClickCallback = (l<Integer, q>) longClickCallback;
    }

    public final void setTextFormatter(l<? super String, String> textFormatter) {
        this.textFormatter = textFormatter;
    }

    public final List<FileModel> getDataList() {
        return dataList;
    }

    @Override
    public int d() {
        return dataList.size();
    }

    @Override
    public void n(RecyclerView.c0 holder, final int position) {
        h_2.e(holder, "holder");
        FileModel fileModel = dataList.get(position);
        if (holder instanceof FileViewHolder) {
            // With no formatter set, the raw file name is shown unchanged.
            l<? super String, String> textFormatter = this.textFormatter;
            if (textFormatter != null) {
                ((FileViewHolder) holder).getNameView().setText(textFormatter.b(fileModel.getName()));
            } else {
                ((FileViewHolder) holder).getNameView().setText(fileModel.getName());
            }
            ((FileViewHolder) holder).getSelectView().setChecked(fileModel.isSelected());
            ((FileViewHolder) holder).bindModel(fileModel);
            // Records the selected row during binding, so selectedPosition follows the data after
            // the list is rebuilt.
            if (fileModel.isSelected()) {
                /// 记录selectPosition
                selectedPosition = position;
            }
            // Holders are reused across positions, so the scroll is reset to the origin on every
            // bind. Otherwise a row could appear half-swiped.
            holder.b.scrollTo(0, 0);
            ((FileViewHolder) holder).getNameView().setOnLongClickListener(
                    view -> {
                        if (longClickCallback != null) {
                            longClickCallback.b(position);
                        }
                        return true;
                    }
            );
        }
    }

    @Override
    public RecyclerView.c0 p(ViewGroup parent, int viewType) {
        h_2.e(parent, "parent");
        // 获取列表项视图
        final View view = LayoutInflater.from(context).inflate(R.layout.item_file_cell, parent, false);

        h_2.d(view, "itemView");
        return new FileViewHolder(
                view,
                deleteCallback,
                new p<Integer, Boolean, q>() {
                    // Choosing a different row clears the flag on the previously selected model
                    // and passes its old position to j before moving selectedPosition. Choosing
                    // the current row again does nothing, and isSelected is ignored.
                    public final void onSelect(int position, boolean isSelected) {
                        if (selectedPosition != position) {

                            dataList.get(selectedPosition).setSelected(false);
                            j(selectedPosition);
                            selectedPosition = position;
                        }
                    }

                    @Override
                    public Object invoke(Object obj, Object obj2) {
                        onSelect(((Number) obj).intValue(), ((Boolean) obj2).booleanValue());
                        return q.a;
                    }
                }
        );
    }

    @Override
    public void onItemSwiped(RecyclerView.c0 holder) {
        /// 不需处理
    }

    /**
     * Keeps the bound model so a radio click can mark it selected directly.
     */
    public static final class FileViewHolder extends RecyclerView.c0 {
        public final l<Integer, q> deleteCallback;

        public final TextView nameView;

        public final RadioButton selectView;

        public final ImageView deleteView;

        public FileModel fileModel;

        public FileViewHolder(
                View itemView,
                l<? super Integer, q> deleteCallback,
                p<? super Integer, ? super Boolean, q> clickBlock
        ) {
            super(itemView);
            h_2.e(itemView, "itemView");
            h_2.e(deleteCallback, "deleteCallback");
            h_2.e(clickBlock, "clickBlock");
            this.deleteCallback = (l<Integer, q>) deleteCallback;
            this.nameView = itemView.findViewById(R.id.tv_file_name);
            this.selectView = itemView.findViewById(R.id.rb_select);
            this.deleteView = itemView.findViewById(R.id.iv_delete);
            selectView.setOnClickListener(
                    v -> {
                        // fileModel stays null until bindModel runs. A click before that only
                        // reports the position.
                        if (fileModel != null) {
                            fileModel.setSelected(true);
                        }
                        // Always passes true. The adapter clears the old selection itself.
                        clickBlock.invoke(j(), true);
                    }
            );
            deleteView.setOnClickListener(
                    view1 -> {
                        deleteCallback.b(j());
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
