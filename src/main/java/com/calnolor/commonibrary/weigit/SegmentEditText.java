/*
 * One-character digit box meant to sit in a row of sibling boxes, moving focus between them by
 * itself. A TextWatcher keeps one character per box and, once a box holds one, moves focus to the
 * right. When focusCircular is set, it wraps from the last box to the leftmost. A key listener
 * moves focus left when delete is pressed at position 0, and replaces the content with any digit
 * key typed. Neighbours are found through focusSearch, so the layout's focus order decides which
 * boxes are linked.
 */
package com.calnolor.commonibrary.weigit;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import app.res.AttrIds;
import com.calnolor.commonibrary.R;

/**
 * 分段输入框
 */

public class SegmentEditText extends AppCompatEditText {

    /**
     * Set to true when the text has exactly one character and false when it is longer; it controls
     * whether focus moves on.
     */
    public boolean filled;            // 当前是否填充数据

    public SegmentEditText(Context context, AttributeSet attrs) {
        // Uses AttrIds.attrValue as the default style attribute.
        this(context, attrs, AttrIds.attrValue);
    }

    public boolean focusCircular;    // 焦点环形滚动

    public SegmentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentEditText);
        // focusCircular defaults to false when the XML attribute is absent; the TypedArray must
        // not be read after recycle.
        focusCircular = typedArray.getBoolean(R.styleable.SegmentEditText_focusCircular, false);
        typedArray.recycle();

        initListeners();
    }

    public void setFocusCircular(boolean focusCircular) {
        this.focusCircular = focusCircular;
    }

    public final void initListeners() {

        // 监听输入内容变化
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int inputLength = s.length();
                if (inputLength > 0) {
                    // With two or more characters the box trims back to one. With the cursor at 1
                    // it keeps the first character, and at 2 it keeps the last, so typing '7'
                    // after '3' leaves "7". setText runs this callback again with the single
                    // character.
                    if (inputLength > 1) {
                        filled = false;
                        int selectionStart = getSelectionStart();
                        if (selectionStart == 1) {
                            setText(s.subSequence(0, 1));
                        } else if (selectionStart == 2) {
                            setText(s.subSequence(inputLength - 1, inputLength));
                        }
                    } else {
                        filled = true;
                    }

                    if (filled) {
                        // After focus moves right, setSelection(1) puts the cursor after the next
                        // box's character, so a new key makes two characters with the cursor at 2
                        // and the trim above keeps the new one.
                        EditText next = (EditText) focusSearch(View.FOCUS_RIGHT);
                        if (next != null) {
                            next.requestFocus();
                            // 让刚获得焦点的输入框默认选中第一个字
                            if (next.getText() != null && next.getText().length() == 1) {
                                next.setSelection(1);
                            }
                        } else {
                            if (focusCircular) {
                                // 到了最后一个输入框了，焦点就循环回移到第一个输入框
                                EditText previous = null;
                                EditText tempPrevious = SegmentEditText.this;
                                // Follows focusSearch to the left until it returns null, ending on
                                // the leftmost box it can reach.
                                while ((tempPrevious = (EditText) tempPrevious.focusSearch(View.FOCUS_LEFT)) != null) {
                                    previous = tempPrevious;
                                }
                                if (previous != null) {
                                    previous.requestFocus();
                                    if (previous.getText().length() > 0) {
                                        previous.setSelection(1);
                                    }
                                }
                            } else {
                                // Without wrapping, the cursor stays after this box's own
                                // character.
                                SegmentEditText.this.setSelection(1);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable etd) {
              
            }
        });

        // 监听键盘删除事件
        this.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; returning true consumes the key, so the box
                // does not handle it again itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // 监测到删除按键时，也要先判断当前输入框状态再进行移焦操作
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // At position 0 there is nothing to delete here, so focus moves to the
                        // left box with its cursor after its character; the key is consumed even
                        // when no left box exists.
                        if (SegmentEditText.this.getSelectionStart() == 0) {
                            EditText previous = (EditText) focusSearch(View.FOCUS_LEFT);
                            if (previous != null) {
                                previous.requestFocus();
                                if (previous.getText().length() == 1) {
                                    previous.setSelection(1);
                                }
                            }
                            return true;
                        }
                    } else {

                        // 判断输入的字符是否为数字，是数字就填充数据
                        if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
                            // A digit key replaces the whole content with that digit via
                            // getNumber, so KEYCODE_5 gives "5"; consuming the key stops the box
                            // from also inserting it.
                            SegmentEditText.this.setText(String.valueOf(event.getNumber()));
                            return true;
                        }
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void setSelection(int index) {
        super.setSelection(index);
    }
}
