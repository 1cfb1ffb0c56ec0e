/*
 * General numeric entry dialog that is configured only through ValueInputBuilder and created by
 * its build method. onCreate picks the input type from the signed and integer flags and shows a
 * unit label only when there is exactly one unit. It writes the allowed range from the min and max
 * arrays at the current index. OK parses the text, checks it against that range and hands the
 * trimmed string to the listener. show widens the window and opens the system keyboard, and
 * dismiss hides the keyboard again.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.instrument.util.UiUtils;

import com.cysarex.edu.instrument.activity.R;

/** 数值输入对话框 **/
public class NumberInputDialog extends Dialog {

	private Context context;

	private String title;
	private String value;
	private String[] units;
	private double minValues[];
	private double maxValues[];
	private boolean signed;
	private boolean integer;
	/**
	 * Selects the entry in units, minValues and maxValues. The builder has no setter for it, so it
	 * is always 0.
	 */
	private int index;

	private EditText inputField;
	private TextView rangeView;

	private OnValueConfirmedListener listener;

	/**
	 * Cancel and a successful OK both close through here, so the keyboard is hidden in every case
	 * before the window goes.
	 */
	@Override
	public void dismiss() {
		// 隐藏键盘
		UiUtils.hideKeyboard(context, getCurrentFocus());
		super.dismiss();
	}

	public interface OnValueConfirmedListener {
		void onValueConfirmed(String value, int index);
	}

	/**
	 * Does nothing until onCreate has set rangeView. If the first unit is "rad", a fixed 0 to 2π
	 * text is shown and the bounds are ignored. Otherwise, for example, min 0, max 100, integer
	 * mode and unit "dB" gives "(0~100 dB)".
	 */
	private void updateRangeText() {
		if (rangeView != null && minValues != null && maxValues != null) {
			if (units != null) {
				if ("rad".equals(units[0])) {
					rangeView.setText("(0~2" + "π" + " rad)");
				} else if (integer) {
					// The (int) cast truncates, so a bound of 2.9 is shown as 2 even though the OK
					// check compares against 2.9.
					rangeView.setText("(" + (int) minValues[index] + "~" + (int) maxValues[index] + " " + units[index]
							+ ")");
				} else {
					rangeView.setText("(" + UiUtils.formatPlain(minValues[index]) + "~"
							+ UiUtils.formatPlain(maxValues[index]) + " " + units[index] + ")");
				}
			} else {
				if (integer) {
					rangeView.setText("(" + (int) minValues[index] + "~" + (int) maxValues[index] + ")");
				} else {
					rangeView.setText("(" + UiUtils.formatPlain(minValues[index]) + "~"
							+ UiUtils.formatPlain(maxValues[index]) + ")");
				}
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		setContentView(R.layout.dialog_custom_spinner);

		inputField = (EditText) this.findViewById(R.id.edittext);
		if (signed) {
			if (integer) {
				inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			} else {
				inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
		} else {
			if (integer) {
				inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
		}

		TextView cancelText = (TextView) this.findViewById(R.id.cancel_btn);
		TextView okText = (TextView) this.findViewById(R.id.ok_btn);
		TextView titleText = (TextView) this.findViewById(R.id.title);
		rangeView = (TextView) this.findViewById(R.id.range);
		TextView unitTextView = (TextView) this.findViewById(R.id.unit_text);
		// A unit label appears only for exactly one unit; null or several units hide it.
		if (units == null) {
			unitTextView.setVisibility(View.GONE);
		} else if (units.length == 1) {
			unitTextView.setVisibility(View.VISIBLE);
			unitTextView.setText(units[0]);
		} else {
			unitTextView.setVisibility(View.GONE);
		}

		updateRangeText();

		if (integer) {
			// The initial value is passed through a parse, so it must be set and valid for the
			// mode or onCreate throws. In integer mode "5" stays "5", while decimal mode turns it
			// into "5.0".
			inputField.setText("" + Integer.parseInt(value));
		} else {
			inputField.setText("" + Double.parseDouble(value));
		}
		inputField.setSelectAllOnFocus(true);
		titleText.setText(title);

		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strValue = inputField.getText().toString().trim();
				// Empty text, a failed parse and an out-of-range value all return silently and
				// leave the dialog open. The range check is inclusive: with min 1 and max 10, "10"
				// is accepted and "11" is not.
				if (strValue.isEmpty()) {
					return;
				}
				double doubleValue;
				try {
					if (integer) {
						doubleValue = Integer.parseInt(strValue);
					} else {
						doubleValue = Double.parseDouble(strValue);
					}
				} catch (Exception ex) {
					return;
				}
				if (minValues != null && maxValues != null) {
					if (doubleValue < minValues[index] || doubleValue > maxValues[index]) {
						return;
					}
				}

				if (listener != null) {
					// The listener gets the trimmed text as typed, not the parsed number, together
					// with the index.
					listener.onValueConfirmed(strValue, index);
				}

				dismiss();
			}
		});

		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is set to five sixths of the screen width, so a 1080-pixel-wide screen gives
		// 900. The height wraps the content.
		params.width = UiUtils.getScreenWidth(context) * 5 / 6;
		getWindow().setAttributes(params);
		// The Handler is built on the calling thread's looper and runs the keyboard request 200 ms
		// after show has returned.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				UiUtils.showKeyboard(context, inputField);
			}
		}, 200);
	}

	/**
	 * Defaults are index 0, unsigned, decimal, and null for everything else. With null min or max
	 * arrays there is no range text and no range check. The setters keep the varargs arrays they
	 * receive.
	 */
	public static class ValueInputBuilder {
		private Context context;
		private String title;
		private OnValueConfirmedListener listener;

		private String value;
		private int index = 0;
		private String[] units;
		private double[] minValues;
		private double[] maxValues;
		private boolean signed = false;
		private boolean integer = false;

		public ValueInputBuilder(Context context) {
			this.context = context;
		}

		public ValueInputBuilder setValue(String value) {
			this.value = value;
			return this;
		}

		public ValueInputBuilder setUnit(String... units) {
			this.units = units;
			return this;
		}

		public ValueInputBuilder setMin(double ... minValues) {
			this.minValues = minValues;
			return this;
		}

		public ValueInputBuilder setMax(double ... maxValues) {
			this.maxValues = maxValues;
			return this;
		}

		public ValueInputBuilder setSigned(boolean signed) {
			this.signed = signed;
			return this;
		}

		public ValueInputBuilder setIntegerOnly(boolean integer) {
			this.integer = integer;
			return this;
		}

		/**
		 * The resource id is resolved to a string immediately, using the builder's context.
		 */
		public ValueInputBuilder setTitle(int resId) {
			this.title = context.getString(resId);
			return this;
		}

		public ValueInputBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ValueInputBuilder setOnValueConfirmed(OnValueConfirmedListener listener) {
			this.listener = listener;
			return this;
		}

		public NumberInputDialog build() {
			return new NumberInputDialog(this);

		}
	}

	/**
	 * Copies every builder field and applies the DialogTheme style.
	 */
	private NumberInputDialog(ValueInputBuilder builder) {
		super(builder.context, R.style.DialogTheme);
		this.title = builder.title;
		this.listener = builder.listener;
		this.value = builder.value;
		this.index = builder.index;
		this.units = builder.units;
		this.context = builder.context;
		this.minValues = builder.minValues;
		this.maxValues = builder.maxValues;
		this.signed = builder.signed;
		this.integer = builder.integer;
	}
}
