/*
 * Lets the user pick an abnormal-signal threshold on a RulerView. init loads the last confirmed
 * value from the default MMKV store, or 10 when none is stored, and points the ruler at it. The
 * ruler listener shows the value while scrolling and records it when scrolling ends. OK sends the
 * recorded value to the handler and saves it; cancel sends -99 and saves nothing.
 */
package com.cysarex.edu.instrument.datatemplate.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.view.RulerView;
import com.tencent.mmkv.MMKV;

/**
 * 异常信号：单个阈值输入对话框
 */
public class UnusualSingleValueDialog extends Dialog {
    // 用于存储刻度值
    private static final String KEY_SAVED_LAST_VALUE = "key_saved_last_value";

    Context context;
    Handler handler;
    /**
     * Only onEndResult changes this, not onScrollResult, so the text shown can run ahead of the
     * value that OK sends.
     */
    private int lastValue = 0;
    /**
     * 标准刻度值
     */
    private static final int VALUE_FOR_DELTA = 10;

    public UnusualSingleValueDialog(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这句话一定要写在setContentView前，否则过会儿会出错
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ruler_layout);
        init();

        rulerView.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {

            @Override
            public void onEndResult(String result) {
                if (result != null) {
                    // The result is parsed as a float and truncated toward zero, so "12.7" becomes
                    // 12.
                    int currentValue = (int) Float.parseFloat(result);
                    lastValue = currentValue;
                }
            }

            @Override
            public void onScrollResult(String result) {
                txt_value.setText(result);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen value travels as the message's what code, not as data, so the handler
                // has to read msg.what.
                handler.sendEmptyMessage(lastValue);
                // 保存刻度值并关闭当前输入选项窗
                MMKV.defaultMMKV().encode(KEY_SAVED_LAST_VALUE, lastValue);

                UnusualSingleValueDialog.this.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -99 tells the handler the dialog was cancelled; nothing is written to storage.
                handler.sendEmptyMessage(-99);

                UnusualSingleValueDialog.this.dismiss();
            }
        });
    }

    private Button ok;
    private Button cancel;
    private RulerView rulerView;
    private TextView txt_value;
    private TextView titleTV;
    private TextView centerText;
    private String unit;
    private String resultRef;
    private String resultO;

    private void init() {
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        rulerView = (RulerView) findViewById(R.id.rulerview);
        txt_value = (TextView) findViewById(R.id.value);
        titleTV = findViewById(R.id.title);
        titleTV.setText(R.string.abnormal_threshold_value);
        /*
         * 设置刻度——线的数量 最小刻度值
         * 当点击"ok"时保存刻度值
         * 重新打开选择框时刻度指针应指向保存的选择值
         */
        rulerView.setScaleCount(VALUE_FOR_DELTA);
        rulerView.setScaleGap(18);
        rulerView.setScaleLimit(VALUE_FOR_DELTA);
        rulerView.setLargeScaleStroke(2);
        // 设置刻度值
        lastValue = MMKV.defaultMMKV().decodeInt(KEY_SAVED_LAST_VALUE, VALUE_FOR_DELTA);
        rulerView.setFirstScale(lastValue);
        txt_value.setText(lastValue + "");
    }
}
