/*
 * Edits a power value in dBm with an on-screen keypad, checks it against the current reference
 * level, and posts it to the caller's Handler. initView puts the passed power into a text field
 * and wires a KeyboardView whose key codes edit that field at the cursor. On OK, the mask power
 * offset title requires offset plus each point's "gonglv" value in MainActivity.list to stay
 * within [ref level − 100, ref level]. The point power title applies the same window to the
 * entered value alone. A message that passes carries the text under "value", the title in obj, and
 * what set to 114 or 112.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.licence_control.StringUtils;

public class PowerDialog extends Dialog {

    private Context context;
    private Handler handler;

    private EditText power_value, powerSize;
    private Button ok, cancel;

    /**
     * Seeds the text field once. It is not updated as the user edits.
     */
    private double powerValue;
    private String title;
    private TextView titleView;

    public PowerDialog(Context context, Handler handler, double power, String title) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.powerValue = power;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.power_dialog);
        this.setCanceledOnTouchOutside(false);
        // Removes the decor view's default padding so the layout reaches the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        initView();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        ok = (Button) findViewById(R.id.powerEnter);
        cancel = (Button) findViewById(R.id.powerCancel);

        power_value = (EditText) findViewById(R.id.powerValue);
        powerSize = (EditText) findViewById(R.id.powerSize);

        // A double is shown in Java's default form, for example -20 becomes "-20.0".
        power_value.setText(String.valueOf(powerValue));
        power_value.setCursorVisible(true);
        power_value.setTextIsSelectable(true);
        powerSize.setText(R.string.UNIT_DBM);

        // Key layout comes from an XML resource, and every key press is routed to the listener
        // declared below.
        Keyboard mInputKeyboard = new Keyboard(context, R.layout.mask_power_input_dialog);
        KeyboardView mInputKeyboardView = (KeyboardView) findViewById(R.id.mask_power_value_input_view);
        mInputKeyboardView.setKeyboard(mInputKeyboard);
        mInputKeyboardView.setEnabled(true);
        mInputKeyboardView.setPreviewEnabled(true);
        mInputKeyboardView.setOnKeyboardActionListener(listener);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Bundle is built from the raw text before any check. A failed check returns
                // early with a toast, nothing is sent, and the dialog stays open.
                Bundle bundle = new Bundle();
                bundle.putString("value", power_value.getText().toString());
                Message msg = new Message();
                // This title is matched exactly, but point power is matched with contains, so any
                // title that includes the point power text takes that branch.
                if (title.equals(getContext().getString(R.string.mask_powerOffset))) {// mask power offset

                    if (power_value.getText().toString().equals("")) {
                        Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!StringUtils.isNumeric(power_value.getText().toString())) {
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Example: with ref level 0 the window is [-100, 0]. An offset of 5 on a point
                    // at -30 gives -25, which passes. An offset of 40 gives 10, which is counted
                    // out of range. A single such point rejects the whole offset.
                    double power_offset_tmp = Double.parseDouble(power_value.getText().toString());
                    double temp;
                    int count = 0;
                    // An empty point list leaves count at 0, so any numeric offset is accepted.
                    for (int i = 0; i < MainActivity.list.size(); i++) {
                        temp = power_offset_tmp + Double.parseDouble(MainActivity.list.get(i).get("gonglv"));
                        if (temp > MainActivity.topFragment.parameterBean.getRefLevel() || temp < MainActivity.topFragment.parameterBean.getRefLevel() - 100) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        Toast.makeText(context, R.string.out_of_bound2, Toast.LENGTH_LONG).show();
                        return;
                    }
                    msg.what = 114;
                } else if (title.contains(getContext().getString(R.string.point_power))) {// point power
                    if (power_value.getText().toString().equals("")) {
                        Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!StringUtils.isNumeric(power_value.getText().toString())) {
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    double power_offset_tmp = Double.parseDouble(power_value.getText().toString());
                    // Example: with ref level -10, values from -110 to -10 pass, and -5 is
                    // rejected.
                    if (power_offset_tmp > MainActivity.topFragment.parameterBean.getRefLevel() || power_offset_tmp < MainActivity.topFragment.parameterBean.getRefLevel() - 100) {
                        Toast.makeText(context, R.string.out_of_bound2, Toast.LENGTH_LONG).show();
                        return;
                    }
                    msg.what = 112;
                }
                // A title matching neither branch skips all checks, and the message is still sent
                // with what left at 0.
                msg.obj = title;
                msg.setData(bundle);
                handler.sendMessage(msg);
                dismiss();
            }
        });
    }

    /**
     * Only onKey acts. The other callbacks are empty, so swipes, text input and press or release
     * events change nothing.
     */
    KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // start equals end when there is a bare cursor. When they differ, the key acts on the
            // selected range.
            Editable editable = power_value.getText();
            int start = power_value.getSelectionStart();
            int end = power_value.getSelectionEnd();
            // Backspace: removes the selection, or else the one character before the cursor.
            // Nothing happens at position 0.
            if (primaryCode == -5) {
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                }
            } else if (primaryCode == -6) {// delete
                // Forward delete: removes the selection, or else the one character after the
                // cursor. Nothing happens at the end of the text.
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start < editable.length()) {
                            editable.delete(start, start + 1);
                        }
                    }
                }
            } else if (primaryCode == 57419) {// left
                // Collapses any selection and moves the cursor one step left of start, stopping at
                // 0.
                if (start > 0) {
                    power_value.setSelection(start - 1);
                } else {
                    power_value.setSelection(0);
                }
            } else if (primaryCode == 57421) {// right
                // Collapses any selection and moves the cursor one step right of end, stopping at
                // the text length.
                if (end < power_value.length()) {
                    power_value.setSelection(end + 1);
                } else {
                    power_value.setSelection(end);
                }
            } else if (primaryCode == 58200) {// ±
                // 设置正负前缀
                if (editable.toString().isEmpty() || editable.charAt(0) != '-') {
                    // Toggles a leading minus. "12" becomes "-12", and "-12" becomes "12". If
                    // "-12" is fully selected, it is replaced by "-" alone, ready for a new
                    // negative number.
                    editable.insert(0, "-");
                } else {
                    if (editable.toString().length() == end - start) {
                        editable.delete(0, editable.length());
                        editable.insert(0, "-");
                    } else {
                        editable.delete(0, 1);
                    }
                }
                if (!title.equals(context.getString(R.string.marker_relative_frequency))) {
                    return;
                }
            } else if (primaryCode == 46) {
                // Allows only one decimal point. It is inserted at the cursor, and a selection is
                // not replaced.
                if (!editable.toString().contains(".")) {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Any other key code is inserted as a character, replacing the selection first.
                // For example, code 55 inserts '7'.
                if (start != end) {
                    editable.delete(start, end);
                }
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    };
}
