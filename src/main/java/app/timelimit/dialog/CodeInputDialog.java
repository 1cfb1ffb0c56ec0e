/*
 * Modal dialog that collects a six-character code in six separate boxes and, when the joined code
 * equals the one TotpGenerator produces, replaces itself with TrialExtendDialog. On creation it
 * reads the stored expiry through the shared TimeLimitManager's TrialStore and shows it in the
 * status line, then focuses the first box and opens the keyboard. The TimeLimitManager must
 * already hold a context and account id, since getStorage builds the store from them.
 */
package app.timelimit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.WidgetIds;
import app.security.TimeFormatter;
import app.security.TotpGenerator;
import app.timelimit.TimeLimitManager;
import app.timelimit.storage.TrialStore;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class CodeInputDialog extends Dialog {
    /**
     * One box per code position; the confirm handler joins them in this order, first to sixth.
     */
    public EditText firstInput;
    public EditText secondInput;
    public EditText thirdInput;
    public EditText fourthInput;
    public EditText fifthInput;
    public EditText sixthInput;
    public TextView remainingText;

    public CodeInputDialog(Context context) {
        super(context, StyleIds.dialogTheme);
    }

    /**
     * Any positive value is formatted by TimeFormatter into the remainingFormat string in the
     * active color; zero, which TrialStore.readExpiry returns when there is no usable record, or
     * any negative value shows the expired text in the expired color.
     */
    public final void showRemaining(final long expiry) {
        if (expiry > 0) {
            String msg = TimeFormatter.format(expiry);
            remainingText.setText(getContext().getString(StringIds.remainingFormat, msg));
            remainingText.setTextColor(getContext().getResources().getColor(ColorIds.activeColor));
        } else {
            remainingText.setText(StringIds.expiredText);
            remainingText.setTextColor(getContext().getResources().getColor(ColorIds.expiredColor));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.codeDialogLayout);

        // Touches outside the window leave the dialog open.
        setCanceledOnTouchOutside(false);

        firstInput = findViewById(WidgetIds.codeInput1);
        secondInput = findViewById(WidgetIds.codeInput2);
        thirdInput = findViewById(WidgetIds.codeInput3);
        fourthInput = findViewById(WidgetIds.codeInput4);
        fifthInput = findViewById(WidgetIds.codeInput5);
        sixthInput = findViewById(WidgetIds.codeInput6);
        firstInput.setText("");

        remainingText = findViewById(WidgetIds.remainingText);
        TrialStore storage = TimeLimitManager.getInstance().getStorage();
        long expiry = storage.readExpiry();
        showRemaining(expiry);

        // Focus and the soft keyboard are deferred through the view's message queue so they run
        // after onCreate returns; flag 1 is InputMethodManager.SHOW_IMPLICIT.
        firstInput.post(new Runnable() {
            @Override
            public void run() {
                firstInput.setFocusable(true);
                firstInput.setFocusableInTouchMode(true);
                firstInput.requestFocus();
                //打开软键盘
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(firstInput, 1);
            }
        });

        Button createButton = findViewById(WidgetIds.confirmButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every box must hold some text; an empty one shows a toast and stops here. Only
                // emptiness is checked, not how many characters a box holds.
                if (firstInput.getText().toString().length() == 0 || secondInput.getText().toString().length() == 0 || thirdInput.getText().toString().length() == 0 || fourthInput.getText().toString().length() == 0 || fifthInput.getText().toString().length() == 0 || sixthInput.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), StringIds.incompleteCodeText, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Joins the boxes in order, so entries 1, 2, 3, 4, 5, 6 give "123456".
                String totpCode = firstInput.getText().toString() + secondInput.getText().toString() + thirdInput.getText().toString() + fourthInput.getText().toString() + fifthInput.getText().toString() + sixthInput.getText().toString();
                try {
                    // The expected code is computed when the button is pressed; algorithm or key
                    // exceptions are only printed and leave the dialog open with no message.
                    String code = TotpGenerator.generateDefaultCode();
                    if (totpCode.equals(code)) {
                        // On a match the extension dialog is shown with the same context before
                        // this one is dismissed.
                        TrialExtendDialog trialExtendDialog = new TrialExtendDialog(getContext());
                        trialExtendDialog.show();
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), StringIds.wrongCodeText, Toast.LENGTH_SHORT).show();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }

            }
        });

        // Cancel closes the dialog without touching storage.
        Button cancelButton = findViewById(WidgetIds.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


}
