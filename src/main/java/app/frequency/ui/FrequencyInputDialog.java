/*
 * Collects a frequency as a number plus a unit through an on-screen KeyboardView, checks it
 * against rules picked by the caller's title, and sends the result to the caller's Handler. The
 * constructor only stores the arguments; the views that the key listener edits are found when
 * onCreate runs initViews, so onKey must not fire before the dialog is shown. On Enter the text
 * and unit are normalized and converted by UnitConverter, then packed into a Message whose what
 * code depends on whether the title is the frequency offset or a point power label, with the title
 * in obj and the value and unit in its Bundle. A successful send closes the dialog; Cancel closes
 * it without sending.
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
import android.widget.Toast;

import app.instrument.util.UnitConverter;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import java.util.Map;

/**
 * 频率界面
 */
public class FrequencyInputDialog extends Dialog {

	// 定义控件
	public EditText valueInput;
	public EditText sizeInput;
	public Context context;
	public String title;
	/**
	 * Initial number shown in the value field; the unit text is kept separately in size.
	 */
	public double value;
	public Handler resultHandler;
	public String size;

	// 构造函数
	public FrequencyInputDialog(Context context, Handler resultHandler,
			String frequencyBandWidth, double value, String size) {
		super(context);
		this.context = context;
		this.resultHandler = resultHandler;
		title = frequencyBandWidth;
		this.value = value;
		this.size = size;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frequency_input_dialog);
		// Touches outside the dialog do not close it, so it is left through Cancel, a successful
		// Enter or Back.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		initViews();
	}

	// 视图赋值
	public final void initViews() {
		TextView titleTxv = (TextView) findViewById(R.id.freqTitle);
		valueInput = (EditText) findViewById(R.id.freqValue);
		sizeInput = (EditText) findViewById(R.id.freqSize);
		titleTxv.setText(title);
		// String.valueOf of a double keeps a decimal point, e.g. 100.0, so the '.' key inserts
		// nothing until that point is deleted.
		valueInput.setText(String.valueOf(value));
		valueInput.setCursorVisible(true);
		valueInput.setTextIsSelectable(true);
		sizeInput.setText(size);
		Keyboard keyboard = new Keyboard(context, R.layout.parameter_input_keyboard);
		KeyboardView keyboardView = (KeyboardView) findViewById(R.id.freq_keyboard_view);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(keyListener);
		Button cancel = (Button) findViewById(R.id.freqCancel);
		Button enter = (Button) findViewById(R.id.freqEnter);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = valueInput.getText().toString().trim();
				if (value.contains("-") && value.substring(0, 1).equals("-")) {
				} else if (value.contains("-")) {
					Toast.makeText(
							getContext(),
							context.getString(R.string.out_of_bound),
							Toast.LENGTH_SHORT).show();
				}
				// An empty field only shows a prompt and keeps the dialog open.
				if (value.equals("")) {
					Toast.makeText(
							getContext(),
							context.getString(R.string.toast_please_set_the_value),
							Toast.LENGTH_SHORT).show();
				} else {
					String size = sizeInput.getText().toString().trim();
					// The text and unit are normalized first and the normalized value is then
					// turned into a base-unit string; that string is what the Bundle carries and
					// what the range checks below compare.
					Map<String ,String > result = UnitConverter.normalizeFrequency(FrequencyInputDialog.this.getContext(),value,
							size);
					value =UnitConverter.toBaseUnitString(context, Double.valueOf(result.get("value")), result.get("size"));
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", value);
					data.putString("size", result.get("size"));
					if (title.equals(FrequencyInputDialog.this.getContext()
							.getString(R.string.freq_offset))) {
						// Every mask point shifted by the offset must stay within 0 to scaleA;
						// e.g. a point at 100 with an offset of -200 gives -100, so the input is
						// rejected, nothing is sent and the dialog stays open.
						msg.what = 113;
						int count = 0;
						for (int i = 0; i < MainActivity.maskPoints.size(); i++) {
							double freqD = Double.parseDouble(MainActivity.maskPoints
									.get(i).get("freqValue"))
									+ Double.parseDouble(value);
							if (freqD > UnitConverter.scaleA || freqD < 0) {
								count++;
							}
						}
						if (count > 0) {
							Toast.makeText(context, R.string.out_of_bound2,
									Toast.LENGTH_LONG).show();
							return;
						}
					} else if (title.contains(FrequencyInputDialog.this
							.getContext().getString(R.string.point_power))) {
						// Matched with contains, so any title that includes the point power text
						// takes this branch; the value itself must lie within 0 to scaleA.
						msg.what = 111;
						if (Double.valueOf(value) > UnitConverter.scaleA || Double.valueOf(value) < 0) {
							Toast.makeText(
									FrequencyInputDialog.this.getContext(),
									context.getString(R.string.out_of_bound),
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Other titles keep the Message's default what of 0 and skip the range checks.
					msg.obj = title;
					msg.setData(data);
					resultHandler.sendMessage(msg);
					dismiss();
				}
			}
		});
	}

	// 监听键盘输入
	public KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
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

		// 自定义键码：光标左右移动、单位切换（GHz/MHz/KHz/Hz）、正负号切换
		@Override
		public void onKey(int keyCode, int[] keyCodes) {
			// Every branch works on the current selection; start and end are equal when there is
			// only a caret.
			Editable editable = valueInput.getText();
			int start = valueInput.getSelectionStart();
			int end = valueInput.getSelectionEnd();
			// Removes the selected range, or else the one character before the caret.
			if (keyCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && editable.length() > 0) {
					if (start != end) {
						editable.delete(start, end);
					} else if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (keyCode == -6) {
				// Removes the selected range, or else the character after the caret, as a forward
				// delete.
				if (editable != null && editable.length() > 0) {
					if (start != end) {
						editable.delete(start, end);
					} else if (start < editable.length()) {
						editable.delete(start, start + 1);
					}
				}
			} else if (keyCode == 57419) {
				// Moves the caret one place left, stopping at 0; any selection collapses to a
				// caret.
				if (start > 0) {
					valueInput.setSelection(start - 1);
				} else {
					valueInput.setSelection(0);
				}
			} else if (keyCode == 57421) {
				// Moves the caret one place right of the selection end, stopping at the text
				// length.
				if (end < valueInput.length()) {
					valueInput.setSelection(end + 1);
				} else {
					valueInput.setSelection(end);
				}
			} else if (keyCode == 58000) {
				// These four keys only change the unit field; the number is kept as typed.
				sizeInput.setText(context.getString(R.string.FrequencySize_GHz));
			} else if (keyCode == 58001) {
				sizeInput.setText(context.getString(R.string.FrequencySize_MHz));
			} else if (keyCode == 58002) {
				sizeInput.setText(context.getString(R.string.FrequencySize_KHz));
			} else if (keyCode == 58003) {
				sizeInput.setText(context.getString(R.string.FrequencySize_Hz));
			} else if (keyCode == 58200) {
				// Toggles a leading minus: if the text starts with '-' and all of it is selected,
				// it is replaced by a lone '-', otherwise that '-' is removed; text without one
				// gets '-' put in front.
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
				if(!title.equals(context.getString(R.string.marker_relative_frequency))){
					return;
				}
			} else if (keyCode == 46) {
				// A second decimal point is refused; the point goes in at the caret without
				// replacing a selection.
				if (!editable.toString().contains(".")) {
					editable.insert(start, Character.toString((char) keyCode));
				}
			} else {
				// Any other key code is taken as a character and replaces the selection first;
				// e.g. with "12.5" and the caret at 2, code 51 inserts '3' to give "123.5".
				if (start != end) {
					editable.delete(start, end);
				}
				editable.insert(start, Character.toString((char) keyCode));
			}
		}
	};
}
