/*
 * Frequency entry dialog with its own on-screen keyboard, holding a number field and a unit field
 * that are both filled from the constructor. The key listener edits the number at its selection,
 * replaces the unit text from four unit keys and toggles a leading minus. Enter requires the
 * number to be non-empty, numeric and free of '-'. It then converts the number with the unit
 * through Utility.getHz and accepts the result only between half of DataUtil.spanMin and
 * DataUtil.spanMax. An accepted value is posted as message 90 carrying the number and unit text,
 * and the dialog closes.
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

import androidx.annotation.NonNull;

import cn.net.calnolor.customdigitaldemodulation.util.CommonUtil;
import cn.net.calnolor.customdigitaldemodulation.util.Utility;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.enum_type.DataUtil;
import com.cysarex.edu.instrument.licence_control.StringUtils;

public class DigitalFreqDialog extends Dialog {
    private final static String TAG_KEYBOARD = "Keyboard";
    private Context context;
    private Handler handler;
    private String title;
    /**
     * Shown through CommonUtil.dataFormat with the pattern "0.###".
     */
    private double paraValue;
    private String paraSize;
    private EditText value;
    /**
     * Holds the unit as display text. Enter passes it to Utility.getHz and forwards it unchanged
     * in the message.
     */
    private EditText size;
    public DigitalFreqDialog(@NonNull Context context, Handler handler, String title, double paraValue, String paraSize) {
        super(context);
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
        setContentView(R.layout.frequency_input_dialog);
        // Taps outside do not close the dialog; only the buttons or the back key end it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        TextView dialogTitle = findViewById(R.id.freqTitle);
        value = findViewById(R.id.freqValue);
        size = findViewById(R.id.freqSize);
        dialogTitle.setText(title);
        value.setText(CommonUtil.dataFormat(paraValue,"0.###"));
        value.setCursorVisible(true);
        value.setTextIsSelectable(true);
        value.setSelectAllOnFocus(true);
        //光标后置 避免选中无法清除
        value.setSelection(value.getText().length());
        size.setText(paraSize);

        // This keyboard resource supplies the editing keys, the sign key 58200 and the unit keys
        // 58000 to 58003 that onKey handles.
        Keyboard keyboard = new Keyboard(context, R.layout.parameter_input_keyboard);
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
                // Both fields are trimmed. The unit text is not checked here, apart from what
                // Utility.getHz does with it.
                String valueString = value.getText().toString().trim();
                String sizeString = size.getText().toString().trim();
                if (valueString.equals("")){
                    Utility.ts(context,context.getString(R.string.toast_please_set_the_value));
                    return;
                }else {
                    if (!StringUtils.isNumeric(valueString)) {
                        Utility.ts(context,context.getString(R.string.out_of_bound));
                        return;
                    }else {
                        // Any '-' anywhere is refused, so only non-negative numbers reach the
                        // range check and the Handler.
                        if (valueString.contains("-")){
                            Utility.ts(context,context.getString(R.string.out_of_bound));
                            return;
                        }else {

                            double num = Utility.getHz(valueString,sizeString);
                            // Both limits are inclusive. The lower limit is half of
                            // DataUtil.spanMin and the upper is DataUtil.spanMax, both compared
                            // with the getHz result.
                            if (num>DataUtil.spanMax||num<(DataUtil.spanMin/2.0)){
                                Utility.ts(context,context.getString(R.string.out_of_bound));
                                return;
                            }else {
                                // The bundle carries the typed number and unit text rather than
                                // the converted value, so the receiver works from the same pair.
                                Bundle data = new Bundle();
                                data.putString("value",valueString);
                                data.putString("unit",sizeString);
                                Message message = new Message();
                                message.what = 90;
                                message.setData(data);
                                handler.sendMessage(message);
                                dismiss();
                            }

                        }
                    }
                }
            }
        });

    }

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
                    // A selection is removed whole. Otherwise the character before the caret is
                    // removed, and nothing happens at position 0.
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                            if (start > 0) {
                                editable.delete(start-1,start);
                            }
                        }
                }
            } else if (primaryCode == -6) {//清除
                // Code -6 removes the selection, or the character after the caret.
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                            if (start < editable.length()) {
                                editable.delete(start,start+1);
                            }
                        }
                }
            } else if (primaryCode == 57419) {//左移
                // Moves the caret one place left and collapses any selection, stopping at 0.
                if (start > 0) {
                    value.setSelection(start - 1);
                } else {
                    value.setSelection(0);
                }
            } else if (primaryCode == 57421) {//右移
                // Moves the caret one place past the selection end, stopping at the text length.
                if (end < value.length()){
                    value.setSelection(end + 1);
                }else {
                    value.setSelection(end);
                }
            }else if(primaryCode == 58000){
                size.setText(context.getString(R.string.FrequencySize_GHz));
            }else if(primaryCode == 58001){
                size.setText(context.getString(R.string.FrequencySize_MHz));
            }else if(primaryCode == 58002){
                size.setText(context.getString(R.string.FrequencySize_KHz));
            }else if(primaryCode == 58003){
                size.setText(context.getString(R.string.FrequencySize_Hz));
            } else if(primaryCode==58200){
                // A leading '-' is removed, otherwise one is prepended. If the whole text is
                // selected and starts with '-', only "-" remains.
                if (!editable.toString().isEmpty()&&editable.charAt(0)=='-'){
                    if (editable.toString().length()==(end-start)){
                        editable.delete(0,editable.length());
                        editable.insert(0,"-");
                    }else {
                        editable.delete(0,1);
                    }
                } else {
                    editable.insert(0,"-");
                }
                if (title.equals(context.getString(R.string.marker_relative_frequency))){

                }else {
                    return;
                }
            } else if(primaryCode==(int)'.'){
                // At most one decimal point is allowed. It is inserted at the caret without
                // replacing a selection.
                if (!editable.toString().contains(".")){
                    editable.insert(start,Character.toString((char) primaryCode));
                }
            }
            else {//insert character
                // Any other code replaces the selection with its character. For example, a caret
                // after "12" plus code '5' gives "125".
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
