/*
 * Shows a two-wheel picker dialog and reports both picks back through the caller's Handler. The
 * left wheel starts at the index ChoiceIndexUtil returns for the parameter type and initial left
 * value, and a text view follows it as it scrolls. The right wheel starts at the initial right
 * value's position in its list. Confirm puts both selected strings in a Bundle, posts it and
 * closes the dialog; cancel only closes. Both adapters read the dialog's own lists, so a wheel
 * position is always an index into its list.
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

// 有两个滚动条的对话框
public class ElectricPowerDialog extends Dialog {

	private Context context;
	private String title;
	private String parameterType;
	private WheelView rightWheel;
	private WheelView leftWheel;
	private ArrayList<String> rightValues;
	private ArrayList<String> leftValues;

	private TextView leftValueView;

	private Handler handler;

	private String initialRightValue;
	private String initialLeftValue;

	/**
	 * Only stores the arguments; no view exists until onCreate runs. The dialog keeps the two
	 * lists it is given and reads them every time the wheels draw or the confirm button is
	 * pressed.
	 */
	public ElectricPowerDialog(Context context, String title, String parameterType, ArrayList<String> leftValues,
			ArrayList<String> rightValues, Handler handler, String initialRightValue, String initialLeftValue) {
		super(context);
		this.context = context;
		this.title = title;
		this.parameterType = parameterType;
		this.rightValues = rightValues;
		this.leftValues = leftValues;
		this.handler = handler;
		this.initialRightValue = initialRightValue;
		this.initialLeftValue = initialLeftValue;
	}

	/** Button的监听 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle data = null;
			Message msg = null;
			String currentRightValue;
			String currentLeftValue;
			switch (v.getId()) {
			case R.id.double_buttonEnter:
				// Each wheel's current item is used directly as an index into its list. The right
				// selection goes under "value" and the left one under "valueLeft".
				currentRightValue = rightValues.get(rightWheel.getCurrentItem());
				currentLeftValue = leftValues.get(leftWheel.getCurrentItem());
				data = new Bundle();
				data.putString("value", currentRightValue);
				data.putString("valueLeft", currentLeftValue);
				msg = new Message();
				// what is set to 108 only when parameterType matches the electric_power string.
				// Any other type still sends the message, but with what left at 0.
				if (parameterType.equals(context.getString(R.string.electric_power))) {
					msg.what = 108;
				}
				msg.setData(data);
				handler.sendMessage(msg);
				dismiss();
				break;
			case R.id.double_buttonCancel:
				dismiss();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除对话框的标题栏
		setContentView(R.layout.double_wheel_dialog); // 对话框显示自定义布局
		this.setCanceledOnTouchOutside(false);

		leftWheel = (WheelView) findViewById(R.id.doubleItem_1);
		leftWheel.setVisibleItems(5);
		leftWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		leftWheel.setWheelForeground(R.drawable.wheel_val_holo);
		leftWheel.setShadowColor(Color.BLACK, 0x88000000, 0x00000000);
		DoubleWheelLeftAdapter doubleleftAdapter = new DoubleWheelLeftAdapter(getContext());
		leftWheel.setViewAdapter(doubleleftAdapter);
		int currentIndex = ChoiceIndexUtil.getOptionIndex(context, parameterType, initialLeftValue);
		leftWheel.setCurrentItem(currentIndex);
		// The listener is added after setCurrentItem, so the initial positioning cannot fire it.
		// It cannot fire before leftValueView is assigned further down.
		leftWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				leftValueView.setText(leftValues.get(newValue));
			}
		});

		rightWheel = (WheelView) findViewById(R.id.doubleItem_2);
		// The right wheel shows its whole list at once, while the left wheel is fixed at five
		// visible rows.
		rightWheel.setVisibleItems(rightValues.size());
		rightWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		rightWheel.setWheelForeground(R.drawable.wheel_val_holo);
		rightWheel.setShadowColor(Color.BLACK, 0x88000000, 0x00000000);
		DoubleWheelRightAdapter doublerightAdapter = new DoubleWheelRightAdapter(getContext());
		rightWheel.setViewAdapter(doublerightAdapter);
		// The right start position is found with indexOf, which matches by equals against the
		// strings in rightValues.
		rightWheel.setCurrentItem(rightValues.indexOf(initialRightValue));

		TextView parameterNameView = (TextView) findViewById(R.id.doubule_parameterName);
		parameterNameView.setText(title);

		leftValueView = (TextView) findViewById(R.id.double_parameterValue);
		// Seeds the label with the left wheel's starting entry, because the change listener only
		// runs on later scrolls.
		leftValueView.setText(leftValues.get(leftWheel.getCurrentItem()));
		// 确定按钮设定
		Button buttonEnter = (Button) findViewById(R.id.double_buttonEnter);
		// 取消按钮点击
		Button buttonCancel = (Button) findViewById(R.id.double_buttonCancel);

		buttonEnter.setOnClickListener(buttonListener);
		buttonCancel.setOnClickListener(buttonListener);

	}

	// 右侧滚轮的数据
	private class DoubleWheelRightAdapter extends AbstractWheelTextAdapter {
		protected DoubleWheelRightAdapter(Context context) {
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
			return rightValues.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			return rightValues.get(index);
		}
	}

	// 左侧滚轮的数据
	private class DoubleWheelLeftAdapter extends AbstractWheelTextAdapter {

		protected DoubleWheelLeftAdapter(Context context) {
			super(context, R.layout.double_wheel_item);
			setItemTextResource(R.id.parameterItemValueleft);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return leftValues.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			return leftValues.get(index);
		}
	}

}
