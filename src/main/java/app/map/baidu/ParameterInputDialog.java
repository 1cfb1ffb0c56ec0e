/*
 * Dialog for entering either a center frequency or a span, with a custom keypad for digits, cursor
 * moves, sign and unit choice. On Enter the typed value is normalized to a suitable unit and
 * converted to whole Hz. It is then checked so that center ± span/2 stays within the scale limits,
 * using the other parameter from the shared SpectrumConfig. Accepted values go to the parent
 * Handler as a Message whose Bundle carries "value" and "size" strings, with what 5 for center
 * frequency and 6 for span. onCreate must set the layout before initViews looks up its views.
 */
package app.map.baidu;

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

import java.util.Map;

/**
 * 通用参数输入显示框
 */

public class ParameterInputDialog extends Dialog {

    public Context context;
    public Handler handler;    // 父级 handler
    public String title;   // 标题
    public double value;   // 参数的值
    public String unitText;   // 参数值的单位
    public EditText valueEdit; // 参数值的输入框
    public EditText sizeEdit;  // 尺寸单位的显示框
    /**
     * Read here only for the current span and center during validation.
     */
    public SpectrumConfig params;  // 频谱参数配置

    /**
     * Only stores the arguments; the views are looked up later in initViews, after onCreate has
     * set the content view.
     */
    public ParameterInputDialog(Context context, Handler handler, String title, double value, String unit, SpectrumConfig params) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.title = title;
        this.value = value;
        this.unitText = unit;
        this.params = params;
    }

    //功能描述：初始化视图及添加事件监听
    public final void initViews() {

        TextView titleText = (TextView) findViewById(R.id.title);
        valueEdit = (EditText) findViewById(R.id.value);
        sizeEdit = (EditText) findViewById(R.id.size);

        titleText.setText(title);
        // Shows the starting value without trailing zeros, so 100.0 appears as "100".
        valueEdit.setText(FrequencyUtils.formatDecimal(value));
        valueEdit.setCursorVisible(true);
        valueEdit.setTextIsSelectable(true);

        sizeEdit.setText(unitText);

        Keyboard keyboard = new Keyboard(context, R.layout.parameter_input_keyboard);
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyboardSelectListener);

        Button cancelButton = (Button) findViewById(R.id.buttonCancel);
        Button enterButton = (Button) findViewById(R.id.buttonEnter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input with '-' anywhere but the first character shows an out-of-bound toast, but
                // the handler still goes on to the checks below.
                String input = valueEdit.getText().toString().trim();
                if (input.contains("-")) {
                    String val = input.substring(0, 1);
                    if (!val.equals("-")){
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    }
                }

                //设定值为空时提示请设定值
                if (input.equals("")) {
                    Toast.makeText(getContext(), context.getText(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                } else {
                    String sizeVal = sizeEdit.getText().toString().trim();
                    // normalizeUnit may change both number and unit, so "2500" MHz becomes "2.5"
                    // GHz. The Bundle sends that normalized pair, while formatFrequency gives
                    // whole Hz for the range checks.
                    Map<String, String> stringMap = FrequencyUtils.normalizeUnit(getContext(), input, sizeVal);
                    String formatFrequency = FrequencyUtils.formatFrequency(context, Double.valueOf(stringMap.get("value")), stringMap.get("size"));

                    Bundle bundle = new Bundle();
                    bundle.putString("value", stringMap.get("value"));
                    bundle.putString("size", stringMap.get("size"));
                    // Only the center-frequency and span titles are handled; with any other title
                    // nothing is sent and the dialog stays open.
                    Message msg = new Message();

                    //设置中心频率
                    if (title.equals(context.getString(R.string.CenterFrequency))) {
                        // Example: a 1 GHz center with a 200 MHz span is accepted only if 0.9e9 ≥
                        // MIN_FREQUENCY and 1.1e9 ≤ MAX_FREQUENCY.
                        double span = FrequencyUtils.toHz(params.getSpan(), params.getSpanUnit());

                        double centerValue = Double.valueOf(formatFrequency);
                        // A center at or above MAX_FREQUENCY is rejected outright, before the span
                        // is taken into account.
                        if (centerValue >= FrequencyUtils.MAX_FREQUENCY) {

                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        } else if (centerValue - (span / 2) < FrequencyUtils.MIN_FREQUENCY || centerValue + (span / 2) > FrequencyUtils.MAX_FREQUENCY) {

                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        } else {
                            // what 5 tells the parent handler that the Bundle holds a new center
                            // frequency.
                            msg.what = 5;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            dismiss();
                        }
                    } else if (title.equals(context.getString(R.string.span))) {//设置频带宽度
                        // The current center from the config, in Hz, bounds how wide the new span
                        // may be.
                        double centerFreq = FrequencyUtils.toHz(params.getCenterFrequency(), params.getCenterUnit());

                        double span = Double.valueOf(formatFrequency);
                        // A span exactly equal to MAX_SPAN passes this test, but it must still fit
                        // around the current center below.
                        if (span > FrequencyUtils.MAX_SPAN) {

                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            //频带宽度值填充，过滤输入值小于频带宽度最小值
                        } else if (centerFreq - (span / 2) < FrequencyUtils.MIN_FREQUENCY || centerFreq + (span / 2) > FrequencyUtils.MAX_FREQUENCY) {

                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        } else {
                            // what 6 tells the parent handler that the Bundle holds a new span.
                            msg.what = 6;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            dismiss();
                        }
                    }
                }
            }
        });
    }

    /* 让小键盘上的每个按钮监听输入数字 */
    public KeyboardView.OnKeyboardActionListener keyboardSelectListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            //点击选择需要修改的设置
            Editable editable = valueEdit.getText();
            // The selection bounds decide whether a key replaces a selected range or acts at the
            // cursor.
            int start = valueEdit.getSelectionStart();
            int end = valueEdit.getSelectionEnd();
            // Deletes the selection, or the character left of the cursor; at position 0 with no
            // selection nothing happens.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {//按下删除键时,selectionStart则表示光标位置
                //删除键

                if (start != end) {
                    //有选中部分时删除
                    editable.delete(start, end);
                } else {
                    //没有选中时删除
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -6) {

                //右删除键
                if (editable != null && editable.length() > 0) {
                    // Code -6 deletes forward: the selection, or the character right of the cursor
                    // if there is one.
                    if (start != end) {
                        editable.delete(start, end);
                    } else if (start < editable.length()) {
                        editable.delete(start, start + 1);
                    }
                }
            } else if (primaryCode == 57419) {

                //向左键
                if (start > 0) {

                    // Moving left collapses any selection to one place left of its start; at
                    // position 0 the cursor stays.
                    valueEdit.setSelection(start - 1);
                } else {

                    valueEdit.setSelection(0);
                }

            } else if (primaryCode == 57421) {

                //向右
                if (end < valueEdit.length()) {

                    // Moving right collapses any selection to one place past its end, stopping at
                    // the text length.
                    valueEdit.setSelection(end + 1);
                } else {

                    valueEdit.setSelection(end);
                }
            } else if (primaryCode == 58000) {
                //输入单位 GHz
                sizeEdit.setText(context.getString(R.string.FrequencySize_GHz));

            } else if (primaryCode == 58001) {

                //输入单位 MHz
                sizeEdit.setText(context.getString(R.string.FrequencySize_MHz));

            } else if (primaryCode == 58002) {

                //输入单位 kHz
                sizeEdit.setText(context.getString(R.string.FrequencySize_KHz));

            } else if (primaryCode == 58003) {

                //输入单位 Hz
                sizeEdit.setText(context.getString(R.string.FrequencySize_Hz));
            } else if (primaryCode == 58200) {

                // Key 58200 toggles a leading minus. An existing '-' is removed, or the whole text
                // is cleared when all of it is selected; otherwise '-' is put in front.
                if (!editable.toString().isEmpty() && editable.charAt(0) == '-'){ //判断是否存在负数
                    if (editable.toString().length() == end - start){ //判断是否全选编辑框
                        editable.delete(0, editable.length());
                    }else {
                        editable.delete(0,1);
                    }
                }else {
                    editable.insert(0,"-");
                }
            } else if (primaryCode == 46) {

                //输入小数点(判断是否只存在单一小数点)
                if (!editable.toString().contains(".")) {
                    // The decimal point goes in at the cursor only if the text has none yet, and a
                    // selected range is not replaced.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {

                //数字输入
                if (start != end) {
                    // Any other code is taken as a character code, so 49 inserts '1', and a
                    // selected range is replaced by it.
                    editable.delete(start, end);
                }
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onText(CharSequence charSequence) {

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and initViews needs the inflated
        // layout, so this order is required; touches outside the dialog do not dismiss it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.parameter_input_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }
}
