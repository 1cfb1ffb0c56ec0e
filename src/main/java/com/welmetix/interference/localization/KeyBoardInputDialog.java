/*
 * Shows a dialog with an on-screen key pad for typing one frequency value and its unit, then
 * checks the value and posts it back to the caller. onCreate builds the window and initView wires
 * up the views. The KeyboardView passes each key code to listener, which either edits the value
 * field or replaces the unit text. The Enter button checks the value and unit against the limits
 * in CommonUtil. The title picks the mode, center frequency or span, and the other parameter comes
 * from parameterBean for the range check. An accepted value reaches the caller only as a Message
 * on the handler given to the constructor.
 */
package com.welmetix.interference.localization;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;

import java.util.Locale;
import java.util.Map;

public class KeyBoardInputDialog extends Dialog {

    private static final String TAC_KEYBOARD = "Keyboard";
    /**
     * Text field the key pad edits; its selection marks where keys insert or delete.
     */
    private EditText value;
    /**
     * Unit text, replaced whole by the unit keys and read back on Enter.
     */
    private EditText size;
    private Context context;
    private Handler handler;
    /**
     * Shown as the heading, and also compared on Enter with the localized center-frequency and
     * span strings to choose which check and message to use; any other title means Enter sends
     * nothing.
     */
    private String title;
    private double paraValue;
    private String paraSize;
    /**
     * Holds the current center frequency and span with their units; Enter uses the one not being
     * edited so that the whole frequency window can be checked.
     */
    private ParameterBean parameterBean;

