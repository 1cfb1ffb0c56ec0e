/*
 * Collects a symbol rate through a custom on-screen keyboard: one EditText holds the number, and
 * another holds the unit, which only the unit keys change. onCreate loads the layout, and initView
 * fills both fields from the constructor values, binds the keyboard to the listener that edits the
 * number at the cursor, and wires the buttons. On confirm, the text is parsed and checked against
 * 0.022 to 5.0 scaled to the chosen unit. If in range, the number and unit go as strings to the
 * caller's Handler and the dialog closes; otherwise a toast is shown and the dialog stays open.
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

import cn.net.calnolor.customdigitaldemodulation.util.CommonUtil;
import cn.net.calnolor.customdigitaldemodulation.util.Utility;

import com.cysarex.edu.instrument.activity.R;

/**
 * 符号速率输入框
 */
public class SymbolRateDialog extends Dialog {

    /**
     * debug tag
     */
    private static final String TAG_KEYBOARD = "Keyboard";
    /**
     * 对话框属性值
     */
    private EditText value, size;            //数值、单位
    /**
     * 对话框属性值初值
     */
    private double paraValue;
    /**
     * Initial unit text; at confirm it is compared with the unit string resources to pick the
     * range scale.
     */
    private String paraSize;
    private String title;                    //标题

    //上下文
    private Context context;

    //消息处理器
    private Handler handler;

    //键盘状态处理器
    KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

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
            //数据初始化
            Editable editable = value.getText();
            //光标开始
            int startSelection = value.getSelectionStart();
            // Both ends of the selection are read once, before any edit, so each branch below
            // works from the selection as it was when the key was pressed.
            int stopSelection = value.getSelectionEnd();

