/*
 * Collects a symbol rate from a custom keypad, checks it against a range scaled by the chosen
 * unit, and posts the text and unit to the caller's Handler. keyListener edits valueView and
 * writes unitView. It is a field created with the object, but the views it uses are assigned only
 * in setupViews, which onCreate calls when the dialog is first shown. Enter parses, validates,
 * sends message code 98 and dismisses; Cancel only dismisses.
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

import app.device2.DeviceConfig;
import app.device2.DeviceType;
import app.instrument.util.DecimalUtils;
import app.instrument.util.UiUtils;

public class SymbolRateDialog  extends Dialog  {

    public Context context;
    public Handler handler;
    public String title;
    public double initialValue;
    public String unit;

    public EditText valueView;
    public EditText unitView;

    /**
     * Every key acts at the current selection of valueView, and onKey is the only callback with
     * any behaviour.
     */
    public KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = valueView.getText();
            int start = valueView.getSelectionStart();
            int end = valueView.getSelectionEnd();
            // Backspace deletes the selection, or else the character before the cursor, so "12|3"
            // becomes "1|3"; at position 0 nothing happens.
            if (primaryCode == Keyboard.KEYCODE_DELETE) { // 回退（向前删除）
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                }
            } else if (primaryCode == -6) { // 向后删除
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start < editable.length()) {
                            editable.delete(start, start + 1);
                        }
                    }
                }
            } else if (primaryCode == 57419) { // cursor left
                if (start > 0) {
                    valueView.setSelection(start - 1);
                } else {
                    valueView.setSelection(0);
                }
            } else if (primaryCode == 57421) { // cursor right
                if (end < valueView.length()) {
                    valueView.setSelection(end + 1);
                } else {
                    valueView.setSelection(end);
                }
            } else if (primaryCode == 58001) {
                unitView.setText(context.getString(R.string.symbol_msyms));
            } else if (primaryCode == 58002) {
                unitView.setText(context.getString(R.string.symbol_ksyms));
            } else if (primaryCode == 58003) {
                unitView.setText(context.getString(R.string.symbol_syms));
            } else if (primaryCode == 58200) { // sign key has no effect here
                return;
            } else if (primaryCode == 46) {
                if (!editable.toString().contains(".")) {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Other codes replace the selection with the character of that code.
                if (start != end) {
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

    public SymbolRateDialog(Context context, Handler handler, String title, double initialValue, String unit) {
        // Views are built in onCreate, not here.
        super(context);
        this.context = context;
        this.handler = handler;
        this.title = title;
        this.initialValue = initialValue;
        this.unit = unit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This call must come before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.symbolrate_input_dialog);
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    public final void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.symbol_rate_title);
        valueView = (EditText) findViewById(R.id.symbol_rate_value);
        // Stops the system soft keyboard from opening on focus, so input comes from the dialog's
        // KeyboardView.
        valueView.setShowSoftInputOnFocus(false);
        unitView = (EditText) findViewById(R.id.symbol_rate_unit);

        titleView.setText(title);
        valueView.setText(DecimalUtils.formatWithPattern(initialValue, "0.###"));
        valueView.setCursorVisible(true);
        valueView.setTextIsSelectable(true);
        // With select-all on focus, the first digit key replaces the initial value, since onKey
        // removes a selection before inserting.
        valueView.setSelectAllOnFocus(true);
        valueView.setSelection(valueView.getText().length());

        unitView.setText(unit);

        final Keyboard keyboard = new Keyboard(context, R.layout.symbolrate_input_keyboard);
        final KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);

        keyboardView.setOnKeyboardActionListener(keyListener);

        // Cancel & Enter Default
        Button cancelDefaultButton = (Button) findViewById(R.id.cancel_btn);
        Button enterDefaultButton = (Button) findViewById(R.id.ok_btn);

        cancelDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        enterDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is refused with a toast and the dialog stays open; non-numeric text
                // such as a lone "." is caught by the parse below.
                if (valueView.getText().toString().equals("")){
                    UiUtils.showToast(context,context.getString(R.string.toast_please_set_the_value));
                    return;
                }

                double value;
                try {
                    value = Double.valueOf(valueView.getText().toString());
                } catch (NumberFormatException e) {
                    UiUtils.showToast(context,context.getString(R.string.toast_please_set_the_value));
                    return;
                }
                String unit = unitView.getText().toString();
                double multip;
                // The multiplier follows the unit text; an unrecognised unit counts like the first
                // one, with factor 1.
                if(unit.equals(context.getString(R.string.symbol_msyms))){
                    multip = 1;
                }else if(unit.equals(context.getString(R.string.symbol_ksyms))){
                    multip = 1000;
                }else if(unit.equals(context.getString(R.string.symbol_syms))){
                    multip = 1000*1000;
                }else {
                    multip = 1;
                }
                // The allowed range is 0.022 to 5 times the multiplier, or up to 20 times on
                // DEVICE_18G; with symbol_ksyms (factor 1000) that is about 22 to 5000, or 20000.
                double minValue = 0.022*multip;
                int upLimit = 5;
                if (DeviceConfig.deviceType == DeviceType.DEVICE_18G)
                    upLimit = 20;
                double maxValue = upLimit*multip;

                // Out-of-range values show the limits and the unit in a toast and keep the dialog
                // open; both bounds are inclusive.
                if (value < minValue || value > maxValue){
                    UiUtils.showToast(context,context.getString(R.string.toast_set_value2,""+minValue,unit,""+maxValue));
                    return;
                }

                // The bundle carries the trimmed text and unit as typed, not the parsed or scaled
                // number.
                String trimmedValue = valueView.getText().toString().trim();
                String trimmedUnit = unitView.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("value", trimmedValue);
                bundle.putString("unit", trimmedUnit);

                Message msg = new Message();
                msg.what = 98;
                msg.setData(bundle);
                handler.sendMessage(msg);
                dismiss();
            }
        });
    }

}
