/*
 * Dialog with a RulerView for choosing an abnormal threshold value. initViews sets up the ruler's
 * scale and starts it at the last saved value, read from MMKV with 10 as the default. Scrolling
 * updates the label, and the end of a scroll sets value. OK sends value as the message's what and
 * saves it for next time; cancel sends -99 and saves nothing.
 */
package app.ui.ruler;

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

public class RulerDialog extends Dialog {
    public Context context;
    public Button okButton;
    public Button cancelButton;
    public RulerView rulerView;
    public TextView valueView;
    public TextView titleView;
    /**
     * Holds the last value confirmed by onEndResult; this is what OK sends, not the label text.
     */
    public int value;
    public Handler handler;  //receives the chosen value, or -99 on cancel


    public RulerDialog(Context context, Handler handler) {
        super(context);
        value = 0;
        this.context = context;
        this.handler = handler;
    }

    public final void initViews() {
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        rulerView = findViewById(R.id.rulerview);
        valueView = findViewById(R.id.value);

        titleView = findViewById(R.id.title);
        titleView.setText(R.string.abnormal_threshold_value);
        rulerView.setMaxScale(10);
        rulerView.setScaleCount(10);
        rulerView.setScaleGap(18);
        rulerView.setScaleLimit(10);
        rulerView.setLargeScaleStroke(2);
        //get data from mmkv
        int firstValue = MMKV.defaultMMKV().decodeInt("key_saved_last_value", 10);
        value = firstValue;
        rulerView.setFirstScale(firstValue);

        valueView.setText(value + "");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ruler_layout);
        initViews();

        rulerView.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String s) {
                if (s != null) {
                    // Parses as a float and truncates toward zero: "7.8" becomes 7. A null result
                    // leaves value unchanged.
                    value = (int) Float.parseFloat(s);
                }
            }

            @Override
            public void onScrollResult(String s) {
                // This only updates the label. The value that is sent changes only in
                // onEndResult.
                valueView.setText(s);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value travels as the message's what code, with no Bundle attached.
                handler.sendEmptyMessage(value);
                //自动保存数据到mmkv中
                MMKV.defaultMMKV().encode("key_saved_last_value", value);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent whatever the ruler shows, and the saved value is not changed.
                handler.sendEmptyMessage(-99);
                dismiss();
            }
        });
    }
}