            //backspace
            if(primaryCode == Keyboard.KEYCODE_DELETE) {
                // With text selected, the whole selection is removed; otherwise the character
                // before the cursor is removed, and at position 0 nothing happens.
                if(editable != null && editable.length() > 0) {
                    if(startSelection != stopSelection) {
                        editable.delete(startSelection, stopSelection);
                    } else if(startSelection > 0) {
                        editable.delete(startSelection - 1, startSelection);
                    }
                }
            }
            //fowarddelete
            else if(primaryCode == -6) {
                // Mirror of backspace: removes the selection, or the character after the cursor
                // unless it is already at the end.
                if(editable != null && editable.length() > 0) {
                    if(startSelection != stopSelection) {
                        editable.delete(startSelection, stopSelection);
                    } else if(startSelection < editable.length()) {
                        editable.delete(startSelection, startSelection + 1);
                    }
                }
            }
            //left
            else if(primaryCode == 57419) {
                // Collapses any selection to a single cursor one step left of its start, clamped
                // at 0.
                if(startSelection > 0) {
                    value.setSelection(startSelection - 1);
                } else {
                    value.setSelection(0);
                }
            }
            //right
            else if(primaryCode == 57421) {
                // Collapses to one past the end of the selection, or stays at the end when already
                // there.
                if(stopSelection < value.length()) {
                    value.setSelection(stopSelection + 1);
                } else {
                    value.setSelection(stopSelection);
                }
            }
            //Msym/s
            else if(primaryCode == 58001) {
                // Unit keys replace only the unit text and leave the number as typed, so the range
                // check at confirm uses the new unit.
                size.setText(context.getString(R.string.symbol_msyms));
            }
            //ksym/s
            else if(primaryCode == 58002) {
                size.setText(context.getString(R.string.symbol_ksyms));
            }
            //sym/s
            else if(primaryCode == 58003) {
                size.setText(context.getString(R.string.symbol_syms));
            }
            //该键不做处理
            else if(primaryCode == 58200) {
                // Returns without touching the text or the selection.
                return;
            }
            //.
            else if(primaryCode == 46) {
                // Allows at most one decimal point; unlike other keys, it inserts at the selection
                // start without removing selected text.
                if(!editable.toString().contains(".")) {
                    editable.insert(startSelection, Character.toString((char) primaryCode));
                }
            }
            //键值
            else {
                // Any other code is taken as a character code that replaces the selection; for
                // example, with "1234" and characters 1 to 3 selected, pressing '9' deletes to
                // "14" and then inserts to give "194".
                if(startSelection != stopSelection) {
                    editable.delete(startSelection, stopSelection);
                }
                editable.insert(startSelection, Character.toString((char) primaryCode));
            }
        }
    };

    public SymbolRateDialog(Context context, Handler handler, String title, double paraValue, String paraSize) {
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
        setContentView(R.layout.symbolrate_input_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.symbol_rate_title);
        value = (EditText) findViewById(R.id.symbol_rate_value);
        size = (EditText) findViewById(R.id.symbol_rate_unit);
        
        //初始化标题和输入框
        title.setText(this.title);
        value.setText(CommonUtil.dataFormat(paraValue, "0.###"));
        value.setCursorVisible(true);
        value.setTextIsSelectable(true);
        value.setSelectAllOnFocus(true);
        // Puts the cursor after the initial value, so typed keys append to it.
        value.setSelection(value.getText().length());

        size.setText(paraSize);

        //初始化键盘
        Keyboard symbolRateKeyboard = new Keyboard(context, R.layout.symbolrate_input_keyboard);
        KeyboardView symbolRateKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        symbolRateKeyboardView.setKeyboard(symbolRateKeyboard);
        symbolRateKeyboardView.setEnabled(true);
        // Key previews are turned off, and every key press goes to the listener above.
        symbolRateKeyboardView.setPreviewEnabled(false);
        symbolRateKeyboardView.setOnKeyboardActionListener(listener);

        //取消、确定按钮
        Button buttonCancel = (Button) findViewById(R.id.cancel_btn);
        Button buttonEnter = (Button) findViewById(R.id.ok_btn);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        buttonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断data数据
                if(value.getText().toString() != null && !value.getText().toString().equals("")) {
                    double enteredValue;
                    try {
                        // Text that does not parse as a double gives a toast, and the dialog stays
                        // open for correction.
                        enteredValue = Double.valueOf(value.getText().toString());
                    } catch (NumberFormatException e) {
                        //输入不是有效数字
                        Utility.ts(context, context.getString(R.string.toast_please_set_the_value));
                        return;
                    }

                    //设置单位，判断范围，在范围内才发消息
                    double unitScale;
                    // The scale converts the range, which is fixed in Msym/s, into the chosen
                    // unit; any unit text that matches none of the three resources is treated like
                    // Msym/s.
                    if(size.getText().toString().equals(context.getString(R.string.symbol_msyms))) {
                        unitScale = 1.0;
                    } else if(size.getText().toString().equals(context.getString(R.string.symbol_ksyms))) {
                        unitScale = 1000.0;
                    } else if(size.getText().toString().equals(context.getString(R.string.symbol_syms))) {
                        unitScale = 1000000.0;
                    } else {
                        unitScale = 1.0;
                    }

                    //量程
                    double minEnableValue = 0.022 * unitScale;
                    double maxEnableValue = 5.0 * unitScale;

                    if(enteredValue < minEnableValue || enteredValue > maxEnableValue) {
                        String unit;
                        unit = size.getText().toString();
                        // The bounds go into the format string as plain double-to-string text,
                        // together with the current unit text.
                        Utility.ts(context, context.getString(R.string.toast_set_value2, minEnableValue + "", unit, maxEnableValue + ""));
                    } else {
                        //取出数值和单位
                        String dataValue = value.getText().toString().trim();
                        String dataUnit = size.getText().toString().trim();

                        //对话框中的数据要传递两个参数——数值value、单位unit
                        Bundle bundle = new Bundle();
                        bundle.putString("value", dataValue);
                        bundle.putString("unit", dataUnit);
                        Message message = new Message();
                        // The what code is fixed for this dialog, and the dialog closes only after
                        // the message is queued.
                        message.what = 98;
                        message.setData(bundle);
                        handler.sendMessage(message);
                        dismiss();
                    }
                } else {
                    //data is null
                    Utility.ts(context, context.getString(R.string.toast_please_set_the_value));
                }
            }
        });
    }
}