    public KeyBoardInputDialog(Context context, Handler handler, String title,
                               double paraValue, String paraSize, ParameterBean parameterBean) {
        super(context);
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
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.parameter_input_dialog);
        setCanceledOnTouchOutside(false);
        // Views are looked up only after the layout is set, since findViewById finds nothing
        // before that.
        initView();
    }

    /**
     * Only onKey does any work; each key code either edits value at its selection or sets the unit
     * text in size.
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
            Editable editable = value.getText();
            // With nothing selected, start equals end and both are the cursor position.
            int start = value.getSelectionStart();
            int end = value.getSelectionEnd();
            if (primaryCode == Keyboard.KEYCODE_DELETE) { // 回退键
                if (start != end) {  //多字符
                    editable.delete(start, end);
                } else if (start > 0) {    //单字符
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == -6) { //删除
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else if (start < editable.length()) {
                        editable.delete(start, start + 1);
                    }
                }
            } else if (primaryCode == 57419) { //左箭头
                // Moving left collapses any selection to one place before its start, stopping at
                // 0.
                if (start > 0) {
                    value.setSelection(start - 1);
                } else {
                    value.setSelection(0);
                }
            } else if (primaryCode == 57421) { //右箭头
                // Moving right collapses the selection to one place past its end, or leaves the
                // cursor where it is when it is already at the end of the text.
                if (end < value.length()) {
                    value.setSelection(end + 1);
                } else {
                    value.setSelection(end);
                }
            } else if (primaryCode == 58000) {
                // Unit keys never touch the value; they only replace the unit text with the chosen
                // localized string.
                size.setText(context.getString(R.string.FrequencySize_GHz));
            } else if (primaryCode == 58001) {
                size.setText(context.getString(R.string.FrequencySize_MHz));
            } else if (primaryCode == 58002) {
                size.setText(context.getString(R.string.FrequencySize_KHz));
            } else if (primaryCode == 58003) {
                size.setText(context.getString(R.string.FrequencySize_Hz));
            } else if (primaryCode == 58200) {
                // Sign key adds a leading minus when there is none and otherwise removes it; e.g.
                // 12 becomes -12 and -12 becomes 12.
                if (editable.toString().isEmpty() || editable.charAt(0) != '-') {
                    editable.insert(0, "-");
                } else {
                    //输入框全部选中时，点击时为清空
                    if (editable.toString().length() == (end - start)) {
                        editable.delete(0, editable.length());
                    } else {
                        editable.delete(0, 1);
                    }
                }
            } else if (primaryCode == 46) {
                // The decimal point is inserted at the cursor only if the text has no point yet,
                // so a second point is ignored; unlike other keys, it does not replace a
                // selection.
                if (!editable.toString().contains(".")) {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Any other key replaces the selection, or inserts at the cursor, the character
                // whose code equals the key code.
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

    /**
     * Switches the app resources to the US locale and writes a name for the resulting locale into
     * the language preferences; only the Chinese and US cases write an entry, so for any other
     * locale the stored value is left as it was.
     */
    private void initializeUsLanguage() {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(Locale.US);
        resources.updateConfiguration(config, dm);
        //记录当前语言
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.shared_preferences_language), Context.MODE_PRIVATE).edit();
        Locale locale = this.context.getResources().getConfiguration().locale;
        if (locale == Locale.CHINESE) {
            editor.putString(context.getString(R.string.locale), context.getString(R.string.chinese));
        } else if (locale == Locale.US) {
            editor.putString(context.getString(R.string.locale), context.getString(R.string.us));
        }
        editor.apply();
    }

    private void initView() {
        TextView mTitle = this.findViewById(androidx.loader.R.id.title);
        value = findViewById(R.id.value);
        size = findViewById(R.id.size);
        mTitle.setText(title);
        // The starting value is formatted by CommonUtil rather than written out as a raw double.
        value.setText(CommonUtil.stringFormat(paraValue));
        value.setCursorVisible(true);
        value.setTextIsSelectable(true);
        size.setText(paraSize);

        // The key codes that reach onKey come from this key layout, so the codes tested there must
        // match it.
        Keyboard keyboard = new Keyboard(context, R.layout.parameter_input_keyboard);
        KeyboardView keyboardView = findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(listener);
        Button cancel = findViewById(R.id.buttonCancel);
        Button enter = findViewById(R.id.buttonEnter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardInputDialog.this.dismiss();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are dropped before every check.
                String inputValue = value.getText().toString().trim();
                // 正负号输入逻辑判断
                if (inputValue.contains("-") && !inputValue.substring(0, 1).equals("-")) {
                    Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                }
                // An empty value only shows a prompt and leaves the dialog open.
                if (inputValue.equals("")) {
                    Toast.makeText(getContext(), context.getText(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                } else {
                    String inputSize = size.getText().toString().trim();
                    // From here on, the map's value and size entries, not the raw text, are
                    // converted to hertz, checked and sent in the bundle.
                    Map<String, String> frequencyNumber = CommonUtil.checkFrequencyNumber(KeyBoardInputDialog.this.getContext(), inputValue, inputSize);
                    String hzValue = CommonUtil.changeFrequencyToHZ(KeyBoardInputDialog.this.context, Double.valueOf(frequencyNumber.get("value")), frequencyNumber.get("size"));

                    // 保存输入值
                    Bundle bundle = new Bundle();
                    bundle.putString("value", frequencyNumber.get("value"));
                    bundle.putString("size", frequencyNumber.get("size"));
                    Message msg = new Message();
                    // Center mode: the new center must be below FREQUENCY_MAX, and center ± span/2
                    // must stay within FREQUENCY_MIN..FREQUENCY_MAX; e.g. a span of 20 MHz with a
                    // center of 100 MHz gives 90 MHz to 110 MHz, and both ends must fall inside
                    // the limits.
                    if (KeyBoardInputDialog.this.title.equals(KeyBoardInputDialog.this.context.getString(R.string.CenterFrequency))) {
                        double span = CommonUtil.MyFrequencyToHZ(parameterBean.getSpan(), parameterBean.getCurrent_spanSize());
                        if (Double.valueOf(hzValue) >= CommonUtil.FREQUENCY_MAX) {
                            Toast.makeText(KeyBoardInputDialog.this.getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        } else if (Double.valueOf(hzValue) - span / 2 < CommonUtil.FREQUENCY_MIN || Double.valueOf(hzValue) + span / 2 > CommonUtil.FREQUENCY_MAX) {
                            Toast.makeText(KeyBoardInputDialog.this.getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        } else {
                            msg.what = MessageWhat.WHAT_CENTER;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            KeyBoardInputDialog.this.dismiss();
                        }
                    } else if (KeyBoardInputDialog.this.title.equals(KeyBoardInputDialog.this.context.getString(R.string.span))) {
                        double center = CommonUtil.MyFrequencyToHZ(parameterBean.getCenterFrequency(), parameterBean.getCurrent_centerSize());
                        if (Double.valueOf(hzValue) > CommonUtil.SPAN_MAX) {
                            Toast.makeText(KeyBoardInputDialog.this.getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        } else if ((center - Double.valueOf(hzValue) / 2) < CommonUtil.FREQUENCY_MIN || (center + Double.valueOf(hzValue) / 2 > CommonUtil.FREQUENCY_MAX)) {
                            Toast.makeText(KeyBoardInputDialog.this.getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        } else {
                            msg.what = MessageWhat.WHAT_SPAN;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            KeyBoardInputDialog.this.dismiss();
                        }
                    }
                }
            }
        });
    }
}
