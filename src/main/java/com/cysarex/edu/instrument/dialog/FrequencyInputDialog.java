/*
 * Lets the user type a frequency and pick its unit on an on-screen keyboard, then sends the result
 * to the caller's Handler. onKey edits the value field around the current selection, and the unit
 * keys rewrite the size field. Enter normalises the input through CommonUtil, converts it to Hz
 * and, for offset and point-power titles, checks bounds. It then sends the Hz string and unit in a
 * Bundle, with the title in message.obj, and closes. Any rejected input leaves the dialog open.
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
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.CommonUtil;

import java.util.Map;

public class FrequencyInputDialog extends Dialog {

	private Context context;
	private Handler handler;
	private String title;
	/**
	 * Initial number and unit shown in the two fields; they are read only in initView.
	 */
	private double freqValue;
	private String freqSize;
	private EditText value,size;

	public FrequencyInputDialog(Context context, Handler handler, String title, double value, String size)
	{
		super(context);
		this.context = context;
		this.handler = handler;
		this.title = title;
		this.freqValue = value;
		this.freqSize = size;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frequency_input_dialog);
		setCanceledOnTouchOutside(false);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		initView();
	}

	private void initView() {

		TextView titleView = (TextView) findViewById(R.id.freqTitle);
		value = (EditText) findViewById(R.id.freqValue);
		size = (EditText) findViewById(R.id.freqSize);

		titleView.setText(title);
		// String.valueOf(double) always adds a decimal part, so 100 shows as "100.0".
		value.setText(String.valueOf(freqValue));
		value.setCursorVisible(true);
		// Making the field selectable gives it a cursor and selection, which onKey uses as its
		// insertion point.
		value.setTextIsSelectable(true);
		size.setText(freqSize);

		Keyboard k = new Keyboard(context, R.layout.parameter_input_keyboard);
		KeyboardView kv = (KeyboardView) findViewById(R.id.freq_keyboard_view);
		kv.setKeyboard(k);
		kv.setEnabled(true);
		kv.setPreviewEnabled(true);
		kv.setOnKeyboardActionListener(listener);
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
				String textValue = value.getText().toString().trim();
				// A minus sign anywhere but first only raises a toast here; the checks below still
				// run.
				if (textValue.contains("-")) {
					if(!(textValue.substring(0, 1).equals("-"))){
						Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
								   Toast.LENGTH_SHORT).show();
					}
				}
				
				// With an empty field, nothing is sent and the dialog stays open.
				if (textValue.equals("")) {
					Toast.makeText(getContext(), context.getString(R.string.toast_please_set_the_value),
							Toast.LENGTH_SHORT).show();
				} else {
					String textSize = size.getText().toString().trim();
					// The map's "value" and "size" entries feed the Hz conversion, and "size" is
					// also sent back. changeFrequencyToHZ returns a String, which is parsed again
					// below.
					Map<String, String> map = CommonUtil.checkFrequencyNumber(
							getContext(), textValue, textSize);
					String freq = CommonUtil.changeFrequencyToHZ(context,
								   Double.valueOf(map.get("value")), map.get("size"));
                    double freqOffet = 0;
					
					Bundle bundle = new Bundle();
					bundle.putString("value", freq);
					bundle.putString("size", map.get("size"));
					Message message = new Message();
					// For an offset, the code adds it to every freqValue in MainActivity.list and
					// counts the sums that fall outside 0 to FREQUENCY_MAX. For example, an entry
					// of 100e6 with an offset of -150e6 gives -50e6, which is counted. Any count
					// above zero shows a toast and returns without sending.
					if (title.equals(getContext()
							.getString(R.string.freq_offset))) {
						int k = 0;
						for (int i = 0; i < MainActivity.list.size(); i++) {
							freqOffet = Double.parseDouble(MainActivity.list.get(i).get("freqValue"));
							freqOffet += Double.parseDouble(freq);
							if (freqOffet > CommonUtil.FREQUENCY_MAX || freqOffet < 0) {
								k++;
							}
						}
						if( k > 0 ){
							Toast.makeText(context, R.string.out_of_bound2,Toast.LENGTH_LONG).show();
							return;
						}
						
						message.what = 113;
					} else if (title.contains(getContext().getString(
							R.string.point_power))) {
						if (Double.valueOf(freq) > CommonUtil.FREQUENCY_MAX
								|| Double.valueOf(freq) < 0) {
							Toast.makeText(getContext(), context.getString(R.string.out_of_bound),
								   Toast.LENGTH_SHORT).show();
							return;
						}
						message.what = 111;
					}
					// For any other title, what stays 0, and the receiver can tell the cases apart
					// by the title in obj.
					message.obj = title;
					message.setData(bundle);
					handler.sendMessage(message);
					dismiss();
				}
			}
		});

	}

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
			// Every key acts on the value field at its selection, with start and end equal when
			// nothing is selected.
			Editable editable = value.getText();
			int start = value.getSelectionStart();
			int end = value.getSelectionEnd();
			// Backspace removes the selection, or else the character before the cursor; at
			// position 0 it does nothing.
			if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
				if (editable != null && editable.length() > 0) {
					if (start != end) {
						editable.delete(start, end);
					} else if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == -6) {// 删除键
				// Forward delete removes the selection, or else the character after the cursor.
				if (editable != null && editable.length() > 0) {
					if (start != end) {
						editable.delete(start, end);
					} else if (start < editable.length()) {
						editable.delete(start, start + 1);
					}
				}
			} else if (primaryCode == 57419) {// 左移
				// Moving left collapses any selection to one before its start, stopping at 0.
				if (start > 0) {
					value.setSelection(start - 1);
				} else
					value.setSelection(0);
			} else if (primaryCode == 57421) {// 右移
				// Moving right collapses to one past the selection end, capped at the text length.
				if (end < value.length())
					value.setSelection(end + 1);
				else
					value.setSelection(end);
			} else if (primaryCode == 58000) {// GHz键
                    // The unit keys only replace the size field; the number is left unchanged.
                    size.setText(context.getString(R.string.FrequencySize_GHz));
			} else if (primaryCode == 58001) {// MHz键
                    size.setText(context.getString(R.string.FrequencySize_MHz));
			} else if (primaryCode == 58002) {// KHz键
                    size.setText(context.getString(R.string.FrequencySize_KHz));
			} else if (primaryCode == 58003) {// Hz键
                    size.setText(context.getString(R.string.FrequencySize_Hz));
			} else if (primaryCode == 58200) {// +-
				// Toggles a leading minus. If the text starts with '-' and the selection covers
				// the whole text, it becomes just "-"; for example, "-5" fully selected gives "-".
				// A leading '-' without a full selection is removed, and text without one gets '-'
				// prepended.
				if ((!editable.toString().isEmpty()) && (editable.charAt(0) == '-')) {
					if (editable.toString().length() == end-start){
						editable.delete(0, editable.length());
						editable.insert(0, "-");
					}else
						editable.delete(0, 1);
				} else
					editable.insert(0, "-");
				if(! title.equals(context.getString(R.string.marker_relative_frequency)))
				     return;
			} else if (primaryCode == 46) {// .键
				// A '.' is inserted at the cursor only if the text has none yet, and it does not
				// replace a selection.
				if (!editable.toString().contains("."))
					editable.insert(start, Character.toString((char) primaryCode));
			} else {
				// Any other code replaces the selection with (char) primaryCode, so code 48
				// inserts '0'.
				if (start != end) {
					editable.delete(start, end);
				}
				editable.insert(start, Character.toString((char) primaryCode));
			}

		}
	};

}
