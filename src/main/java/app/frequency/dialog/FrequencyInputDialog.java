/*
 * A dialog for typing a frequency value and its unit on an in-dialog keyboard and passing them to
 * a Handler. onCreate sets an untitled layout and calls initViews, which fills the title, value
 * and unit fields and routes keyboard presses to keyListener. Keys either edit the value field at
 * its selection or replace the unit text. Enter validates the value, converts it with the unit to
 * hertz for a range check, and sends the value and unit strings in a Message carrying the what
 * given at construction. Cancel dismisses without sending anything.
 */
package app.frequency.dialog;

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

import com.cysarex.edu.instrument.licence_control.StringUtils;
import app.instrument.util.DecimalUtils;
import app.instrument.util.UiUtils;
import app.scale.SpanCalculator;

public class FrequencyInputDialog extends Dialog {
    public String title;/*Title*/
    public String sizeText;/*Unit Size*/
    public Handler handler;/*Receives the entered value and unit*/
    public EditText valueEdit;
    public EditText sizeEdit;
    public Context context;
    public int messageWhat;


    /**
     * Filled from the constructor's beginText argument and shown in the value field once initViews
     * runs.
     */
    public double initialValue;/*Initial value shown in the field*/

    /**
     * Only stores the arguments; the views exist after onCreate, so initViews cannot run before
     * it.
     */
    public FrequencyInputDialog(Context context, Handler handler, int messageWhat, String title, double beginText, String sizeText) {

        super(context);
        this.context = context;
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.title = title;
        this.initialValue = beginText;
        this.sizeText = sizeText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frequency_input_dialog);
        // Touching outside the window does not close the dialog, so Cancel or Enter is the usual
        // way out.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    public final void initViews() {
        TextView titleView = (TextView) findViewById(R.id.freqTitle);
        valueEdit = (EditText) findViewById(R.id.freqValue);
        // The system soft keyboard stays hidden on focus, so the KeyboardView below is the only
        // input for this field.
        valueEdit.setShowSoftInputOnFocus(false);
        sizeEdit = (EditText) findViewById(R.id.freqSize);

        titleView.setText(title);
        valueEdit.setText(DecimalUtils.formatWithPattern(initialValue, "0.###"));
        valueEdit.setCursorVisible(true);
        valueEdit.setTextIsSelectable(true);
        valueEdit.setSelectAllOnFocus(true);
        // The cursor starts after the last character, so typed digits append instead of landing
        // before the initial value.
        valueEdit.setSelection(valueEdit.getText().length());
        sizeEdit.setText(sizeText);

        Keyboard keyboard = new Keyboard(context, R.layout.parameter_input_keyboard);
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.freq_keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);

        Button cancelButton = (Button) findViewById(R.id.freqCancel);
        Button enterButton = (Button) findViewById(R.id.freqEnter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrequencyInputDialog.this.dismiss();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = valueEdit.getText().toString().trim();
                String unit = sizeEdit.getText().toString().trim();
                // take value
                if (value.equals("")) {
                    UiUtils.showToast(context, context.getString(R.string.toast_please_set_the_value));
                    return;
                }
                if (!StringUtils.isNumeric(value)) {
                    UiUtils.showToast(context, context.getString(R.string.out_of_bound));
                    return;
                }
                // Any minus sign is rejected here, whatever the sign toggle key put into the
                // field, so this path never sends a value containing one.
                if (value.contains("-")) {
                    UiUtils.showToast(context, context.getString(R.string.out_of_bound));
                    return;
                }
                double valueTemp = UiUtils.toHertz(value, unit);
                // The lower limit is half of SpanCalculator.scaleMin, while the upper limit is
                // scaleMax itself; both compare the hertz value from toHertz.
                if (valueTemp > SpanCalculator.scaleMax || valueTemp < SpanCalculator.scaleMin / 2) {
                    UiUtils.showToast(context, context.getString(R.string.out_of_bound));
                    return;
                }

                Bundle mBundle = new Bundle();

                // The strings are sent as typed, not as the converted hertz value, so the receiver
                // gets the number and its unit separately under these two keys.
                mBundle.putString("value", value);
                mBundle.putString("unit", unit);
                Message mMessage = new Message();
                mMessage.what = messageWhat;
                mMessage.setData(mBundle);
                handler.sendMessage(mMessage);

                // The dialog closes only after the message has been queued.
                FrequencyInputDialog.this.dismiss();
            }
        });
    }

    /**
     * Only onKey does anything; every other callback is empty.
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
            Editable editable = valueEdit.getText();
            // start and end are the selection bounds and are equal when there is only a cursor.
            int start = valueEdit.getSelectionStart();
            int end = valueEdit.getSelectionEnd();
            // Backspace removes the selection if there is one, otherwise the character before the
            // cursor; at position 0 nothing changes.
            if (primaryCode == Keyboard.KEYCODE_DELETE) // Handle the delete key.
            {
                // The following code will delete the specified content instead of directly emptying it.
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -6) { /*Forward delete key*/
                // Removes the selection if there is one, otherwise the character after the cursor;
                // at the end of the text nothing changes.
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else if (start < editable.length()) {
                        editable.delete(start, start + 1);
                    }
                }
            } else if (primaryCode == 57419) {  /*Left arrow button click event*/
                // Both arrow keys collapse a selection to a cursor. Left goes one before the
                // selection start, right one after its end, and each stays within the text.
                if (start > 0) {
                    valueEdit.setSelection(start - 1);
                } else {
                    valueEdit.setSelection(0);
                }
            } else if (primaryCode == 57421) { /*Right arrow button click event*/
                if (end < valueEdit.length()) {
                    valueEdit.setSelection(end + 1);
                } else {
                    valueEdit.setSelection(end);
                }
            } else if (primaryCode == 58000) {
                // These four codes replace the unit field with one of the four unit string
                // resources and leave the value untouched.
                sizeEdit.setText(context.getString(R.string.FrequencySize_GHz));
            } else if (primaryCode == 58001) {
                sizeEdit.setText(context.getString(R.string.FrequencySize_MHz));
            } else if (primaryCode == 58002) {
                sizeEdit.setText(context.getString(R.string.FrequencySize_KHz));
            } else if (primaryCode == 58003) {
                sizeEdit.setText(context.getString(R.string.FrequencySize_Hz));
            } else if (primaryCode == 58200) {// Toggle minus sign
                // With a leading minus, a fully selected text is cleared to just "-", and
                // otherwise only the minus is removed; without one, a minus is put in front. So
                // "-12" fully selected becomes "-", "-12" with the cursor alone becomes "12", and
                // "12" becomes "-12".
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
            } else if (primaryCode == '.') {//'.'
                // A decimal point is inserted only if the text has none yet, and unlike digits it
                // does not replace a selection, so "1.5" ignores a second '.'.
                if (!editable.toString().contains(".")) {

                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else {
                // Other codes are inserted as their character after clearing any selection.
                // Because deletion begins at start, the character lands where the selection was:
                // "500" with "00" selected plus '7' gives "57".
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
