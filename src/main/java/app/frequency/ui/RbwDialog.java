/*
 * Single-wheel picker whose button messages depend on whether the parameter name matches the RBW
 * or the VBW string. The wheel starts at the index ChoiceIndexUtil returns for the name and
 * setting key, and a text view follows the selection. Enter sends the selected string under
 * "value" with what 21 for RBW or 22 for VBW. The cancel button does not just close: it sends
 * "auto" with what 23 or 24. Every click posts a message and then dismisses the dialog.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.instrument.util.ChoiceIndexUtil;

import com.cysarex.edu.instrument.activity.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * RBW VBW对话框
 */
public class RbwDialog extends Dialog {

	private Context context;
	private WheelView wheel;
	private ArrayList<String> values;

	private TextView valueView;

	private String parameterName;

	private Handler handler;

	private String settingKey;

	public RbwDialog(Context context, String parameterName, ArrayList<String> values, android.os.Handler handler,
			String settingKey) {
		super(context);
		this.context = context;
		this.parameterName = parameterName;
		this.values = values;
		this.handler = handler;
		this.settingKey = settingKey;
	}

	/** Button的监听 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle data = new Bundle();
			Message msg = new Message();
			// If the name matches neither string, what stays 0 and the message is still sent. A
			// click on any other view sends an empty Bundle.
			switch (v.getId()) {
				case R.id.bwButtonEnter:
					data.putString("value", values.get(wheel.getCurrentItem()));
					if (parameterName.equals(context.getString(R.string.RBW))) {
						msg.what = 21;
					} else if (parameterName.equals(context.getString(R.string.VBW))) {
						msg.what = 22;
					}
					break;
				case R.id.bwButtonCancel:
					data.putString("auto", "auto");
					if (parameterName.equals(context.getString(R.string.RBW))) {
						msg.what = 23;
					} else if (parameterName.equals(context.getString(R.string.VBW))) {
						msg.what = 24;
					}
					break;
				default:
					break;
			}
			msg.setData(data);
			handler.sendMessage(msg);
			dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bw_parameter_wheel_dialog);
		this.setCanceledOnTouchOutside(false);

		wheel = (WheelView) findViewById(R.id.bwParameterItem);
		wheel.setVisibleItems(5);
		wheel.setWheelBackground(R.drawable.wheel_bg_holo);
		wheel.setWheelForeground(R.drawable.wheel_val_holo);
		//设置滚轮边缘效果
		wheel.setShadowColor(Color.BLACK, 0x88000000, 0x00000000);

		ParameterWheelAdapter adapter = new ParameterWheelAdapter(getContext());
		wheel.setViewAdapter(adapter);

		int currentIndex = ChoiceIndexUtil.getOptionIndex(context, parameterName, settingKey);
		wheel.setCurrentItem(currentIndex);
		// The listener is registered after setCurrentItem, so it cannot run before valueView is
		// assigned further down.
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				valueView.setText(values.get(newValue));
			}
		});

		TextView parameterNameView = (TextView) findViewById(R.id.bwParameterName);
		parameterNameView.setText(parameterName);

		valueView = (TextView) findViewById(R.id.bwParameterValue);
		valueView.setText(values.get(wheel.getCurrentItem()));

		Button buttonEnter = (Button) findViewById(R.id.bwButtonEnter);
		Button buttonCancel = (Button) findViewById(R.id.bwButtonCancel);

		buttonEnter.setOnClickListener(buttonListener);
		buttonCancel.setOnClickListener(buttonListener);
	}

	/**
	 * Builds wheel rows from the parameter_wheel_item layout, using the dialog's values list for
	 * both the item count and each row's text.
	 */
	private class ParameterWheelAdapter extends AbstractWheelTextAdapter {
		protected ParameterWheelAdapter(Context context) {
			super(context, R.layout.parameter_wheel_item);
			setItemTextResource(R.id.parameterItemValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return values.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			return values.get(index);
		}
	}
}
