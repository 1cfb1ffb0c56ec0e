/*
 * Collects one numeric parameter from a custom on-screen keypad and checks it against sweep limits
 * picked by the dialog title. If the value passes, it is posted to the caller's Handler. The
 * constructor only stores the title, starting value, unit and settings; onCreate builds the
 * window, and initViews wires the views, the keypad listener and both buttons. Keypad presses edit
 * valueInput in place or replace the unit text in sizeInput. On Enter the text and unit are
 * normalized by UnitConverter, turned into a base-unit string, checked by the branch whose title
 * matches, and sent in a Message whose what code names the parameter. A failed check shows a Toast
 * and leaves the dialog open.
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

import java.util.Map;

import app.db.MarkerPoint;
import app.db.SweepSettings;
import app.instrument.util.UnitConverter;
import app.scale.SpanCalculator;
import app.ui.bottom.BottomFragment;

/**
 * Dialog that edits one value; which parameter it is and which limits apply depend entirely on the
 * title string the caller passes in.
 */
public class ParameterInputDialog extends Dialog {
    /**
     * 上下文
     */
    public Context context;

    /**
     * 数据
     */
    public double value;

    /**
     * 单位
     */
    public String sizeText;

    /**
     * 类型
     */
    public String title;

    /**
     * 句柄
     */
    public Handler handler;

    /**
     * Gives the trace point count for the span checks and the start and stop frequencies for the
     * start and stop checks; the marker checks read MainActivity.getSweepSettings() instead.
     */
    public SweepSettings measurement;

    /**
     * 数值输入框
     */
    public EditText valueInput;

    /**
     * 单位输入框
     */
    public EditText sizeInput;

    /**
     * 软键盘
     */
    public boolean softInputOn = true;

