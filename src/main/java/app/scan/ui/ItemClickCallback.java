package app.scan.ui;

import com.cysarex.edu.instrument.activity.R;

import app.frequency.dialog.FrequencyInputDialog;
import app.scan.bean.ScanFreqBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Turns a (position, type) click from a ViewHolder into the matching input dialog.
 */
public final class ItemClickCallback extends Lambda implements Function2 {
    public ItemClickCallback(ScanFreqAdapter adapter) {
        super(2);
        this.adapter = adapter;
    }

    /**
     * A valid position is recorded before the type is checked, so it changes even for a type other than 0 or 1,
     * which opens no dialog. Codes 102 and 103 must match the cases in ScanFreqHandler.
     */
    public final void onItemClick(int position, int type) {
        if (position < 0) {
            return;
        }
        ScanFreqAdapter.setSelectedPosition(adapter, position);
        ScanFreqBean bean = adapter.getItems().get(position);
        if (type == 0) {
            // 设置中心频率
            new FrequencyInputDialog(
                adapter.getContext(),
                ScanFreqAdapter.handlerOf(adapter),
                102,
                adapter.getContext().getString(R.string.CenterFrequency),
                bean.getCenterFreq(),
                bean.getFreqUnit()).show();
            return;
        }
        if (type != 1) {
            return;
        }
        // 设置通道宽度
        new FrequencyInputDialog(
            adapter.getContext(),
            ScanFreqAdapter.handlerOf(adapter),
            103,
            adapter.getContext().getString(R.string.list_scan_channel_width),
            bean.getBandWidth(),
            bean.getBandWidthUnit()).show();
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object position, Object type) {
        // Both arguments must be Numbers, or the cast throws ClassCastException.
        onItemClick(((Number) position).intValue(), ((Number) type).intValue());
        return Unit.INSTANCE;
    }

    public final ScanFreqAdapter adapter;
}
