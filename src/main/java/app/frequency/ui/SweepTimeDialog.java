/*
 * Collects a time or bandwidth value from a custom on-screen keypad and posts it, with its unit,
 * to the caller's Handler. The type string passed in selects both the validation and the message
 * code: marker time, relative marker time, TimeLength, or any other type. onCreate builds the
 * window and calls setupViews, which attaches the keypad listener and wires the buttons, while
 * unit keys on the keypad write the unit field. Each entered value is converted by
 * UnitConverter.normalizeTime and divideTime before its range check, and the dialog dismisses
 * itself after sending.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import app.db.MarkerPoint;
import app.instrument.util.UnitConverter;
import com.cysarex.edu.instrument.licence_control.StringUtils;

import java.util.Map;

public class SweepTimeDialog  extends Dialog  {
    public Context context;
    public Handler handler;
    public String type;
    public double initialValue;
    public String unit;

    /**
     * valueView and sizeView are assigned only in setupViews, so keyListener and the button
     * handlers work only after onCreate has run.
     */
    public EditText valueView;
    public EditText sizeView;

    /**
     * No views are built here; they exist only once onCreate runs, when the dialog is first shown.
     */
    public SweepTimeDialog(Context context, Handler handler, String type, double initialValue, String unit) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.type = type;
        this.initialValue = initialValue;
        this.unit = unit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because Android throws
        // otherwise, so this order must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweeptime_input_dialog);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        // 设置边距
        View decor = window.getDecorView();
        // Clearing the decor view padding lets the inflated layout reach the window edges instead
        // of sitting inside the default inset.
        decor.setPadding(0, 0, 0, 0);
        setupViews();
    }

    public final void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.sweepTimeTitle);
        valueView = (EditText) findViewById(R.id.sweepTimeValue);
        sizeView = (EditText) findViewById(R.id.sweepTimeSize);

        titleView.setText(type);
        valueView.setText(UnitConverter.formatDecimal(initialValue, "0.###"));
        valueView.setCursorVisible(true);
        valueView.setTextIsSelectable(true);
        // With select-all on focus, the first keypad key replaces the whole initial value, because
        // onKey deletes any selection before it inserts.
        valueView.setSelectAllOnFocus(true);
        valueView.setSelection(valueView.getText().length());

        sizeView.setText(unit);

        final Keyboard k = new Keyboard(context, R.layout.sweeptime_input_keyboard);
        final KeyboardView kv = (KeyboardView) findViewById(R.id.sweep_time_view);
        kv.setKeyboard(k);
        kv.setEnabled(true);
        kv.setPreviewEnabled(true);

        kv.setOnKeyboardActionListener(keyListener);

        // Cancel, Auto & Enter
        Button cancelDefaultButton = (Button) findViewById(R.id.sweepTimeButtonCancel);
        Button autoDefaultButton  = (Button) findViewById(R.id.sweepTimeButtonAuto);
        Button enterDefaultButton = (Button) findViewById(R.id.sweepTimeButtonEnter);
        // For the two marker-time types, the Auto button is hidden and takes no space in the
        // layout.
        if (type.equals(context.getString(R.string.marker_time)) || type.equals(context.getString(R.string.marker_relative_time))) {
            autoDefaultButton.setVisibility(View.GONE);
        }

        cancelDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        autoDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto sends no value, only an "auto" entry in the bundle; TimeLength uses message
                // code 121, and every other type with a visible Auto button uses 9.
                if(type.equals(context.getString(R.string.TimeLength))){
                        Log.d("20181113","onClick: ");
                        Bundle bundle = new Bundle();
                        bundle.putString("auto", "auto");

                        Message msg = new Message();
                        msg.what = 121;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    dismiss();

                }else {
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

        enterDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = valueView.getText().toString().trim();

                // Empty input is reported with the same out-of-bound toast as range errors and
                // leaves the dialog open.
                if (value.equals("")) {
                    Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                } else if (type.equals(context.getString(R.string.marker_time))) {
                    // normalizeTime returns a map with "value" and "size" entries, and divideTime
                    // turns that pair into the number string that is compared below.
                    Map<String, String> map = UnitConverter.normalizeTime(value, sizeView.getText().toString().trim());
                    String time = UnitConverter.divideTime(map.get("value"), map.get("size"));
                    // A time is accepted only between 0.001 and the activity's total time, both
                    // inclusive; a failure shows a toast and keeps the dialog open.
                    if (Double.valueOf(time) > MainActivity.getInstance().getTotalTime()) {
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(time) < 0.001){
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("value", time);
                        bundle.putString("size", map.get("size"));

                        Message msg = new Message();
                        msg.what = 1;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        dismiss();
                    }
                } else if (type.equals(context.getString(R.string.marker_relative_time))) {
                    Map<String, String> map = UnitConverter.normalizeTime(value, sizeView.getText().toString().trim());
                    String time = UnitConverter.divideTime(map.get("value"), map.get("size"));
                    // The entered time is an offset from the first marker, so the check adds that
                    // marker's delta: an offset of -0.2 with a delta of 0.5 checks 0.3. Only the
                    // offset is sent, not the sum. getMarkers() must hold at least one marker.
                    double memaryTime = ((MarkerPoint) MainActivity.getInstance().getMarkers().get(0)).getDelta() + Double.parseDouble(time);
                    if (memaryTime > MainActivity.getInstance().getTotalTime() ) {
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    } else if (memaryTime < 0.001){
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("value", time);
                        bundle.putString("size", map.get("size"));

                        Message msg = new Message();
                        msg.what = 3;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        dismiss();
                    }
                } else if (type.equals(context.getString(R.string.TimeLength))) {
                    Map<String, String> map = UnitConverter.normalizeTime(value, sizeView.getText().toString().trim());
                    String bandwidth = UnitConverter.divideTime(map.get("value"), map.get("size"));
                    if (Double.valueOf(bandwidth) > UnitConverter.bandWidth) {
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(bandwidth) < 0.001){
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("value", bandwidth);
                        bundle.putString("size", map.get("size"));

                        Message msg = new Message();
                        msg.what = 120;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        dismiss();
                    }
                }else {
                    String sizevalue = sizeView.getText().toString().trim();
                    // Only this branch checks the raw text with StringUtils.isNumeric before
                    // converting it.
                    if (!StringUtils.isNumeric(value)){
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // This branch applies the same conversion and bounds as TimeLength, is reached
                    // for every other type, and sends with code 8.
                    Map<String, String> map = UnitConverter.normalizeTime(value, sizevalue);
                    String BandWidth = UnitConverter.divideTime(map.get("value"), map.get("size"));
                    if (Double.valueOf(BandWidth) > UnitConverter.bandWidth) {
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(BandWidth) < 0.001){
                        Toast.makeText(getContext(), context.getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("value", BandWidth);
                        bundle.putString("size", map.get("size"));

                        Message msg = new Message();
                        msg.what = 8;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        dismiss();

                    }
                }
            }
        });
    }

    /**
     * Keypad handler for the value field, in which only onKey does anything. Each key acts at the
     * current selection of valueView, and a non-empty selection is removed before text is
     * inserted.
     */
    public KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onKey(int primaryCode, int[] ai) {
            Editable editable = valueView.getText();
            int start = valueView.getSelectionStart();
            int end = valueView.getSelectionEnd();
            // Backspace removes the selection if there is one, otherwise the character before the
            // cursor, so "12|3" becomes "1|3"; at position 0 nothing happens.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {//回退（向前删除）
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                }
            } else if (primaryCode == -6) {//向后删除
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
            } else if (primaryCode == 58000) {
                sizeView.setText(R.string.s);
            } else if (primaryCode == 58001) {
                sizeView.setText(R.string.ms);
            } else if (primaryCode == 58002) {
                sizeView.setText(R.string.μs);
            } else if (primaryCode == 58003) {
                sizeView.setText(R.string.ns);
            } else if (primaryCode == 58200) { // sign toggle, relative marker time only
                Log.i("Keyboard", "primaryCode " + primaryCode + " was chosen");
                // Outside relative marker time this key does nothing.
                if (!(type.equals(context.getString(R.string.marker_relative_time)) )) {
                    return;
                } else {
                    if (valueView.getText().toString().equals("")) {
                        return;
                    }
                    String text = valueView.getText().toString();
                    double negatedValue;
                    try {
                        // Parsing before negating leaves text such as "." unchanged. The result is
                        // the double's string form, so "5" becomes "-5.0" and a second press gives
                        // "5.0"; the cursor then moves to the end.
                        negatedValue = (Double.parseDouble(text) * (-1));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    String negatedText = negatedValue + "";
                    valueView.setText(negatedText);
                    valueView.setSelection(negatedText.length());
                }
            } else if (primaryCode == 46) {
                if (start != end) {
                    editable.delete(start, end);
                }
                if (!editable.toString().contains(".")) {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Any other code is inserted as the character with that code, replacing the
                // selection.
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

}
