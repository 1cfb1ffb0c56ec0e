/*
 * Frequency entry dialog that replaces the system soft keyboard with an in-dialog KeyboardView.
 * The number field starts with the given value formatted with the pattern "0.###", and the unit
 * field starts with the given unit. The key listener edits the number at the cursor or selection,
 * moves the cursor, toggles a leading minus, or rewrites the unit field. Confirm checks the text
 * in order: present, numeric, no minus sign, and in range once converted to hertz. If every check
 * passes it posts the raw text and unit with what 90 and closes.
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

import app.instrument.util.DecimalUtils;
import app.instrument.util.UiUtils;
import com.cysarex.edu.instrument.licence_control.StringUtils;
import app.scale.SpanCalculator;

import com.cysarex.edu.instrument.activity.R;

/**
 * 频率输入对话框 (自定义键盘)
 */
public class FrequencyInputDialog2 extends Dialog {

	private Context context;
	private EditText frequencyField;
	private EditText sizeField;

	private String title;
	private double value;
	private String unit;

	private Handler handler;

	public FrequencyInputDialog2(Context context, Handler handler, String title, double value, String unit) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.title = title;
		this.value = value;
		this.unit = unit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frequency_input_dialog);
		this.setCanceledOnTouchOutside(false);

		initViews();
	}

	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.freqTitle);
		frequencyField = (EditText) findViewById(R.id.freqValue);
		// Stops the system keyboard from opening on focus, so the on-screen KeyboardView is the
		// only input source.
		frequencyField.setShowSoftInputOnFocus(false);
		sizeField = (EditText) findViewById(R.id.freqSize);

		titleText.setText(title);
		frequencyField.setText(DecimalUtils.formatWithPattern(value, "0.###"));
		frequencyField.setCursorVisible(true); // 设置输入框中的光标可见
		frequencyField.setTextIsSelectable(true);
		frequencyField.setSelectAllOnFocus(true); // 设置输入框中的文字全选

		// Places the cursor at the end of the pre-filled number.
		frequencyField.setSelection(frequencyField.getText().length());
		sizeField.setText(unit);

		// 设置键盘
		Keyboard keyboard = new Keyboard(context, R.layout.parameter_input_keyboard);
		KeyboardView keyboardView = (KeyboardView) findViewById(R.id.freq_keyboard_view);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);// 设置软键盘可点击
		keyboardView.setPreviewEnabled(false); // 禁止点击显示预览
		// 绑定键盘的监听
		keyboardView.setOnKeyboardActionListener(keyListener);

		// 取消按钮点击
		Button cancelBtn = (Button) findViewById(R.id.freqCancel);
		// 确定按钮设定
		Button enterBtn = (Button) findViewById(R.id.freqEnter);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String frequencyValue = frequencyField.getText().toString().trim();
				String sizeValue = sizeField.getText().toString().trim();

				if (frequencyValue.equals("")) {
					UiUtils.showToast(context, context.getString(R.string.toast_please_set_the_value));
					return;
				}
				// StringUtils.isNumeric runs first, then text containing "-" is rejected as out of
				// bound. This means a value the sign key produced never gets through confirm.
				if (!StringUtils.isNumeric(frequencyValue)) {
					UiUtils.showToast(context, context.getString(R.string.out_of_bound));
					return;
				} else {
					if (frequencyValue.contains("-")) {
						UiUtils.showToast(context, context.getString(R.string.out_of_bound));
						return;
					}
				}
				// The frequency is converted to hertz using the unit text. The lower limit is half
				// of scaleMin: if scaleMin were 100 Hz, 60 Hz would pass and 40 Hz would be
				// refused. The upper limit is scaleMax itself.
				double freq_Hz = UiUtils.toHertz(frequencyValue, sizeValue);
				if (freq_Hz > SpanCalculator.scaleMax || freq_Hz < (SpanCalculator.scaleMin / 2.0)) {
					UiUtils.showToast(context, context.getString(R.string.out_of_bound));
					return;
				}

				Bundle data = new Bundle();
				// The message carries the typed string and unit text, not the hertz value, so the
				// receiver must do its own conversion.
				data.putString("value", frequencyValue);
				data.putString("unit", sizeValue);
				Message msg = new Message();
				msg.what = 90;
				msg.setData(data);
				handler.sendMessage(msg);
				dismiss();

			}
		});

	}

	/** 自定义键盘监听 */
	private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
		// Reads the selection bounds once, before editing, and every branch works from them. Codes
		// that do not match a special key are inserted as the character they encode.
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// 获得输入框的Editable对象
			Editable editable = frequencyField.getText();
			int start_point = frequencyField.getSelectionStart();// 获取光标的偏移量即光标所在位置
			int end_point = frequencyField.getSelectionEnd();// 获取光标的偏移量即光标所在位置

			// Backspace removes the selected range if there is one, otherwise the character before
			// the cursor. It does nothing at position 0 or when the field is empty.
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// 判断输入框中是否有内容,因为退格键必须要有内容
				if (editable != null && editable.length() > 0) {
					if (start_point != end_point) {
						editable.delete(start_point, end_point);
					} else {
						if (start_point > 0) {
							editable.delete(start_point - 1, start_point);
						}
					}
				}
			} else if (primaryCode == -6) { // 向后删除
				if (editable != null && editable.length() > 0) {
					if (start_point != end_point) {
						editable.delete(start_point, end_point);
					} else {
						if (start_point < editable.length()) {
							editable.delete(start_point, start_point + 1);
						}
					}
				}
			} else if (primaryCode == 57419) {// go left
				if (start_point > 0) {
					frequencyField.setSelection(start_point - 1);
				} else {
					frequencyField.setSelection(0);
				}
			} else if (primaryCode == 57421) {// go right
				if (end_point < frequencyField.length()) {
					frequencyField.setSelection(end_point + 1);
				} else {
					frequencyField.setSelection(end_point);
				}
			} else if (primaryCode == 58000) { // G
				sizeField.setText(context.getString(R.string.FrequencySize_GHz));
			} else if (primaryCode == 58001) { // M
				sizeField.setText(context.getString(R.string.FrequencySize_MHz));
			} else if (primaryCode == 58002) { // K
				sizeField.setText(context.getString(R.string.FrequencySize_KHz));
			} else if (primaryCode == 58003) { // H
				sizeField.setText(context.getString(R.string.FrequencySize_Hz));
			} else if (primaryCode == 58200) {
				if (!editable.toString().isEmpty() && editable.charAt(0) == '-') { // 有负号
					if (editable.toString().length() == end_point - start_point) {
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
			} else if (primaryCode == 46) {
				if (!editable.toString().contains(".")) {
					editable.insert(start_point, Character.toString((char) primaryCode));
				}
			} else {
				// A selection is deleted first, so typing replaces it. The character then goes in
				// at the old selection start.
				if (start_point != end_point) {
					editable.delete(start_point, end_point);
				}
				// 在editable 光标上插入内容
				editable.insert(start_point, Character.toString((char) primaryCode));
			}
		}

		// The remaining listener callbacks are empty; onKey alone handles input.
		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeUp() {
		}
	};

}
