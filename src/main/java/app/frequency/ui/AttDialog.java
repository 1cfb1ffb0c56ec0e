/*
 * Dialog for picking a value on an ATTView. initViews seeds the view from initialValue, and the
 * change listener mirrors each change into a label. OK and auto both read the view's current value
 * and pass it to the parent's Handler through DialogUtil.returnValue, each with its own code;
 * cancel sends nothing.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.view.ATTView;

import com.cysarex.edu.instrument.util.DialogUtil;

public class AttDialog extends Dialog {
    public Button okButton, cancelButton, autoButton;
    public ATTView attView;
    public Handler handler; // 用于跟父UI通讯
    public TextView valueView;
    /**
     * Must be integer text, because initViews parses it with Integer.parseInt, which throws
     * NumberFormatException otherwise.
     */
    public String initialValue;

    public AttDialog(Context context, Handler handler, String initialValue) {
        super(context);
        this.handler = handler;
        this.initialValue = initialValue;
    }

    public final void initViews() {
        okButton = findViewById(R.id.att_ok);
        cancelButton = findViewById(R.id.att_cancel);
        autoButton = findViewById(R.id.att_auto);
        valueView = findViewById(R.id.value);
        attView = findViewById(R.id.attview);
        // Passes the parsed initial value together with the bounds 0 and 30.
        attView.setValueRange(Integer.parseInt(initialValue), 0, 30);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.att_layout);
        initViews();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read from attView at click time, not from the label, and is sent as
                // a string with code 509.
                DialogUtil.returnValue("" + attView.getValue(), 509, handler);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same current value as OK, but with code 201.
                DialogUtil.returnValue("" + attView.getValue(), 201, handler);
                dismiss();
            }
        });
        // This only keeps the label in step with the view; nothing is sent to the handler until a
        // button is pressed.
        attView.setValueChangeListener(new ATTView.ValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                String valueText = value + "";
                valueView.setText(valueText);
            }
        });
    }
}
