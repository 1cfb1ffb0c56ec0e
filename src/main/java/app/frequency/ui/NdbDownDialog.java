/*
 * Shows a dialog with its own on-screen keypad for entering one decimal number, starting from the
 * value given to the constructor. onCreate sets the layout and then calls setupViews, which binds
 * the title, the edit field and the keypad and wires the buttons; setupViews must follow
 * setContentView, since every lookup reads the inflated layout. Keypad presses edit the field's
 * text at its selection through keyboardListener. Enter checks the trimmed text and, when it
 * passes, sends it to the caller's Handler as the "value" string in a Message's Bundle and closes
 * the dialog; Cancel closes without sending.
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

import app.instrument.util.UiUtils;
import com.cysarex.edu.instrument.licence_control.StringUtils;
import com.cysarex.edu.instrument.activity.R;

public class NdbDownDialog extends Dialog {

    public Context context;
    /**
     * Shown in the field through String.valueOf of the double, so 3 appears as "3.0".
     */
    public double initialValue;
    /**
     * Receives the Message carrying an accepted entry.
     */
    public Handler handler;
    /**
     * Assigned in setupViews, so it is null until onCreate has run; the keypad listener reads it
     * through getEditText.
     */
    public EditText input;

    public NdbDownDialog(Context context, Handler handler, double initialValue) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.initialValue = initialValue;
    }

    public final void setupViews() {
        TextView title = (TextView) this.findViewById(R.id.n_db_down_title);
        input = this.findViewById(R.id.value);
        title.setText(context.getString(R.string.n_db_down));
        input.setText(String.valueOf(this.initialValue));
        input.setCursorVisible(true);
        input.setTextIsSelectable(true);
        // The keypad is built from the keyboard XML resource and reports each key to
        // keyboardListener instead of typing into the field directly.
        Keyboard keyboard = new Keyboard(context, R.layout.n_db_keyboard);
        KeyboardView keyboardView = findViewById(R.id.n_db_down_keyboard);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyboardListener);

        Button cancel = (Button) this.findViewById(R.id.n_db_down_button_cancel);
        Button enter = (Button) this.findViewById(R.id.n_db_down_button_enter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first that fails shows a toast and keeps the
                // dialog open.
                String valueStr = input.getText().toString().trim();
                // Counts characters after the first dot; with no dot indexOf gives -1, so the
                // whole length counts. For example, "12.345" gives 6-2-1=3 and passes, while an
                // 11-digit integer gives 11 and is rejected. Empty text gives 0 and falls through
                // to the next check.
                if ((valueStr.length() - valueStr.indexOf(".") - 1) > 10) {
                    Toast.makeText(getContext(), getContextOf(NdbDownDialog.this).getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                } else if (("").equals(valueStr)) {
                    Toast.makeText(getContext(), getContextOf(NdbDownDialog.this).getString(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isNumeric(valueStr)) {
                    UiUtils.showToast(getContextOf(NdbDownDialog.this), getContextOf(NdbDownDialog.this).getString(R.string.out_of_bound));

                } else if (Double.valueOf(valueStr) <= (double) 200) {
                    // The value travels as the trimmed string, not as the parsed double.
                    Bundle bundle = new Bundle();
                    bundle.putString("value", valueStr);
                    Message message = new Message();
                    message.setData(bundle);
                    getHandler(NdbDownDialog.this).sendMessage(message);
                    dismiss();
                } else {
                    Toast.makeText(getContext(), getContextOf(NdbDownDialog.this).getString(R.string.out_of_bound), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles each key press by editing the field's Editable at its current selection; selection
     * start and end are read fresh on every press.
     */
    public KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = getEditText(NdbDownDialog.this).getText();
            int start = getEditText(NdbDownDialog.this).getSelectionStart();
            int end = getEditText(NdbDownDialog.this).getSelectionEnd();
            // Backspace removes a selected range, or else the one character before the cursor; at
            // position 0 or on empty text nothing changes.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                }
            } else if (primaryCode == -6) {
                if (editable != null && editable.length() > 0) {
                    if (start != end) {
                        editable.delete(start, end);
                    } else {
                        if (start < editable.length()) {
                            editable.delete(start, start + 1);
                        }
                    }
                }
            } else if (primaryCode == 57419) {
                if (start > 0) {
                    getEditText(NdbDownDialog.this).setSelection(start - 1);
                } else {
                    getEditText(NdbDownDialog.this).setSelection(0);
                }
            } else if (primaryCode == 57421) {
                if (end < getEditText(NdbDownDialog.this).length()) {
                    getEditText(NdbDownDialog.this).setSelection(end + 1);
                } else {
                    getEditText(NdbDownDialog.this).setSelection(end);
                }
            } else if (primaryCode == 46) {
                if (!editable.toString().contains(".")) {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            } else if (primaryCode == 58200) {
                Log.d("NDbDialog", "pass");
            } else {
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
     * These static accessors let the anonymous listeners reach the dialog's fields through
     * NdbDownDialog.this.
     */
    public static Handler getHandler(NdbDownDialog dialog) {
        return dialog.handler;
    }

    public static EditText getEditText(NdbDownDialog dialog) {
        return dialog.input;
    }

    public static Context getContextOf(NdbDownDialog dialog) {
        return dialog.context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_n_db_down);
        // Taps outside the dialog do not close it, so it closes through its buttons or the back
        // key rather than a stray touch.
        setCanceledOnTouchOutside(false);
        /**
         * 获取Dialog窗口
         */
        Window dialogWindow = getWindow();
        /**
         * 去除默认边距
         */
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Runs last because its lookups need the content view set above.
        setupViews();
    }
}
