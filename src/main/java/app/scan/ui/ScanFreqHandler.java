package app.scan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.scan.bean.ScanFreqBean;

import kotlin.jvm.internal.Intrinsics;

/**
 * 消息处理器，用于处理选择项的更新
 */
public final class ScanFreqHandler extends Handler {

    public ScanFreqHandler(ScanFreqAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    /**
     * Applies a dialog result to the row at the adapter's selected position at the time the
     * message is handled. The row is fetched before any check, so a selected position no longer in
     * the list throws. A missing value or unit returns without touching the bean. An unknown what
     * still calls adapter.notifyItemChanged.
     */
    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        ScanFreqBean itemBean = adapter.getItems().get(ScanFreqAdapter.selectedPositionOf(adapter));
        Bundle bundle = msg.getData();
        String valueStr = bundle.getString("value");

        if (valueStr == null) {
            return;
        }

        switch (msg.what) {
            case 102:
                String freqUnit = bundle.getString("unit");
                if (freqUnit == null) {
                    return;
                }
                // Throws NumberFormatException if the value is not a number, and the unit is then
                // left unchanged too.
                itemBean.setCenterFreq(Double.parseDouble(valueStr));
                itemBean.setFreqUnit(freqUnit);
                break;
            case 103:
                String bwUnit = bundle.getString("unit");
                if (bwUnit == null) {
                    return;
                }
                itemBean.setBandWidth(Double.parseDouble(valueStr));
                itemBean.setBandWidthUnit(bwUnit);
                break;
            default:
                break;
        }

        adapter.notifyItemChanged(ScanFreqAdapter.selectedPositionOf(adapter));
    }

    public final ScanFreqAdapter adapter;
}
