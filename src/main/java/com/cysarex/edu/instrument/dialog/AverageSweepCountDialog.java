/*
 * Edits the average sweep count through an on-screen numeric KeyboardView instead of the system
 * keyboard. The text field starts with the count passed in, and the listener's onKey edits it at
 * the cursor or selection. Cancel only closes. Enter first calls initData on the current spectrum,
 * then sends the trimmed text, unparsed, to the handler in a Bundle under "value", and closes.
 */
package com.cysarex.edu.instrument.dialog;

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

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

public class AverageSweepCountDialog extends Dialog{
	private Context context;
	private Handler handler;
	private int averageSweepCount;
	private EditText value;
	
	public AverageSweepCountDialog(Context context, Handler handler, int averageSweepCount){
		super(context);
		this.context = context;
		this.handler = handler;
		this.averageSweepCount = averageSweepCount;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 这句话一定要写在setContentView前，否则过会儿会出错
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.sweeppoint_input_dialog);
		
		// 对话框点击外部区域不能取消
		this.setCanceledOnTouchOutside(false);
		// 初始化布局
		initView();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		// 标题
		TextView tv = (TextView) this.findViewById(R.id.sweepPointTitle);
		// 点数值
		value = (EditText) this.findViewById(R.id.sweepPointValue);
		// 设置标题
		tv.setText(context.getString(R.string.title_average_sweep_count_dialog));
		// 给EditText设置默认值
		value.setText(String.valueOf(averageSweepCount));
		value.setCursorVisible(true); // 设置光标可见
		value.setTextIsSelectable(true); // 显示复制等选项
        
        Keyboard k1 = new Keyboard(context, R.layout.sweeppoint_input_keyboard); // 数字键盘加载
        KeyboardView keyboardNumberic = findViewById(R.id.sweep_point_view);
        keyboardNumberic.setKeyboard(k1); // 设置数字键盘
        keyboardNumberic.setEnabled(true);
        keyboardNumberic.setPreviewEnabled(true);
        // listener is a field initialised in the constructor, so it already exists when onCreate
        // runs.
        keyboardNumberic.setOnKeyboardActionListener(listener);// 给键盘绑定事件
		
		// 取消按钮
		Button cancel = (Button) findViewById(R.id.sweepPointButtonCancel);
		Button enter = (Button) findViewById(R.id.sweepPointButtonEnter);
		// 绑定事件
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		enter.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				// Spectrum data is reset before the new count is delivered, even when the text is
				// unchanged or empty.
				MainActivity.getCurrentSpectrum().initData();
				
				String temp = value.getText().toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("value", temp);
				Message msg = new Message();
				msg.setData(bundle);
				// The message's what is left at 0; the value arrives only in the Bundle.
				handler.sendMessage(msg);
				dismiss();
			}
		});
	}
	
	/**
	 * 数字键盘监听
	 */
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
		
		/**
		 * 输入一个键
		 */
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = value.getText();
			int start = value.getSelectionStart();
			int end = value.getSelectionEnd();
			// With text selected, the selection is removed; otherwise the character before the
			// cursor goes, and nothing happens at position 0.
			if (primaryCode == -5) { // 删除键被点击
				if (editable != null && editable.length() > 0) {
					if (start != end) {
						editable.delete(start, end);
					} else {
						if (start > 0) {
							editable.delete(start-1, start);
						}
					}
				}
			} else if (primaryCode == -6) { // 预留删除键
				if (editable != null && editable.length() > 0) {
					if (start != end) {
						editable.delete(start, end);
					} else {
						if (start < editable.length()) {
							editable.delete(start, start+1);
						}
					}
				}
			} else if (primaryCode == 57419) { // 向左方向键
				// Both arrow keys collapse any selection to one cursor, kept within 0 and the text
				// length.
				if (start > 0) {
					value.setSelection(start - 1);
				} else {
					value.setSelection(0);
				}
			} else if (primaryCode == 57421) { // 向右方向键
				if (end < value.length()) {
					value.setSelection(end + 1);
				} else {
					value.setSelection(end);
				}
			} else if (primaryCode == 46) { // 小数点特殊处理
				if (!editable.toString().contains(".")) {
					editable.insert(start, Character.toString((char) primaryCode));
				}
			} else {
				// Any other code is inserted as that character itself, for example 49 inserts "1",
				// after any selected text is removed.
				if (start != end) {
					editable.delete(start, end);
				}
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}
		
		@Override
		public void onPress(int primaryCode) {
			
		}
	};
}
