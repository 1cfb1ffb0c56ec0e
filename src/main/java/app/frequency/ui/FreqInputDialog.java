/*
 * Dialog for entering a numeric value on an on-screen KeyboardView instead of the system keyboard.
 * onCreate inflates the layout and initViews wires the title, the text field, the keyboard and the
 * buttons. keyboardListener turns key codes into edits on the field's Editable at the current
 * selection. Enter trims the text, checks it is non-empty, numeric and between 0.2 and 0.8, then
 * sends it to the parent's Handler as message 95 under the key "value" and dismisses.
 */
package app.frequency.ui;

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

import com.cysarex.edu.instrument.activity.R;

import com.cysarex.edu.instrument.licence_control.StringUtils;
import app.instrument.util.UiUtils;

public class FreqInputDialog extends Dialog {

    public String title;
    public Context context;
    public String initialValue;
    public EditText editText;
    /**
     * Gets the accepted value as a String in the message's Bundle.
     */
    public Handler handler;

    public FreqInputDialog(Context context, String title, String initialValue, Handler handler) {
        super(context);
        this.context = context;
        this.title = title;
        this.initialValue = initialValue;
        this.handler = handler;
    }


    public final void initViews() {
        TextView titleView = findViewById(R.id.freqTitle);
        editText = findViewById(R.id.freqValue);
        // Stops the system soft keyboard from opening on focus, so text is entered only through
        // the KeyboardView below.
        editText.setShowSoftInputOnFocus(false);
        titleView.setText(this.title);
        editText.setText(initialValue);
        editText.setCursorVisible(true);
        editText.setTextIsSelectable(true);
        Keyboard keyboard = new Keyboard(context, R.layout.alpha_input_keyboard);
        KeyboardView keyboardView = findViewById(R.id.freq_keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        //          设置是否显示按键预览
        keyboardView.setPreviewEnabled(false);
        // keyboardListener is a field initializer, so it already exists when onCreate calls
        // initViews.
        keyboardView.setOnKeyboardActionListener(keyboardListener);
        Button cancelButton = findViewById(R.id.freqCancel);
        Button enterButton = findViewById(R.id.freqEnter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editText.getText().toString().trim();
                // Each failed check shows a toast and leaves the dialog open for correction.
                if (value.equals("")) {
                    Toast toast = Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (!StringUtils.isNumeric(value)) {
                    //不是数字
                    Toast toast = Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (Double.valueOf(value) > 0.8 || Double.valueOf(value) < 0.2) {
                    UiUtils.showToast(context, context.getString(R.string.out_of_bound));
                } else {
                    // The value travels as the trimmed string, not as a parsed number.
                    Message msg = Message.obtain();
                    msg.what = 95;
                    Bundle bundle = new Bundle();
                    bundle.putString("value", value);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alpha_input_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) { //处理业务逻辑
            Editable editable = editText.getText();
            // start and end are equal when nothing is selected; otherwise they bound the selected
            // text that edits replace.
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();

            // Deletes the selection if there is one; otherwise deletes the character before the
            // cursor, if any.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {

                // 回退
                if (editable != null && editable.length() > 0) {

                    if (start != end) { // 删除选中文字
                        editable.delete(start, end);
                    } else { // 删除前一位的文字
                        if (start > 0) {
                            editable.delete(start - 1, start); // 删除左边一个
                        }

                    }

                }

            } else if (primaryCode == -6) {

                if (editable != null && editable.length() > 0) {// del向后删除

                    if (start != end) {// 删除选中的文字
                        editable.delete(start, end);
                    } else {// 删除后一位的文字

                        if (start < editable.length()) {
                            editable.delete(start, start + 1);// 向后删除一格
                        }

                    }

                }

            } else if (primaryCode == 57419) {// 向左移动

                // Both cursor keys collapse any selection to one caret and stop at the ends of the
                // text.
                if (start > 0) {
                    editText.setSelection(start - 1);
                } else {

                    editText.setSelection(0);

                }

            } else if (primaryCode == 57421) {// 向右移动

                if (end < editText.length()) {
                    editText.setSelection(end + 1);

                } else {
                    editText.setSelection(end);
                }

            } else if (primaryCode == 58200) {//-号相关
                // Toggles a leading minus sign: "0.5" becomes "-0.5", and pressing again turns it
                // back to "0.5". If the whole text is selected and starts with '-', the text is
                // replaced by a lone "-".
                if (editable.toString().isEmpty() || editable.charAt(0) != '-') {
                    editable.insert(0, "-");

                } else {
                    if (editable.toString().length() == end - start) {
                        editable.delete(0, editable.length());
                        editable.insert(0, "-");
                    } else {
                        editable.delete(0, 1);
                    }
                    if (editText.getText().toString().equals("")) {
                        return;
                    }
                }
            } else if (primaryCode == 46) { //专门处理小数点
                //如果字符串含有小数点的了，不处理
                if (editable.toString().contains(".")) {
                    return;
                }
                editable.insert(start, Character.toString((char) primaryCode));
            } else {
                // 添加
                // 判断有没有选中文字，如果有则删除原有的，添加新的
                if (start != end) {
                    editable.delete(start, end);
                }
                // Any other code is inserted as the character with that code, replacing the
                // selection first.
                editable.insert(start, Character.toString((char) primaryCode));
            }

        }


        // The remaining listener callbacks are required by the interface and do nothing here.
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }

    };


}
