/*
 * Collects a number through a modal dialog that has its own on-screen KeyboardView instead of the
 * system soft keyboard, and returns an accepted value through the caller's Handler. onCreate loads
 * the layout and calls initView. initView fills in the title and starting text, attaches the key
 * listener and wires the two buttons. The key listener edits the EditText in place at its current
 * selection. The enter button requires the text to be non-empty, numeric and between 0.2 and 0.8,
 * then posts message 95 with the text under "value" and closes the dialog.
 */
package cn.net.calnolor.customdigitaldemodulation.dialog;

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

import androidx.annotation.NonNull;

import cn.net.calnolor.customdigitaldemodulation.util.Utility;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.licence_control.StringUtils;

/**
 * Nothing is reported when the dialog is cancelled; the Handler receives a message only from a
 * valid confirm.
 */
public class AlphaInputDialog extends Dialog {
    private Context context;
    private String title;
    private String alphaValue;
    private Handler handler;
    /**
     * Assigned in initView. The key listener reads it, so key events rely on initView having
     * already run.
     */
    private EditText value;

    public AlphaInputDialog(@NonNull Context context, String title, String value, Handler handler) {
        super(context);
        this.context = context;
        this.title = title;
        this.alphaValue = value;
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alpha_input_dialog);
        // Taps outside do not close the dialog, so only the buttons or the back key end it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView dialogTitle = findViewById(R.id.freqTitle);
        value = findViewById(R.id.freqValue);
        dialogTitle.setText(title);
        value.setText(alphaValue);
        // The caret and selection stay visible, which matters because every key edit in onKey
        // works from the selection bounds.
        value.setCursorVisible(true);
        value.setTextIsSelectable(true);

        // This keyboard layout resource supplies the key codes. onKey handles delete, -6, 57419,
        // 57421, 58200 and '.', and types any other code as a character.
        Keyboard keyboard = new Keyboard(context, R.layout.alpha_input_keyboard);
        KeyboardView keyboardView = findViewById(R.id.freq_keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
        Button cancel = findViewById(R.id.freqCancel);
        Button enter = findViewById(R.id.freqEnter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked in this order: empty, then non-numeric, then out of
                // range. Each failure shows a toast and keeps the dialog open.
                String valueString = value.getText().toString().trim();
                if (valueString.equals("")) {
                    Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtils.isNumeric(valueString)) {
                    Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    return;
                }
                Double num = Double.valueOf(valueString);
                // Both bounds are inclusive. For example, 0.2 and 0.8 pass, while 0.19 or 0.81
                // shows the out-of-bound message.
                if (num > 0.8 || num < 0.2) {
                    Utility.ts(context, context.getString(R.string.out_of_bound));
                    return;
                }
                // The bundle carries the trimmed text rather than the parsed Double, so "0.50"
                // arrives as "0.50".
                Message msg = Message.obtain();
                msg.what = 95;
                Bundle bundle = new Bundle();
                bundle.putString("value", valueString);
                msg.setData(bundle);
                handler.sendMessage(msg);
                dismiss();
            }
        });

    }

    /**
     * Only onKey does any work; the other callbacks are empty.
     */
    KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // start and end are the selection bounds. They are equal when there is only a caret.
            Editable editable = value.getText();
            int start = value.getSelectionStart();
            int end = value.getSelectionEnd();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {//删除
                if (editable != null && editable.length() > 0) {
                    // A selection is removed whole. With only a caret, the character before it is
                    // removed, and nothing happens at position 0.
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                }
            } else if (primaryCode == -6) {//清除
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start < editable.length()) {
                            editable.delete(start, start + 1);
                        }
                    }
                }
            } else if (primaryCode == 57419) {//左移
                // Moves the caret one place left and collapses any selection. At 0 it stays at 0.
                if (start > 0) {
                    value.setSelection(start - 1);
                } else {
                    value.setSelection(0);
                }
            } else if (primaryCode == 57421) {//右移
                // Moves the caret one place past the selection end and stops at the text length.
                if (end < value.length()){
                    value.setSelection(end + 1);
                }else {
                    value.setSelection(end);
                }
            } else if(primaryCode==58200){
                if (!editable.toString().isEmpty()&&editable.charAt(0)=='-'){
                    if (editable.toString().length()==(end-start)){
                        editable.delete(0,editable.length());
                        editable.insert(0,"-");
                    }else {
                        editable.delete(0,1);
                    }
                    if (value.getText().toString().equals("")){
                        return;
                    }
                } else {
                    editable.insert(0,"-");
                }
            } else if(primaryCode==(int)'.'){
                // At most one decimal point is allowed. It is inserted at the caret without
                // replacing a selection.
                if (!editable.toString().contains(".")){
                    editable.insert(start,Character.toString((char) primaryCode));
                }
            } else {//insert character
                // Any other code replaces the selection with its character. For example, with "0."
                // and the caret at the end, code '5' gives "0.5".
                if (start != end) {
                    editable.delete(start, end);
                }
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };
}
