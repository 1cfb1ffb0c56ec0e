/*
 * Lets the user type a time and its unit on a custom keypad, checks the value against the limit
 * set by the dialog's title, and reports it to the caller's handler. The constructor stores the
 * title, the starting value and the unit; onCreate loads the layout and initView fills in the
 * fields and wires the keypad and buttons. On Enter, the title selects one of four cases: marker
 * time sends what 1, relative marker time sends what 3, TimeLength sends what 120, and any other
 * title sends what 8. Auto sends 121 for TimeLength and 9 otherwise. If a value is out of range, a
 * toast appears and the dialog stays open for another try.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.licence_control.StringUtils;
import com.cysarex.edu.instrument.util.CommonUtil;

import java.util.Map;

public class SweepTimeInputDialog extends Dialog {
    private static final String TAG_KEYBOARD="Keyboard";
    private Context context;
    /**
     * Compared with string resources to choose the Enter case, the Auto message and whether the
     * sign key works.
     */
    private String title;
    /**
     * Starting number shown in the value field.
     */
    private double paraValue;
    /**
     * Starting unit text shown in the unit field.
     */
    private String paraSize;
    /**
     * Gets every result message; nothing else is sent back to the caller.
     */
    private Handler handler;

    /**
     * Shared by initView and the keypad listener; the keypad edits this field at its cursor.
     */
    private EditText value;
    /**
     * Unit field; only the unit keys and the starting text change it.
     */
    private EditText size;

    public SweepTimeInputDialog(Context context, Handler handler, String title,
                                double paraValue, String paraSize) {
        // Built with the DialogStyle theme instead of the default dialog theme.
        super(context, R.style.DialogStyle);
        this.context = context;
        this.handler = handler;
        this.title = title;
        this.paraValue = paraValue;
        this.paraSize = paraSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweeptime_input_dialog);

        setCanceledOnTouchOutside(false); //点击窗口外部无法取消

        // 去掉dialog的内边距
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The views it looks up exist only after setContentView above.
        initView();
    }

    private void initView() {

        TextView sweepTimeTitle = (TextView) findViewById(R.id.sweepTimeTitle);

        value = (EditText) findViewById(R.id.sweepTimeValue);
        size = (EditText) findViewById(R.id.sweepTimeSize);


        sweepTimeTitle.setText(title);


        value.setText(CommonUtil.dataFormat(paraValue, "0.###"));
        value.setCursorVisible(true);  //设置光标可见
        value.setTextIsSelectable(true);//这是光标选中功能才能跟着响应
        // With select-all on focus, the first key press replaces the whole starting value instead
        // of adding to it.
        value.setSelectAllOnFocus(true);
        // Puts the cursor after the last character of the formatted value.
        value.setSelection(value.getText().length());//设置输入焦点为最后位置
        size.setText(paraSize);

        // 设置键盘
        Keyboard keyboard1;
        // The key codes handled in onKey come from this keyboard layout.
        keyboard1 = new Keyboard(context, R.layout.sweeptime_input_keyboard);
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.sweep_time_view);
        keyboardView.setKeyboard(keyboard1);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(listener);

        // 取消按钮
        Button sweepTimeButtonCancel = (Button) findViewById(R.id.sweepTimeButtonCancel);
        // 自动按钮
        Button sweepTimeButtonAuto = (Button) findViewById(R.id.sweepTimeButtonAuto);
        // 确认按钮
        Button sweepTimeButtonEnter = (Button) findViewById(R.id.sweepTimeButtonEnter);

        // Auto is hidden for both marker titles, so only the other titles can send an auto
        // message.
        if (title.equals(context.getString(R.string.marker_time))) {
            sweepTimeButtonAuto.setVisibility(View.GONE);//绝对时间不显示Auto键
        } else if (title.equals(context.getString(R.string.marker_relative_time))) {
            sweepTimeButtonAuto.setVisibility(View.GONE);//相对时间不显示Auto键
        }

        sweepTimeButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //自动按钮
        sweepTimeButtonAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TimeLength sends 121; any other title that still shows Auto sends 9. Both send
                // an "auto" entry and no value.
                if(title.equals(context.getString(R.string.TimeLength))){
                    Log.d("20181113", "onClick: ");
                    Bundle bundle = new Bundle();
                    bundle.putString("auto", "auto");
                    Message msg = new Message();
                    msg.what = 121;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    dismiss();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("auto", "auto");
                    Message msg = new Message();
                    msg.what = 9;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    dismiss();
                }
            }
        });

        // 确认按钮
        sweepTimeButtonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are trimmed first, so input made only of spaces counts as
                // empty and gets a toast.
                String valueStr = value.getText().toString().trim();

                // 根据title分别处理 (绝对时间、相对时间、时间长度、扫描时间)
                if (valueStr.equals("")) {
                    Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (title.equals(context.getString(R.string.marker_time))) {// 绝对时间


                    // 处理时间
                    // 针对size 获得实际时间
                    // Map 里含value 和 size
                    // size 是 s ms us ns
                    String sizeStr = size.getText().toString().trim();
                    // checkTimeNumber returns a map with "value" and "size" entries, and
                    // changeTimeToS turns them into the valueSec string that is checked and sent.
                    Map<String, String> map = CommonUtil.checkTimeNumber(valueStr, sizeStr);

                    String valueSec = CommonUtil.changeTimeToS(map.get("value"),
                            map.get("size"));

                    // 判断时间是否超出当前扫描时间或低于下限
                    if (Double.valueOf(valueSec) > MainActivity.getCurrentSpectrum().getSweepTime()) {
                        Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (Double.valueOf(valueSec) < 0.001) {
                        Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // 合法，发送消息
                    else {
                        Bundle bundle = new Bundle();
                        // The converted value and the unit from the map are sent, not the raw text
                        // from the fields.
                        bundle.putString("value", valueSec);
                        bundle.putString("size", map.get("size")); // s ms us
                        // ns

                        Message msg = new Message();
                        // Message 1 carries an absolute marker time.
                        msg.what = 1;
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                        dismiss();
                    }

                } else if (title.equals(context.getString(R.string.marker_relative_time))) {// 相对时间
                    // 处理时间
                    String sizeStr = size.getText().toString().trim();
                    Map<String, String> map = CommonUtil.checkTimeNumber(valueStr, sizeStr);

                    String valueSec = CommonUtil.changeTimeToS(map.get("value"),
                            map.get("size"));

                    // 相对第一个Marker的时间，判断是否超出当前扫描时间或低于下限
                    double time = ((MarkerBean) MainActivity.getCurrentSpectrum().getCurrentMarkerList()
                            .get(0)).getMarkerTime()
                            + Double.parseDouble(valueSec);
                    // The range check uses the first marker's time plus the offset, so a negative
                    // offset is allowed. For example, a first marker at 0.3 with an offset of -0.1
                    // gives 0.2, which is accepted if the sweep time is at least 0.2. Only the
                    // offset is sent, not the sum.
                    if (time > MainActivity.getCurrentSpectrum().getSweepTime()) {
                        Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (time < 0.001) {
                        Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // 合法，发送消息
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putString("value", valueSec);
                        bundle.putString("size", map.get("size")); // s ms us

                        Message msg = new Message();
                        // Message 3 carries a relative marker time.
                        msg.what = 3;
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                        dismiss();
                    }

                }
                else if (title.equals(context.getString(R.string.TimeLength))){
                    String sizeStr = size.getText().toString().trim();
                    // TimeLength uses the fixed limit CommonUtil.SWEEP_TIME_MAX instead of the
                    // current sweep time, with the same lower limit of 0.001.
                    Map<String, String> map = CommonUtil.checkTimeNumber(valueStr, sizeStr);

                    String valueSec = CommonUtil.changeTimeToS(map.get("value"),
                            map.get("size"));

                    // 判断时间是否超出上下限
                    if (Double.valueOf(valueSec) > CommonUtil.SWEEP_TIME_MAX) {
                        Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(Double.valueOf(valueSec) < 0.001){
                        Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else{
                        Bundle bundle = new Bundle();

                        bundle.putString("value", valueSec);
                        bundle.putString("size", map.get("size"));

                        Message msg = new Message();
                        // Message 120 carries a time length.
                        msg.what = 120;
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                        dismiss();
                    }

                }
                else {
                    String sizeStr = size.getText().toString().trim();
                    // Only this fallback case checks StringUtils.isNumeric before converting the
                    // value.
                    if (StringUtils.isNumeric(valueStr) == false) { // 非number 例如"."
                        Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Map<String, String> map = CommonUtil.checkTimeNumber(valueStr, sizeStr);

                        String valueSec = CommonUtil.changeTimeToS(map.get("value"),
                                map.get("size"));

                        // 超出范围
                        if (Double.valueOf(valueSec) > CommonUtil.SWEEP_TIME_MAX) {
                            Toast toast = Toast.makeText(getContext(),
                                    context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        // 低于下限
                        else if (Double.valueOf(valueSec) < 0.001) {
                            Toast toast = Toast.makeText(getContext(),context.getString(R.string.out_of_bound),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("value", valueSec);
                            bundle.putString("size", map.get("size"));

                            Message msg = new Message();
                            // Message 8 carries a sweep time.
                            msg.what = 8;
                            msg.setData(bundle);
                            handler.sendMessage(msg);

                            dismiss();
                        }
                    }

                }

            }

        });

    }

    /** 键盘监听事件 */
    // primaryCode为负，则不转换成字符显示
    KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

        // Only onKey does anything; the swipe, text, press and release callbacks are left empty.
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
            // Every key works on the value field at its current selection; start equals end when
            // nothing is selected.
            Editable editable = value.getText();
            // 写入数据的位置
            int start = value.getSelectionStart();// 获得光标开始位置
            int end = value.getSelectionEnd(); // 获得光标结束位置
            // 回删 Delete---------------------

            if (primaryCode == Keyboard.KEYCODE_DELETE) { // -5为向前删除
                // With a selection, the selected text is removed; without one, the character
                // before the cursor is removed. At position 0 nothing happens.
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);//删除选中的字符串
                    } else {
                        if (start > 0) {
                            editable.delete(start - 1, start); //往前删除一个字符
                        }
                    }
                }
            }
            // 向后删除
            else if (primaryCode == -6) { //若为-6向后删除
                // Removes the selected text, or else the character after the cursor. At the end of
                // the text nothing happens.
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start < editable.length()){
                        editable.delete(start, start + 1); // -6是向后删除事件编码
                    }
                }
            }
            }
            // 移动光标LEFT
            else if (primaryCode == 57419){
                // Moves the cursor one place left and stops at 0; any selection collapses to one
                // cursor.
                if (start > 0) {
                    value.setSelection(start - 1);
                }else{
                    value.setSelection(0);
                }
            }
            // 移动光标RIGHT
            else if (primaryCode == 57421){
            	// Moves the cursor one place past the selection end and stops at the end of the
            	// text.
            	if(end < value.length()){
                    value.setSelection(end + 1);//当光标位置小于结尾>值,光标右移一位
                }else{
                    value.setSelection(end);//当光标位置为结尾>值,光标停在原位
                }
            }

            // 点击单位 (58000为"s"的事件处理)
            else if (primaryCode == 58000) {
                // The unit keys replace only the unit field's text; the number is left alone.
                size.setText(R.string.s);
            } else if (primaryCode == 58001) {
                size.setText(R.string.ms);
            } else if (primaryCode == 58002) {
                size.setText(R.string.μs);
            } else if (primaryCode == 58003) {
                size.setText(R.string.ns);
            }

            // 点击正负
            else if (primaryCode == 58200) {
                Log.i(TAG_KEYBOARD,"primaryCode 58200 was chosen");
                // relativeTime 正负
                if (title.equals(context.getString(R.string.marker_relative_time))) {
                    if (value.getText().toString().equals("")) {
                        return;
                    }
                    double temp;
                    try {
                        temp = Double.parseDouble(value.getText().toString()) * -1;
                    } catch (NumberFormatException e) {
                        return;
                    }
                    String str = temp + "";
                    value.setText(str);
                }
            }
            // 防止出现两个小数点
            else if (primaryCode == 46) {
                // A point is inserted only if the text has none yet, and it does not replace a
                // selection.
                if (editable.toString().contains(".")) {

                } else {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Other keys first remove any selection, then insert the character whose value is
                // the key code, so typing over a selected value replaces it.
                if (start != end) {
                    editable.delete(start, end);
                }
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    };

}
