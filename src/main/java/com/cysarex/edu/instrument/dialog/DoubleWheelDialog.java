/*
 * Shows two wheel pickers side by side and reports both choices to the caller's Handler. The left
 * wheel lists items_left and starts at an index from EnumUtil. The right wheel lists items and
 * starts at the position of currentValue. A label follows the left wheel as it moves. Enter reads
 * both wheels and sends their texts in a Bundle under "value" and "valueLeft", then closes the
 * dialog; Cancel just closes it.
 */
package com.cysarex.edu.instrument.dialog;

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

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.EnumUtil;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class DoubleWheelDialog extends Dialog {

	private String title,title_left;
	/**
	 * items_left feeds the left wheel and the value label, and items feeds the right wheel. Both
	 * adapters and the Enter handler read sizes and texts from these lists on each call rather
	 * than copying them.
	 */
	private ArrayList<String> items_left, items;


	private Context context;
	private WheelView parameter, parameter_left;
	private TextView value;
	private Handler handler;

	/**
	 * Used only in onCreate to place each wheel's starting item.
	 */
	private String currentValue, currentValue_left;

	public DoubleWheelDialog(Context context, String title, String title_left,
			ArrayList<String> items_left, ArrayList<String> items,
			Handler handler, String currentValue, String currentValue_left) {
		super(context);
		this.context = context;
		this.title = title;
		this.title_left = title_left;
		this.items = items;
		this.items_left = items_left;
		this.handler = handler;

		this.currentValue = currentValue;
		this.currentValue_left = currentValue_left;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.double_wheel_dialog);
		setCanceledOnTouchOutside(false);
		parameter_left = (WheelView) this.findViewById(R.id.doubleItem_1);
		parameter_left.setVisibleItems(5);
		parameter_left.setWheelBackground(R.drawable.wheel_bg_holo);
		parameter_left.setWheelForeground(R.drawable.wheel_val_holo);
		parameter_left.setShadowColor(Color.BLACK, 0x88000000, 0);
		ParameterAdapterLeft adapter_left = new ParameterAdapterLeft(
				getContext());
		parameter_left.setViewAdapter(adapter_left);
		// The left start index comes from EnumUtil.returnEnumIndex, keyed by title_left, rather
		// than from an indexOf lookup as on the right wheel.
		parameter_left.setCurrentItem(EnumUtil.returnEnumIndex(context,
				title_left, currentValue_left));
        // The label is assigned further down, but this callback only runs once the wheel moves, so
        // by then it is set.
        parameter_left.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                value.setText(items_left.get(newValue));
            }
        });


		parameter = (WheelView) this.findViewById(R.id.doubleItem_2);
		// The visible row count equals the list length, so every right-hand item is on screen at
		// once, unlike the fixed 5 rows on the left.
		parameter.setVisibleItems(items.size());
		parameter.setWheelBackground(R.drawable.wheel_bg_holo);
		parameter.setWheelForeground(R.drawable.wheel_val_holo);
		parameter.setShadowColor(Color.BLACK, 0x88000000, 0);
		ParameterAdapter adapter = new ParameterAdapter(getContext());
		parameter.setViewAdapter(adapter);
		// If currentValue is not in items, indexOf gives -1 and that is what gets passed.
		parameter.setCurrentItem(items.indexOf(currentValue));

		TextView name = (TextView) this.findViewById(R.id.doubule_parameterName);
		name.setText(title);
		value = (TextView) this.findViewById(R.id.double_parameterValue);
		// The change listener does not run for the starting position, so the label is filled once
		// here from the left wheel's current item.
		value.setText(items_left.get(parameter_left.getCurrentItem()));
		
		Button cancel = (Button) this.findViewById(R.id.double_buttonCancel);
		Button enter = (Button) this.findViewById(R.id.double_buttonEnter);
		// One listener serves both buttons and tells them apart by view id.
		cancel.setOnClickListener(listener);
		enter.setOnClickListener(listener);
	}

	/** 触发监听 */
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.double_buttonCancel:
				dismiss();
				break;
			case R.id.double_buttonEnter:
				// Both wheels are read at click time, so the Bundle holds whatever is centred when
				// Enter is pressed.
				String value = items.get(parameter.getCurrentItem());
				String value_left = items_left.get(parameter_left
						.getCurrentItem());
				Bundle bundle = new Bundle();
				bundle.putString("value", value);
				bundle.putString("valueLeft", value_left);
				Message message = new Message();
				// message.what is set to 108 only when the title matches the electric-power
				// string. Otherwise it stays at Message's default of 0.
				if (title.equals(context.getString(R.string.electric_power))) {
					message.what = 108;
				}
				message.setData(bundle);
				handler.sendMessage(message);
				dismiss();
				break;

			default:
				break;
			}
		}
	};



	/**
	 * Adapter for the right wheel, drawing items into parameter_wheel_item. The getItem override
	 * only delegates to the base class.
	 */
	private class ParameterAdapter extends AbstractWheelTextAdapter {

        protected ParameterAdapter(Context context) {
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
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index);
        }
    }

	/**
	 * Same as ParameterAdapter, but for the left wheel, with its own item layout and text view id.
	 */
	private class ParameterAdapterLeft extends AbstractWheelTextAdapter {
		protected ParameterAdapterLeft(Context context) {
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
			return items_left.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items_left.get(index);
		}
	}
    
}