    /**
     * Only stores the arguments; valueInput and sizeInput stay null until onCreate runs initViews,
     * so they must not be touched before the dialog is shown.
     */
    public ParameterInputDialog(Context context, Handler handler,
                                String title, double value, String sizeText, SweepSettings measurement) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.title = title;
        this.value = value;
        this.sizeText = sizeText;
        this.measurement = measurement;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above the next line.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.parameter_input_dialog);
        // Taps outside the dialog are ignored, so a half-typed value is not dropped by a stray
        // touch.
        this.setCanceledOnTouchOutside(false);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        initViews();
    }

    /**
     * 设置控件
     */
    public final void initViews() {
        TextView titleView = (TextView) this.findViewById(R.id.title);
        valueInput = (EditText) this.findViewById(R.id.value);
        // Keeps the system soft keyboard from opening on focus, so the KeyboardView below is the
        // only input. The cursor and text selection stay enabled because onKey edits at the
        // selection bounds.
        valueInput.setShowSoftInputOnFocus(false);
        sizeInput = (EditText) this.findViewById(R.id.size);
        titleView.setText(title);
        // String.valueOf on the double always shows a decimal part, so a starting value of 100
        // appears as "100.0".
        valueInput.setText(String.valueOf(value));
        valueInput.setCursorVisible(true);
        valueInput.setTextIsSelectable(true);
        sizeInput.setText(sizeText);
        // Key codes in the parameter_input_keyboard resource arrive as primaryCode in
        // keyboardListener.onKey.
        Keyboard mKeyboard = new Keyboard(context, R.layout.parameter_input_keyboard);
        KeyboardView mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(true);
        mKeyboardView.setOnKeyboardActionListener(keyboardListener);
        Button cancelButton = (Button) this.findViewById(R.id.buttonCancel);
        Button enterButton = (Button) this.findViewById(R.id.buttonEnter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without sending any message.
                ParameterInputDialog.this.dismiss();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = valueInput.getText().toString().trim();
                // A minus sign is accepted only in first place. "-3" passes, while "5-3" gets the
                // out_of_bound toast. Because the text contains '-', it has at least one character
                // for substring(0, 1) to read.
                if (value.contains("-") && !value.substring(0, 1).equals("-")) {
                    Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty input after trimming is refused before any unit conversion is tried.
                if (value.equals("")) {
                    Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                } else {
                    String size = sizeInput.getText().toString().trim();
                    // normalizeFrequency returns a map with the keys "value" and "size". Its value
                    // is then converted by toBaseUnitString, so every comparison below works in
                    // the same base unit whatever unit the user picked.
                    Map<String, String> result = UnitConverter.normalizeFrequency(
                            getContext(), value, size);
                    // This overwrites the trimmed text with the converted string. The Bundle
                    // therefore carries the converted number together with the normalized unit
                    // name.
                    value = UnitConverter.toBaseUnitString(context, Double.valueOf(result.get("value")), result.get("size"));
                    // 发送结果
                    Bundle data = new Bundle();
                    data.putString("value", value);
                    data.putString("size", result.get("size"));

                    Message message = new Message();
                    // Branches are chosen by comparing title with localized resource strings, so
                    // the caller must pass exactly one of these strings. A title that matches no
                    // branch sends nothing.
                    if (title.equals(context.getString(R.string.integrated_bandwidth_title))) {
                        // Integrated bandwidth must be strictly above 0.001; an accepted value is
                        // sent with what 104.
                        if (Double.parseDouble(value) <= 0.001) {
                            Toast.makeText(context, context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        message.what = 104;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    } else if (title.equals(context.getString(R.string.reference_bandwidth_title))) {
                        // 保证(参考带宽+信道带宽*2)不超过扫描上限
                        if (Double.parseDouble(value) <= 0.001 || ((Double.parseDouble(value) + BottomFragment.getChannelBandwidth() * 2) > SpanCalculator.scaleMax)) {
                            Toast.makeText(context, context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reference bandwidth must be above 0.001. For example, a value of
                        // 3,000,000 with a channel bandwidth of 1,000,000 gives 3,000,000 + 2 ×
                        // 1,000,000 = 5,000,000, which must not exceed SpanCalculator.scaleMax.
                        message.what = 105;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    } else if (title.equals(context.getString(R.string.offset_frequency_title))) {
                        // 保证(偏移频率*2+相邻信道间隔)不超过扫描上限
                        if (Double.parseDouble(value) <= 0.001 || (Double.parseDouble(value) * 2 + BottomFragment.getAdjacentChannelSpacing() > SpanCalculator.scaleMax)) {
                            Toast.makeText(context, context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Offset frequency must be above 0.001. For example, 2,000,000 × 2 plus an
                        // adjacent channel spacing of 1,000,000 gives 5,000,000, which is compared
                        // with SpanCalculator.scaleMax.
                        message.what = 106;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    } else if (title.equals(context.getString(R.string.marker_frequency))) {
                        // Marker须在起止频率范围内
                        if (Double.parseDouble(value) < MainActivity.getSweepSettings().getStartFrequency() || Double.parseDouble(value) > MainActivity.getSweepSettings().getStopFrequency()) {
                            Toast.makeText(context, context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both start and stop frequencies are inclusive bounds for the marker; an
                        // accepted value is sent with what 0.
                        message.what = 0;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    } else if (title.equals(context.getString(R.string.marker_relative_frequency))) {
                        // Delta Marker须在起止频率范围内
                        double frequency = ((MarkerPoint) MainActivity.getSweepSettings().getMarkers().get(0)).getFrequency() + Double.parseDouble(value);
                        // The entered value is an offset from the marker at index 0, so a marker
                        // must exist there before this branch runs. For example, a marker at
                        // 100,000,000 with -5,000,000 entered checks 95,000,000 against the sweep
                        // range, but the Bundle still carries -5,000,000.
                        if (frequency < MainActivity.getSweepSettings().getStartFrequency() || frequency > MainActivity.getSweepSettings().getStopFrequency()) {
                            Toast.makeText(context, context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        message.what = 2;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    } else if (title.equals(context.getString(R.string.channel_power_bandwidth))) {
                        // Channel power bandwidth has two distinct warnings: above 4000000000.0
                        // and at or below 67.
                        if (Double.parseDouble(value) > 4000000000.0) {
                            Toast.makeText(context, context.getString(R.string.toast_warning_channel_power_bandwidth_max), Toast.LENGTH_SHORT).show();
                        } else if (Double.parseDouble(value) <= 67) {
                            Toast.makeText(context, context.getString(R.string.toast_warning_channel_power_bandwidth_min), Toast.LENGTH_SHORT).show();
                        } else {

                            message.setData(data);
                            handler.sendMessage(message);
                            ParameterInputDialog.this.dismiss();
                        }
                    } else if (title.equals(context.getString(R.string.frequency_stepping))) {
                        // By operator precedence the upper limit is scaleMax − (scaleMin / 2), not
                        // half of the difference. A step of zero or less is refused; an accepted
                        // step is sent with what 102.
                        if (Double.parseDouble(value) <= 0.0 || Double.parseDouble(value) > SpanCalculator.scaleMax - SpanCalculator.scaleMin / 2.0) {
                            Toast.makeText(context, context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        message.what = 102;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    } else if (title.equals(context.getString(R.string.CenterFrequency))) {// center
                        // 范围不能小于最小扫宽的1/2
                        if (Double.valueOf(value) >= UnitConverter.maxSweepFrequency) {
                            // Center frequency must lie strictly below
                            // UnitConverter.maxSweepFrequency.
                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (Double.valueOf(value) < SpanCalculator.scaleMin / 2) {
                            // Unlike the other checks, this toast shows the numeric lower limit,
                            // formatted with String.valueOf.
                            Toast.makeText(getContext(), context.getString(R.string.center_frequency_no_less_than_min_value, String.valueOf(SpanCalculator.scaleMin / 2)), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        message.what = 1;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    } else if (title.equals(context.getString(R.string.span))) {// span
                        // Span may not exceed UnitConverter.maxSpan; the test is inclusive, so
                        // maxSpan itself is allowed.
                        if (Double.valueOf(value) > UnitConverter.maxSpan) {
                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A span that isNearZero treats as zero bypasses the scaleMin floor; any
                        // other span below scaleMin is refused.
                        if (!UnitConverter.isNearZero(Double.valueOf(value)) && Double.valueOf(value) < SpanCalculator.scaleMin) {
                            Toast.makeText(getContext(), context.getString(R.string.span_no_less_than_min_value, String.valueOf(SpanCalculator.scaleMin)), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The span is divided by 1,000,000 and then by the trace point count. If
                        // the result reaches scaleOffset, only a toast suggesting 5.0 ×
                        // tracePoints in MHz is shown. With 501 points the suggestion is built
                        // from "2505.0" MHz, and the dialog stays open with nothing sent.
                        if (Double.valueOf(value) / 1000000 / measurement.getTracePoints() >= SpanCalculator.scaleOffset) {
                            Map<String, String> map = UnitConverter.normalizeFrequency(context, 5.0 * measurement.getTracePoints() + "", context.getString(R.string.FrequencySize_MHz));
                            String spanValue = map.get("value");
                            String spanSize = map.get("size");
                            Toast.makeText(getContext(), context.getString(R.string.toast_span_setting, context.getString(R.string.toast_span_tip), spanValue + spanSize), Toast.LENGTH_SHORT).show();
                        } else {
                            message.what = 2;
                            message.setData(data);
                            handler.sendMessage(message);
                            ParameterInputDialog.this.dismiss();
                        }
                    } else if (title.equals(context.getString(R.string.frequency_span))) {// span
                        // Same span checks as the branch above, but an accepted value is sent with
                        // what 131 instead of 2.
                        if (Double.valueOf(value) > UnitConverter.maxSpan) {
                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!UnitConverter.isNearZero(Double.valueOf(value)) && Double.valueOf(value) < SpanCalculator.scaleMin) {
                            Toast.makeText(getContext(), context.getString(R.string.span_no_less_than_min_value, String.valueOf(SpanCalculator.scaleMin)), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (Double.valueOf(value) / 1000000 / measurement.getTracePoints() >= SpanCalculator.scaleOffset) {
                            Map<String, String> map = UnitConverter.normalizeFrequency(context, 5.0 * measurement.getTracePoints() + "", context.getString(R.string.FrequencySize_MHz));
                            String spanValue = map.get("value");
                            String spanSize = map.get("size");
                            Toast.makeText(getContext(), context.getString(R.string.toast_span_setting, context.getString(R.string.toast_span_tip), spanValue + spanSize), Toast.LENGTH_SHORT).show();
                        } else {
                            message.what = 131;
                            message.setData(data);
                            handler.sendMessage(message);
                            ParameterInputDialog.this.dismiss();
                        }
                    } else if (title.equals(context.getString(R.string.StartFrequency))) {// start
                        // Start frequency must be at least 0 and strictly below maxSweepFrequency.
                        // It must also not exceed the current stop frequency and must leave at
                        // least scaleMin between itself and stop; an accepted value is sent with
                        // what 3.
                        if (Double.valueOf(value) >= UnitConverter.maxSweepFrequency || Double.valueOf(value) < 0) {
                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        } else {
                            if (Double.valueOf(value) > measurement.getStopFrequency()) {
                                Toast.makeText(getContext(), context.getString(R.string.bigger_than_stop), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if ((measurement.getStopFrequency() - Double.valueOf(value)) < SpanCalculator.scaleMin) {
                                Toast.makeText(getContext(), context.getString(R.string.span_no_less_than_min_value, String.valueOf(SpanCalculator.scaleMin)), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            message.what = 3;
                            message.setData(data);
                            handler.sendMessage(message);
                            ParameterInputDialog.this.dismiss();
                        }
                    } else if (Double.valueOf(value) < measurement.getStartFrequency()) {
                        Toast.makeText(getContext(), context.getString(R.string.smaller_than_start), Toast.LENGTH_SHORT).show();
                    } else if (title.equals(context.getString(R.string.StopFrequency))) { // stop
                        // Stop frequency must be above 0, and maxSweepFrequency itself is allowed,
                        // unlike the exclusive limit for start. Stop minus the current start must
                        // be at least scaleMin; an accepted value is sent with what 4.
                        if (Double.valueOf(value) > UnitConverter.maxSweepFrequency || Double.valueOf(value) <= 0) {
                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ((Double.valueOf(value) - measurement.getStartFrequency()) < SpanCalculator.scaleMin) {
                            Toast.makeText(getContext(), context.getString(R.string.span_no_less_than_min_value, String.valueOf(SpanCalculator.scaleMin)), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        message.what = 4;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    } else if (title.equals(context.getString(R.string.FrequencyOffset))) {// offset
                        // Frequency offset has only an upper limit, strictly below
                        // UnitConverter.maxFrequency, so negative offsets are sent with what 5.
                        if (Double.valueOf(value) >= UnitConverter.maxFrequency) {
                            Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        message.what = 5;
                        message.setData(data);
                        handler.sendMessage(message);
                        ParameterInputDialog.this.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Created as a field initializer, so the listener exists before initViews registers it. Of its
     * callbacks, only onKey does any work.
     */
    public KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardView.OnKeyboardActionListener() {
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
            // Every key reads the current selection; when start equals end there is just a caret
            // at start.
            Editable editable = valueInput.getText();
            int start = valueInput.getSelectionStart();
            int end = valueInput.getSelectionEnd();
            // Backspace removes the selected text, or otherwise the single character before the
            // caret; a caret at 0 changes nothing.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {// 退格
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -6) { // delete
                // Forward delete removes the selected text, or otherwise the character after the
                // caret; a caret at the end changes nothing.
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else if (start < editable.length()) {
                        editable.delete(start, start + 1);
                    }
                }
            } else if (primaryCode == 57419) { // go left
                // Moving left collapses any selection to a caret one place left of its start and
                // stops at position 0.
                if (start > 0) {
                    valueInput.setSelection(start - 1);
                } else {
                    valueInput.setSelection(0);
                }
            } else if (primaryCode == 57421) { // go right
                // Moving right collapses the selection to one place past its end; at the end of
                // the text the caret stays where it is.
                if (end < valueInput.length()) {
                    valueInput.setSelection(end + 1);
                } else {
                    valueInput.setSelection(end);
                }
            } else if (primaryCode == 58000) {
                // These four codes only replace the unit text with GHz, MHz, kHz or Hz. The number
                // is left as typed, and the conversion happens when Enter is pressed.
                sizeInput.setText(context.getString(R.string.FrequencySize_GHz));
            } else if (primaryCode == 58001) {
                sizeInput.setText(context.getString(R.string.FrequencySize_MHz));
            } else if (primaryCode == 58002) {
                sizeInput.setText(context.getString(R.string.FrequencySize_KHz));
            } else if (primaryCode == 58003) {
                sizeInput.setText(context.getString(R.string.FrequencySize_Hz));
            } else if (primaryCode == 58200) { // 正负号切换
                // When the text starts with '-' and everything is selected, the text becomes just
                // "-". When it starts with '-' otherwise, the leading '-' is removed, so "-12"
                // becomes "12". Any other text gets '-' prepended, so "12" becomes "-12".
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
            } else if (primaryCode == 46) {// 小数点
                // A decimal point is inserted at the caret only if the text has none yet; unlike
                // digits, it does not replace a selection.
                if (!editable.toString().contains(".")) {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Any other key replaces the selection and then inserts the character for its
                // code. For example, code 55 inserts '7', following the ASCII code of the
                // character.
                if (start != end) {
                    editable.delete(start, end);
                }
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    };
}
