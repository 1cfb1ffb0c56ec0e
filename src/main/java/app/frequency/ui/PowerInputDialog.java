/*
 * Collects a power value from an on-screen keyboard and posts it to a handler once the range check
 * for the dialog title passes. init loads the layout, seeds the edit text with the passed power
 * and connects a KeyboardView to keyListener, which edits the text at the cursor. Enter checks the
 * text by title. For the mask power offset title, every stored power point plus the offset must
 * stay in range. For titles containing the point power string, the value itself must be in range.
 * In both cases the range runs from the amplitude's maximum level minus 100 up to that maximum,
 * read from MainActivity's shared control panel.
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
import com.cysarex.edu.instrument.main.MainActivity;

import com.cysarex.edu.instrument.licence_control.StringUtils;

public class PowerInputDialog extends Dialog {
    /**
     * Starting value shown in the edit text.
     */
    public double power;
    /**
     * Shown as the heading, used to pick the check and message code on Enter, and sent back as the
     * message's obj.
     */
    public String title;
    public Button confirmButton;
    public Button cancelButton;
    public EditText valueEditText;
    public EditText sizeEditText;
    public TextView titleView;
    public Handler handler;
    public Context context = null;

    public PowerInputDialog(Context context, Handler handler, double power, String title) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.power = power;
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.power_dialog);
        this.setCanceledOnTouchOutside(false);
        // Zero padding on the decor view lets the layout reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        init();
    }

    public final void init() {
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(title);

        confirmButton = (Button) this.findViewById(R.id.powerEnter);
        cancelButton = (Button) this.findViewById(R.id.powerCancel);
        valueEditText = (EditText) this.findViewById(R.id.powerValue);
        sizeEditText = (EditText) this.findViewById(R.id.powerSize);
        // String concatenation uses Java's double format, so 10 appears as "10.0".
        valueEditText.setText(power + "");
        //設定輸出的游標可見
        valueEditText.setCursorVisible(true);
        valueEditText.setTextIsSelectable(true);
        // This field holds only the unit label, not a number.
        sizeEditText.setText(R.string.UNIT_DBM);

        // Key layout for the custom keyboard; its key codes are handled in keyListener.onKey.
        Keyboard maskValueKeyboard = new Keyboard(context, R.layout.mask_power_input_dialog);
        KeyboardView maskValueInputView = (KeyboardView) this.findViewById(R.id.mask_power_value_input_view);
        maskValueInputView.setKeyboard(maskValueKeyboard);
        maskValueInputView.setEnabled(true);
        maskValueInputView.setPreviewEnabled(true);
        maskValueInputView.setOnKeyboardActionListener(keyListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bundle is filled before the checks; each failed check returns before
                // sendMessage, so nothing is posted and the dialog stays open.
                bundle.putString("value", valueEditText.getText().toString());
                Message message = new Message();
                // Exact title match for the offset case; any other title that does not contain the
                // point power string skips every check and is sent with what left at zero from new
                // Message.
                if (title.equals(getContext().getString(R.string.mask_powerOffset))) {
                    if (valueEditText.getText().toString().equals("")) {
                        Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!StringUtils.isNumeric(valueEditText.getText().toString())) {
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double power = Double.parseDouble(valueEditText.getText().toString());

                    boolean isInvalid = false;
                    int outOfRangeCount = 0;

                    // Counts stored points whose "gonglv" power plus the offset falls outside the
                    // range; e.g. with maximum 10, a point at -50 with offset 70 gives 20 > 10 and
                    // counts.
                    for (int i = 0; i < MainActivity.powerPoints.size(); i++) {
                        if ((Double.parseDouble(MainActivity.powerPoints.get(i).get("gonglv")) + power)
                                > MainActivity.controlPanel.amplitude.getMaxLevel() ||
                                (Double.parseDouble(MainActivity.powerPoints.get(i).get("gonglv")) + power)
                                        < MainActivity.controlPanel.amplitude.getMaxLevel() - 100) {
                            outOfRangeCount++;
                        }
                    }

                    // One out-of-range point is enough to reject the whole offset.
                    if (outOfRangeCount > 0) {
                        isInvalid = true;
                        Toast.makeText(context, R.string.out_of_bound2, Toast.LENGTH_LONG).show();
                    }
                    if (isInvalid == true) {
                        return;
                    }
                    // Code 114 marks an accepted offset.
                    message.what = 114;
                } else if (title.contains(getContext().getString(R.string.point_power))) {
                    if (valueEditText.getText().toString().equals("")) {
                        Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!StringUtils.isNumeric(valueEditText.getText().toString())) {
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double power = Double.parseDouble(valueEditText.getText().toString());
                    // With maximum level 10 the accepted values are -90 through 10 inclusive;
                    // -90.5 is rejected.
                    if (power > MainActivity.controlPanel.amplitude.getMaxLevel() ||
                            power < MainActivity.controlPanel.amplitude.getMaxLevel() - 100) {
                        Toast.makeText(context, R.string.out_of_bound2, Toast.LENGTH_LONG).show();
                        return;

                    }
                    // Code 112 marks an accepted point power.
                    message.what = 112;
                }
                // Sending the title as obj lets the receiver tell which point the value belongs
                // to.
                message.obj = title;
                message.setData(bundle);
                handler.sendMessage(message);
                dismiss();
            }
        });

    }

    /**
     * Only onKey does anything; the other callbacks are required by the interface and left empty.
     */
    public KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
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
            // Works on the Editable in place, so each change shows at once; start and end are read
            // once, before the edit.
            Editable editable = valueEditText.getText();
            int start = valueEditText.getSelectionStart(); //取得游標位置
            int end = valueEditText.getSelectionEnd();
            // Keyboard.KEYCODE_DELETE is the platform's backspace code.
            if (primaryCode == Keyboard.KEYCODE_DELETE) { //刪除
                if (editable != null && editable.length() > 0) { //若有值,且游標停在字串的開始就不能對其進行刪除動作
                    if (start != end) { //刪除被選取的多個字符
                        editable.delete(start, end);
                    } else if (start > 0) { //刪除游標前一位的值
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -6) { //向後刪除
                if (editable != null && editable.length() > 0) { //若有值,且游標停在字串的最後沒下個值就不能對其進行刪除動作
                    if (start != end) { //刪除被選取的多個字符
                        editable.delete(start, end);
                    } else if (start < editable.length()) { //刪除游標下一位的值
                        editable.delete(start, start + 1);
                    }
                }
            } else if (primaryCode == 57419) { //向左移動游標
                // The cursor stops at 0 instead of wrapping.
                if (start > 0) {
                    valueEditText.setSelection(start - 1);
                } else {
                    valueEditText.setSelection(0);
                }
            } else if (primaryCode == 57421) { //向右移動游標
                // Moving right collapses a selection to one past its end; at the end of the text
                // it stays put.
                if (end < valueEditText.length()) {
                    valueEditText.setSelection(end + 1);
                } else {
                    valueEditText.setSelection(end);
                }
            } else if (primaryCode == 58200) {//正負號
                if (!editable.toString().isEmpty() && editable.charAt(0) == '-') {//如果第一個字符是負號，刪掉他
                    // If the whole text is selected, e.g. "-5", it is replaced by just "-" instead
                    // of dropping the sign.
                    if (editable.toString().length() == end - start) { //已選取全部值
                        editable.delete(0, editable.length());
                        editable.insert(0, "-");//保留負號後刪除
                    } else {
                        editable.delete(0, 1);//刪除第一個字符編輯文字
                    }
                } else {
                    editable.insert(0, "-");// 在他開頭添加負號
                }
                if (!title.equals(context.getString(R.string.marker_relative_frequency))) //marker relative功能需設定負號結束後跳出
                    return;
            } else if (primaryCode == 46) { //防呆設計，只會輸入一個小數點但可以恢復
                // A '.' typed while text is selected is inserted at start without replacing the
                // selection, and only when no dot exists yet.
                if (!editable.toString().contains(".")) {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Any other key code is inserted as the character with that code, e.g. 55 inserts
                // '7', replacing any selection first.
                if (start != end) { //刪除被選取的字符
                    editable.delete(start, end);
                }
                editable.insert(start, Character.toString((char) primaryCode)); //輸入的值插入至目前的游標位置前面
            }
        }
    };

}
