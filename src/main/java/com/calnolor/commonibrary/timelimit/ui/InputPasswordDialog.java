/*
 * Shows a six-field code entry dialog together with the currently stored expiry date. On confirm
 * it joins the six fields in order and compares the result with
 * GoogleAuthenticatorUtils.generatedDefaultCode(). A match opens UpdateEndTimeDialog and closes
 * this one, while a mismatch or any empty field only shows a toast. The valid time is read once in
 * onCreate through the LimitDateManager singleton, so initAppKey must already have run.
 */
package com.calnolor.commonibrary.timelimit.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.commonibrary.R;
import com.calnolor.commonibrary.timelimit.LimitDateManager;
import com.calnolor.commonibrary.utils.GoogleAuthenticatorUtils;
import com.calnolor.commonibrary.utils.MyDateUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * 输入密码对话框
 */
public class InputPasswordDialog extends Dialog {

    private EditText editText1,editText2,editText3,editText4,editText5,editText6;
    private TextView endTimeTV;

    public InputPasswordDialog(Context context) {
        // Uses the MaterialComponents dialog bridge theme unless a theme id is passed to the other
        // constructor.
        this(context, R.style.Theme_MaterialComponents_DayNight_Dialog_Bridge);
    }

    public InputPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_date_password);
        // Touches outside the window do not close it, so on screen only the two buttons dismiss
        // the dialog.
        setCanceledOnTouchOutside(false);

        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText4 = findViewById(R.id.editText4);
        editText5 = findViewById(R.id.editText5);
        editText6 = findViewById(R.id.editText6);

        editText1.setText("");//以便置密码初始为空
        endTimeTV = findViewById(R.id.tv_end_time);
        // 0, meaning the marker is present or the time file is missing or unreadable, shows the
        // out-of-date text in red through updateText.
        updateText(LimitDateManager.getInstance().getFileUtils().getValidTime());

        //第一个输入框获取焦点并弹出软键盘
        editText1.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until the field is attached to the window, so focus and the
                // keyboard request reach a live view.
                editText1.setFocusable(true);
                editText1.setFocusableInTouchMode(true);
                editText1.requestFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 1 is InputMethodManager.SHOW_IMPLICIT.
                mInputMethodManager.showSoftInput(editText1, 1);
            }
        });
        //确认
        Button btnConfirm = (Button) findViewById(R.id.btn_ensure);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every field must hold text; no digit check is made here.
                if (editText1.getText().toString().length() == 0 || editText2.getText().toString().length() == 0
                        || editText3.getText().toString().length() == 0 || editText4.getText().toString().length() == 0
                        || editText5.getText().toString().length() == 0 || editText6.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
                } else {
                    // Fields are joined in order, e.g. fields holding 1,2,3,4,5,6 give "123456".
                    String code = editText1.getText()
                            + editText2.getText().toString()
                            + editText3.getText().toString()
                            + editText4.getText().toString()
                            + editText5.getText().toString()
                            + editText6.getText().toString();
                    try {
                        // The expected code is computed fresh on each click; if generating it
                        // throws either checked exception, the error is only printed and the
                        // dialog stays open with no message.
                        if (code.equals(GoogleAuthenticatorUtils.generatedDefaultCode())) {
                            //改变日期对话框
                            UpdateEndTimeDialog setTimeDialog = new UpdateEndTimeDialog(getContext());
                            setTimeDialog.show();
                            // The new dialog is shown before this one is dismissed, on the same
                            // context.
                            dismiss();
                        } else {
                            Toast.makeText(getContext(), R.string.error_password, Toast.LENGTH_SHORT).show();
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    }


                }


            }
        });
        //取消，关闭窗体
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Positive times are formatted with MyDateUtil into the validity_date string in dark text; 0
     * or below shows out_of_date in red.
     */
    private void updateText(long validTime) {
        if (validTime > 0) {
            String tips = MyDateUtil.getDateStr(validTime);
            endTimeTV.setText(getContext().getString(R.string.validity_date, tips));
            endTimeTV.setTextColor(getContext().getResources().getColor(R.color.light_black));
        } else {
            endTimeTV.setText(R.string.out_of_date);
            endTimeTV.setTextColor(getContext().getResources().getColor(R.color.battery_red));
        }
    }


    /**
     * Key handling for one field: delete on any field but the first clears it and keeps focus
     * there, while delete on the first is left to default handling. A digit key replaces the
     * field's text with that digit and moves focus to nextEdit. Returning true consumes the key so
     * the default edit does not also insert it.
     */
    class DigitOnKeyListener implements View.OnKeyListener {
        private EditText nextEdit;
        private EditText currentEdit;

        public DigitOnKeyListener(EditText currentEdit, EditText nextEdit) {
            this.currentEdit = currentEdit;
            this.nextEdit = nextEdit;
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyevent) {

            // Only ACTION_DOWN is handled, so a key acts on press and not again on release.
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DEL) {
                if (currentEdit == editText1) {
                    //第一个EditText交给默认处理
                    return false;
                } else {
                    //清空当前EditText并保持焦点
                    currentEdit.setText("");
                    currentEdit.requestFocus();
                    return true;
                }
            } else if (keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getKeyCode() >= KeyEvent.KEYCODE_0 && keyevent.getKeyCode() <= KeyEvent.KEYCODE_9) {
                // getNumber gives the character '0' to '9' for KEYCODE_0 to KEYCODE_9.
                currentEdit.setText(String.valueOf(keyevent.getNumber()));
                nextEdit.requestFocus();
                return true;
            }
            return false;
        }
    }


}
