/*
 * Shows a modal dialog where the user enters a number and picks a unit on an on-screen
 * KeyboardView, then checks it against limits chosen by the dialog's title and passes it to the
 * caller's Handler. The caller supplies the title, the starting value and unit, and a
 * ParameterBean; onCreate builds the layout and initView wires the keyboard listener field, which
 * edits the value field and sets the unit field, plus a click listener for Cancel and Enter. On
 * Enter the text is normalised through CommonUtil, and the title picks range checks that read
 * ParameterBean, BottomFragment, MainActivity's current spectrum and DataUtil limits. A passing
 * value goes out as a Message whose what code depends on the title, carrying "value" and "size" in
 * its data, and the dialog closes; a failing one shows a Toast and the dialog stays open.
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
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.DataUtil;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.util.CommonUtil;

import java.util.Map;

public class ParameterInputDialog extends Dialog {
    private static final String TAG_KEYBOARD = "Keyboard";
    private Context context;
    private Handler handler;
    /**
     * Numeric text that the keyboard listener edits at its cursor and that Enter reads; null until
     * initView runs.
     */
    private EditText value;
    /**
     * Unit text, changed only by the unit keys of the on-screen keyboard; on Enter it is passed
     * with the value to checkFrequencyNumber.
     */
    private EditText size;
    /**
     * Serves both as the header text and as the selector for the validation branch and message
     * code, so it must equal one of the compared resource strings exactly in the current locale.
     */
    private String title;
    private double paraValue;
    private String paraSize;
    /**
     * Read only on Enter, for the start and stop frequencies and the sweep point count.
     */
    private ParameterBean parameterBean;

    private boolean mvalue = true;

    /**
     * Only stores the arguments; views are looked up later in onCreate, so nothing here touches
     * the layout.
     */
    public ParameterInputDialog(Context context, Handler handler, String title, double paraValue, String paraSize, ParameterBean parameterBean) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.handler = handler;
        this.title = title;
        this.paraValue = paraValue;
        this.paraSize = paraSize;
        this.parameterBean = parameterBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.parameter_input_dialog);
        setCanceledOnTouchOutside(false); // 设置点击dialog之外不消失

        getWindow().getDecorView().setPadding(0, 0, 0, 0); // 取消间距

        // Runs after setContentView because every findViewById in initView depends on the inflated
        // layout.
        initView();
    }

    private void initView(){
        TextView titleTextView = (TextView) findViewById(com.cysarex.edu.instrument.activity.R.id.title);
        value = (EditText) findViewById(R.id.value);
        size = (EditText) findViewById(R.id.size);

        titleTextView.setText(title);
        // String.valueOf on a double always prints a decimal part or exponent, so 100 appears as
        // "100.0" and 1.5e9 as "1.5E9".
        value.setText(String.valueOf(this.paraValue));

        value.setCursorVisible(true);
        value.setTextIsSelectable(true);

        size.setText(this.paraSize);

        // The key codes defined in this keyboard layout are what onKey receives as primaryCode.
        Keyboard keyboard = new Keyboard(this.context, R.layout.parameter_input_keyboard);
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);

        // Here the name resolves to the KeyboardView listener field, because the local
        // View.OnClickListener of the same name only shadows it from its own declaration onward.
        keyboardView.setOnKeyboardActionListener(listener);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.buttonCancel:
                        dismiss();
                        break;
                    case R.id.buttonEnter:
                        String y = value.getText().toString().trim();
                        // A minus sign is accepted only in the first position, so text such as
                        // "5-3" is rejected before any parsing.
                        if (y.contains("-")) {
                            if (!y.substring(0, 1).equals("-")) {
                                Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Empty text only raises a toast; nothing is parsed or sent and the dialog
                        // stays open.
                        if (y.equals("")) {
                            Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                        } else {
                            String t = size.getText().toString().trim();
                            // The raw text and unit go through checkFrequencyNumber, whose "value"
                            // and "size" entries feed changeFrequencyToHZ; the resulting str is
                            // what every branch below compares and what is sent as "value", while
                            // "size" in the bundle comes from the map, not the raw field.
                            Map<String, String> map = CommonUtil.checkFrequencyNumber(getContext(), y, t);
                            String str = CommonUtil.changeFrequencyToHZ(context, Double.valueOf(map.get("value")), map.get("size"));
                            Bundle bundle = new Bundle();
                            bundle.putString("value", str);
                            bundle.putString("size", map.get("size"));
                            // Filled and sent only when a branch accepts; its what code is how the
                            // handler tells the parameters apart.
                            Message message = new Message();

                            // The first title match decides the checks; on rejection only a toast
                            // is shown, and on acceptance the message is sent before dismiss.
                            if (title.equals(context.getString(R.string.integrated_bandwidth_title))) {// 积分带宽

                                // Integrated bandwidth must be strictly greater than 0.001.
                                if (Double.parseDouble(str) <= 0.001) {
                                    Toast.makeText(context, context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    message.what = 104;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }
                            } else if (title.equals(context.getString(R.string.reference_bandwidth_title))) { //参考带宽

                                // The reference bandwidth plus the current offset on each side
                                // must fit in DataUtil.spanMax; for example reference 30 and
                                // offset 10 give 30 + 2 * 10 = 50, which must not exceed spanMax.
                                if (Double.parseDouble(str) <= 0.001 || Double.parseDouble(str) + BottomFragment.getOffsetFrequency() * 2 > DataUtil.spanMax) {
                                    Toast.makeText(context, context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    message.what = 105;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }
                            } else if (title.equals(context.getString(R.string.offset_frequency_title))) { //偏置频率

                                // Mirror of the reference bandwidth rule: twice the new offset
                                // plus the current reference bandwidth must fit in spanMax.
                                if (Double.parseDouble(str) <= 0.001 || Double.parseDouble(str) * 2 + BottomFragment.getReferenceBandWidth() > DataUtil.spanMax) {
                                    Toast.makeText(context, context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    message.what = 106;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }

                            } else if (title.equals(context.getString(R.string.marker_frequency))) { // marker 频率

                                // An absolute marker frequency must lie within the current
                                // spectrum's start and stop frequencies, both ends inclusive.
                                if (Double.parseDouble(str) < MainActivity.getCurrentSpectrum().getStartFrequency()
                                        || Double.parseDouble(str) > MainActivity.getCurrentSpectrum().getStopFrequency()) {
                                    Toast.makeText(context, context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    message.what = 0;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }

                            } else if (title.equals(context.getString(R.string.marker_relative_frequency))) { //marker 相对频率

                                // The entered value is an offset from the first marker of the
                                // current spectrum, so at least one marker must exist; the sum is
                                // range-checked, but the bundle still carries the offset itself.
                                double freq = ((MarkerBean) MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(0)).getFrequency() + Double.parseDouble(str);
                                if (freq < MainActivity.getCurrentSpectrum().getStartFrequency()
                                        || freq > MainActivity.getCurrentSpectrum().getStopFrequency()) {
                                    Toast.makeText(context, context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // Uses the same what code as the span branch.
                                    message.what = 2;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }
                            } else if (title.equals(context.getString(R.string.channel_power_bandwidth))) {

                                // Channel power bandwidth is accepted only above 67 and up to 4e9,
                                // with a distinct toast for each side.
                                if (Double.parseDouble(str) > 4e9) {
                                    Toast.makeText(context, context.getString(R.string.toast_warning_channel_power_bandwidth_max), Toast.LENGTH_SHORT).show();
                                } else if (Double.parseDouble(str) <= 67) {
                                    Toast.makeText(context, context.getString(R.string.toast_warning_channel_power_bandwidth_min), Toast.LENGTH_SHORT).show();
                                } else {
                                    // what is not assigned here, so the handler receives the
                                    // Message default of 0.
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }
                            } else if (title.equals(context.getString(R.string.frequency_stepping))) { //频率步进

                                // spanMin / 2 is evaluated before the subtraction, so the ceiling
                                // is spanMax minus half of spanMin; with spanMax 100 and spanMin
                                // 10 the step must be above 0 and at most 95.
                                if (Double.parseDouble(str) <= 0 || Double.parseDouble(str) > (DataUtil.spanMax - DataUtil.spanMin / 2)) {
                                    Toast.makeText(context, context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    message.what = 102;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }
                            } else if (title.equals(context.getString(R.string.CenterFrequency))) { // 中心频率

                                // FREQUENCY_MAX is an exclusive ceiling, while spanMin / 2 is an
                                // inclusive floor that is also formatted into the warning text.
                                if (Double.valueOf(str) >= CommonUtil.FREQUENCY_MAX) {
                                    Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else if (Double.valueOf(str) < DataUtil.spanMin / 2) {
                                    Toast.makeText(getContext(),
                                            context.getString(R.string.center_frequency_no_less_than_min_value, String.valueOf( DataUtil.spanMin/2)),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    message.what = 1;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }
                            } else if (title.equals(context.getString(R.string.span))) { // 频宽

                                // Zero passes the minimum check because isZero skips it; any other
                                // value must lie between spanMin and SPAN_MAX.
                                if (Double.valueOf(str) > CommonUtil.SPAN_MAX ) {
                                    Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else if (!CommonUtil.isZero(Double.valueOf(str)) && Double.valueOf(str) < DataUtil.spanMin) {
                                    Toast.makeText(getContext(),
                                            context.getString(R.string.span_no_less_than_min_value, String.valueOf(DataUtil.spanMin)),
                                            Toast.LENGTH_SHORT).show();
                                } else if (Double.valueOf(str) / 1e6 / parameterBean.getSweepPoint() >= DataUtil.spanMix)  // 每个扫描点对应的频宽过大
                                {
                                    // Rejected when str / 1e6 / sweep points reaches spanMix, so
                                    // 2e9 with 401 points gives about 4.99 for the comparison; the
                                    // hint formats sweep points times 5.0 with the MHz unit, such
                                    // as "2005.0" for 401 points, through checkFrequencyNumber.
                                    // The locals value and size shadow the fields inside this
                                    // block.
                                    Map<String, String> valueSizeMap = CommonUtil.checkFrequencyNumber(context, parameterBean.getSweepPoint() * 5.0 + "", context.getString(R.string.FrequencySize_MHz));
                                    String value = valueSizeMap.get("value");
                                    String size = valueSizeMap.get("size");
                                    Toast.makeText(getContext(),
                                            context.getString(R.string.toast_span_setting, context.getString(R.string.toast_span_tip), value + size),
                                            Toast.LENGTH_SHORT)
                                            .show();

                                } else {
                                    message.what = 2;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }
                            } else if (title.equals(context.getString(R.string.frequency_span))) // 频率跨度
                            {
                                // Same three checks as the span branch; only the what code
                                // differs.
                                if (Double.valueOf(str) > CommonUtil.SPAN_MAX) {
                                    Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else if (!CommonUtil.isZero(Double.valueOf(str)) && Double.valueOf(str) < DataUtil.spanMin) {
                                    Toast.makeText(getContext(),
                                            context.getString(R.string.span_no_less_than_min_value, String.valueOf(DataUtil.spanMin)),
                                            Toast.LENGTH_SHORT).show();
                                } else if (Double.valueOf(str) / 1e6 / parameterBean.getSweepPoint() >= DataUtil.spanMix)    // 每个扫描点对应的频宽过大
                                {
                                    Map<String, String> valueSizeMap = CommonUtil.checkFrequencyNumber(context, parameterBean.getSweepPoint() * 5.0 + "", context.getString(R.string.FrequencySize_MHz));
                                    String value = valueSizeMap.get("value");
                                    String size = valueSizeMap.get("size");
                                    Toast.makeText(getContext(),
                                            context.getString(R.string.toast_span_setting, context.getString(R.string.toast_span_tip), value + size),
                                            Toast.LENGTH_SHORT)
                                            .show();

                                } else {
                                    message.what = 131;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }


                            } else if (title.equals(context.getString(R.string.StartFrequency))) { // 起始频率

                                // Start must lie in [0, FREQUENCY_MAX), not above the bean's stop,
                                // and leave at least spanMin to it; with stop 100 and spanMin 10,
                                // a start of 95 fails because 100 - 95 = 5.
                                if (Double.valueOf(str) >= CommonUtil.FREQUENCY_MAX || Double.valueOf(str) < 0) {
                                    Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
                                            Toast.LENGTH_SHORT).show();
                                } else if (Double.valueOf(str) > parameterBean.getStopFrequency()) {
                                    Toast.makeText(getContext(),
                                            context.getString(R.string.bigger_than_stop),
                                            Toast.LENGTH_SHORT).show();
                                } else if (parameterBean.getStopFrequency() - Double.valueOf(str) < DataUtil.spanMin) {
                                    Toast.makeText(getContext(),
                                            context.getString(R.string.span_no_less_than_min_value, String.valueOf(DataUtil.spanMin)),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    message.what = 3;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    dismiss();
                                }
                            } else {
                                // Every remaining title passes through this start comparison
                                // first, FrequencyOffset included; a title matching none of the
                                // inner branches that passes it sends nothing and leaves the
                                // dialog open.
                                if (Double.valueOf(str) < parameterBean.getStartFrequency()) {
                                    Toast.makeText(getContext(),
                                            context.getString(R.string.smaller_than_start),
                                            Toast.LENGTH_SHORT).show();
                                } else if (title.equals(context.getString(R.string.StopFrequency))) { // 终止频率

                                    // Unlike the start check, FREQUENCY_MAX itself is allowed here
                                    // and zero is not.
                                    if (Double.valueOf(str) > CommonUtil.FREQUENCY_MAX
                                            || Double.valueOf(str) <= 0) {
                                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Stop minus the bean's start must be at least spanMin,
                                        // the same gap the start branch enforces from the other
                                        // side.
                                        if ((Double.valueOf(str) - parameterBean.getStartFrequency()) < DataUtil.spanMin) {
                                            Toast.makeText(getContext(),
                                                    context.getString(R.string.span_no_less_than_min_value, String.valueOf(DataUtil.spanMin)),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            message.what = 4;
                                            message.setData(bundle);
                                            handler.sendMessage(message);
                                            dismiss();
                                        }
                                    }
                                } else if (title.equals(context.getString(R.string.FrequencyOffset))) { // 频率偏置

                                    // Only a ceiling is checked here; the only floor is the outer
                                    // comparison with the start frequency.
                                    if (Double.valueOf(str) >= CommonUtil.FREQUENCY_OFFSET_MAX) {
                                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        message.what = 5;
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                        dismiss();
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        };

        // Both buttons share the one click listener, which tells them apart by view id.
        Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        Button buttonEnter = (Button) findViewById(R.id.buttonEnter);
        buttonCancel.setOnClickListener(listener);
        buttonEnter.setOnClickListener(listener);
    }

    /**
     * Created with the dialog, before the views exist, but onKey only runs once the keyboard from
     * initView is shown, by which time value and size are set.
     */
    KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] ints) {
            // start and end are the selection bounds; they are equal when there is only a cursor.
            Editable editable = value.getText();
            int start = value.getSelectionStart();
            int end = value.getSelectionEnd();

            // With a selection the whole range is removed; at position 0 without a selection
            // nothing happens.
            if (primaryCode == Keyboard.KEYCODE_DELETE) { //-5删除键
                if (editable != null && editable.length() > 0) {
                    if (start != end) { // 选中多个字符删除
                        editable.delete(start, end);
                    } else if (start > 0) { // 光标前面字符删除
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -6) { //-6删除键
                // At the end of the text without a selection nothing is removed.
                if (editable != null && editable.length() > 0) {
                    if (start != end) { // 选中多个字符删除
                        editable.delete(start, end);
                    } else if (start < editable.length()) { // 光标后面字符删除
                        editable.delete(start, start + 1);
                    }
                }
            } else if (primaryCode == 57419) { // 光标左移
                // setSelection with one argument collapses any selection; moving left counts from
                // the selection start and stops at 0.
                if (start > 0) {
                    value.setSelection(start - 1);
                } else {
                    value.setSelection(0);
                }
            } else if (primaryCode == 57421) { // 光标右移
                // Moving right counts from the selection end and stops at the text length.
                if (end < value.length()) {
                    value.setSelection(end + 1);
                } else {
                    value.setSelection(end);
                }
            } else if (primaryCode == 58000) { // GHz

                // Unit keys only rewrite the unit field; the number is untouched and conversion
                // waits until Enter.
                size.setText(context.getString(R.string.FrequencySize_GHz));

            } else if (primaryCode == 58001) { // MHz
                size.setText(context.getString(R.string.FrequencySize_MHz));
            } else if (primaryCode == 58002) { // KHz
                size.setText(context.getString(R.string.FrequencySize_KHz));
            } else if (primaryCode == 58003) { // Hz
                size.setText(context.getString(R.string.FrequencySize_Hz));
            } else if (primaryCode == 58200) { // 负号
                // Toggles the sign at position 0 whatever the cursor: "12.5" becomes "-12.5" and
                // back, while a fully selected signed text collapses to a lone "-".
                if (!editable.toString().isEmpty() && editable.charAt(0) == '-') {
                    if (editable.toString().length() == end - start) {
                        editable.delete(0, editable.length());
                        editable.insert(0, "-");
                    } else {
                        editable.delete(0, 1);
                    }
                } else {
                    editable.insert(0, "-");
                }

                if (!title.equals(context.getString(R.string.marker_relative_frequency))) {
                    return;
                }

            } else if (primaryCode == 46) {  //小数点只允许输入一个，不能多输入
                // Only one '.' is allowed anywhere in the text; it is inserted at the cursor
                // without removing a selection.
                if (!editable.toString().contains(".")) {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else { //输入数字
                // Any other code is inserted as the character with that code, so 48 becomes "0",
                // replacing a selection first.
                if (start != end) { // 选中多个字符替换
                    editable.delete(start, end);
                }
                editable.insert(start, Character.toString((char) primaryCode));
            }

        }

        // The remaining callbacks do nothing; all input handling happens in onKey.
        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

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
}
