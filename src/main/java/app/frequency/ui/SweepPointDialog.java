/*
 * Dialog for editing the average sweep count on an on-screen KeyboardView. initViews shows
 * sweepPoint in the field and attaches keyboardListener, which applies key codes to the field's
 * text at the current selection. Enter calls MainActivity's onlyShowDPX, sends the trimmed text to
 * the parent's Handler in a Bundle under "value", and dismisses. The text is not validated first.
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

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

public class SweepPointDialog extends Dialog {

    public EditText editText;
    public Context context;
    /**
     * Only used to seed the text field; the edited result is sent back as a string, not stored
     * here.
     */
    public int sweepPoint;
    public Handler handler;

    public SweepPointDialog(Context context, Handler handler, int sweepPoint) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.sweepPoint = sweepPoint;
    }

    public final void initViews() {
        TextView titleView = findViewById(R.id.sweepPointTitle);
        editText = findViewById(R.id.sweepPointValue);
        titleView.setText(context.getString(R.string.title_average_sweep_count_dialog));
        // The field starts with the current count as decimal text.
        editText.setText(String.valueOf(this.sweepPoint));
        editText.setCursorVisible(true);
        editText.setTextIsSelectable(true);
        Keyboard keyboard = new Keyboard(context, R.layout.sweeppoint_input_keyboard);
        KeyboardView keyboardView = findViewById(R.id.sweep_point_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        //          设置是否显示按键预览
        keyboardView.setPreviewEnabled(true);
        // keyboardListener is a field initializer, so it is set before onCreate runs initViews.
        keyboardView.setOnKeyboardActionListener(keyboardListener);
        Button cancelButton = findViewById(R.id.sweepPointButtonCancel);
        Button enterButton = findViewById(R.id.sweepPointButtonEnter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the MainActivity instance before the message is sent, on every press of
                // enter.
                MainActivity.getInstance().onlyShowDPX();
                // May be empty or contain a decimal point; no check is made before sending.
                final String value = editText.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("value", value);
                // what is left at its default, so the handler tells this message apart only by its
                // Bundle.
                Message msg = new Message();
                msg.setData(bundle);
                handler.sendMessage(msg);
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweeppoint_input_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) { //处理业务逻辑
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();

            // Deletes the selection if any; otherwise deletes the character before the cursor when
            // the cursor is past the start.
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

                // Both cursor keys collapse any selection to a single caret and stop at the ends
                // of the text.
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
                // Other codes are inserted as the character with that code, replacing any
                // selection first.
                editable.insert(start, Character.toString((char) primaryCode));
            }

        }


        // These callbacks are required by the interface and do nothing here.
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
