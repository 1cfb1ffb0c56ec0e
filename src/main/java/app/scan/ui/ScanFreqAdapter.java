/*
 * Shows a mutable list of ScanFreqBean rows in a RecyclerView and edits each row's center
 * frequency and bandwidth through FrequencyInputDialog. Each row's two text fields report taps to
 * one shared ItemClickCallback, passing the adapter position and 0 or 1. The callback stores
 * selectedPosition and opens a dialog that carries ScanFreqHandler and code 102 or 103. The
 * handler, bound to the main looper, later writes the entered value into the bean at
 * selectedPosition and calls notifyItemChanged. The list passed in is stored as is, so removeItem
 * changes the caller's list too.
 */
package app.scan.ui;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysarex.edu.instrument.activity.R;

import app.frequency.dialog.FrequencyInputDialog;
import app.scan.bean.ScanFreqBean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 扫频设置 adapter
 */
public final class ScanFreqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<ScanFreqBean> items;
    public final Context context;

    /**
     * Built on the first getHandler call. It runs on the main looper, so handleMessage runs on the
     * UI thread and may update the adapter. Every dialog gets this same handler.
     */
    public final Lazy handlerLazy;
    /**
     * One callback instance is created lazily and shared by all view holders.
     */
    public final Lazy clickCallbackLazy;
    /**
     * Starts at 0 and is read only when the handler processes a result. If a second dialog is
     * opened before the first one returns, both results go to the later row.
     */
    public int selectedPosition;

    public ScanFreqAdapter(Context context, List<ScanFreqBean> dataList) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        this.context = context;
        this.items = dataList;
        handlerLazy = LazyKt.lazy(new kotlin.jvm.functions.Function0<ScanFreqHandler>() {
            @Override
            public ScanFreqHandler invoke() {
                return new ScanFreqHandler(ScanFreqAdapter.this, Looper.getMainLooper());
            }
        });
        clickCallbackLazy = LazyKt.lazy(new kotlin.jvm.functions.Function0<Function2<? super Integer, ? super Integer, ? extends Unit>>() {
            @Override
            public Function2<? super Integer, ? super Integer, ? extends Unit> invoke() {
                return new ItemClickCallback(ScanFreqAdapter.this);
            }
        });
    }

    /**
     * These static accessors let ItemClickCallback and ScanFreqHandler read and write
     * selectedPosition and reach the handler.
     */
    public static final void setSelectedPosition(ScanFreqAdapter adapter, int position) {
        adapter.selectedPosition = position;
    }

    public static final ScanFreqHandler handlerOf(ScanFreqAdapter adapter) {
        return adapter.getHandler();
    }

    public static final int selectedPositionOf(ScanFreqAdapter adapter) {
        return adapter.selectedPosition;
    }

    public final Context getContext() {
        return context;
    }

    public final List<ScanFreqBean> getItems() {
        return items;
    }

    public final Function2<Integer, Integer, Unit> getClickCallback() {
        return (Function2<Integer, Integer, Unit>) this.clickCallbackLazy.getValue();
    }

    public final ScanFreqHandler getHandler() {
        return (ScanFreqHandler) this.handlerLazy.getValue();
    }

    /**
     * Remaining beans keep their index, so the numbers shown by bind can skip after a removal. A
     * position outside the list throws before notifyItemRemoved is called.
     */
    public final void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Opens the same dialog as a type-0 tap, but without the negative-position check.
     * selectedPosition is set before items.get, so an out-of-range position throws with the
     * selection already changed.
     */
    public final void showCenterFreqDialog(int position) {
        selectedPosition = position;
        ScanFreqBean itemBean = items.get(position);

        new FrequencyInputDialog(context,
                getHandler(),
                102,
                context.getString(R.string.CenterFrequency),
                itemBean.getCenterFreq(),
                itemBean.getFreqUnit()
        ).show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // onCreateViewHolder only returns ViewHolder, so this check passes for every holder
        // created here.
        if (holder instanceof ViewHolder) {
            ScanFreqBean itemBean = items.get(position);
            ((ViewHolder) holder).bind(itemBean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_scan_freq, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "view");
        return new ViewHolder(itemView, getClickCallback());
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView numText;
        public final TextView centerFreqText;
        public final TextView channelNumText;
        public final TextView bandwidthText;
        public final Function2<Integer, Integer, Unit> clickCallback;

        /**
         * 构造
         *
         * @param view 渲染视图
         * @param clickCallback 选项设置点击回调
         */
        public ViewHolder(View view, Function2<? super Integer, ? super Integer, Unit> clickCallback) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(clickCallback, "clickCallback");
            this.itemView = view;
            this.clickCallback = (Function2<Integer, Integer, Unit>) clickCallback;
            this.numText = (TextView) view.findViewById(R.id.tv_num);
            this.channelNumText = (TextView) view.findViewById(R.id.tv_channel_num);
            this.centerFreqText = (TextView) view.findViewById(R.id.tv_center_freq);
            this.bandwidthText = (TextView) view.findViewById(R.id.tv_channel_bandwidth);

            // 设置频率弹窗
            this.centerFreqText.setOnClickListener(v -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder's
                // position is pending, for example right after a removal; ItemClickCallback
                // ignores negative positions.
                this.clickCallback.invoke(this.getAdapterPosition(), 0);
            });
            // 设置频宽弹窗
            this.bandwidthText.setOnClickListener(v -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                this.clickCallback.invoke(this.getAdapterPosition(), 1);
            });
        }

        /**
         * Doubles are printed with Java's default formatting, so a center frequency of 2400 in MHz
         * shows as "2400.0 MHz".
         */
        public final void bind(ScanFreqBean bean) {
            Intrinsics.checkNotNullParameter(bean, "bean");
            // 编号
            this.numText.setText(String.valueOf(bean.getIndex() + 1));
            // 通道号
            this.channelNumText.setText(String.valueOf(bean.getChannelNum()));
            // 中心频率
            this.centerFreqText.setText(bean.getCenterFreq() + " " + bean.getFreqUnit());
            // 带宽
            this.bandwidthText.setText(bean.getBandWidth() + " " + bean.getBandWidthUnit());
        }
    }
}
