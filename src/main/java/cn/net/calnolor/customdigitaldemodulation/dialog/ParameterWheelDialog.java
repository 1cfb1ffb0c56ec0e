/*
 * Shows a modal dialog with a scrolling wheel of the given string items and starts the wheel on
 * the index EnumUtil returns for the title and current value. As the wheel turns, a label mirrors
 * the item under it. Confirming takes that item, puts it in a Bundle under "value" and sends it to
 * the caller's Handler, with a what code chosen by matching the title; cancelling only closes. The
 * dialog, its click listener and its adapter all read the same items list, so it must hold at
 * least one entry, or opening the dialog fails.
 */
package cn.net.calnolor.customdigitaldemodulation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.net.calnolor.customdigitaldemodulation.util.EnumUtil;

import com.cysarex.edu.instrument.activity.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ParameterWheelDialog extends Dialog {
	
	//组件
	private WheelView parameter;
	private TextView value;
	//消息处理器
	private Handler handler;
	//标题
	private String title;
	//可选值列表
	private ArrayList<String> items;
	//当前值
	private String currentValue;
	//上下文
	private Context context;

	//设定初始值
	private int checkCurrentIndex(ArrayList<String> items, String currentValue) {
		// Linear search for the first item equal to currentValue; with no match or an empty list
		// it falls back to 0, the first item.
		int index = 0;
		for(int i = 0; i < items.size(); i ++) {
			if(items.get(i).equals(currentValue)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Both buttons share this listener, which tells them apart by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.buttonCancel:
				ParameterWheelDialog.this.dismiss();
				break;
			case R.id.buttonEnter:
				// Reads the item under the wheel at click time rather than the label text, so the
				// two cannot disagree.
				String value = items.get(parameter.getCurrentItem());
				Bundle bundle = new Bundle();
				bundle.putString("value", value);
				Message message = new Message();
				// Titles are compared with localized string resources, so the title must be
				// exactly one of those strings or the literal SAVEFLAG; any other title leaves
				// what at Message's default of 0.
				if(title.equals(context.getString(R.string.cdd_format))) {
					message.what = 96;
				} else if(title.equals(context.getString(R.string.sensitivity))) {
					message.what = 97;
				} else if(title.equals(context.getString(R.string.gate_standard))) {
					message.what = 98;
				} else if(title.equals(context.getString(R.string.lte_mode))) {
					message.what = 99;
				} else if(title.equals(context.getString(R.string.nr_mode))) {
					message.what = 100;
				} else if(title.equals("SAVEFLAG")) {
					message.what = 101;
				}
				message.setData(bundle);
				// The message is queued before dismissing, so the receiver gets it even though the
				// dialog closes right away.
				handler.sendMessage(message);
				ParameterWheelDialog.this.dismiss();
				break;
			}
		}
	};
	
	
	public ParameterWheelDialog(Context context, String title, ArrayList<String> items, Handler handler, String currentValue) {
		super(context);
		this.context = context;
		this.title = title;
		this.items = items;
		this.handler = handler;
		this.currentValue = currentValue;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parameter_wheel_dialog);
		setCanceledOnTouchOutside(false);
		parameter = (WheelView)findViewById(R.id.parameterItem);
		// Five rows are visible at once, with the shadow fading from opaque black to transparent.
		parameter.setVisibleItems(5);
		parameter.setWheelBackground(R.drawable.wheel_bg_holo);
		parameter.setWheelForeground(R.drawable.wheel_val_holo);
		parameter.setShadowColor(0xFF000000, 0x88000000, 0x00000000);
		ParameterAdapter adapter = new ParameterAdapter(getContext());
		parameter.setViewAdapter(adapter);
		//调用枚举类-找回各项默认参数
		parameter.setCurrentItem(EnumUtil.returnEnumIndex(context, title, currentValue));
		parameter.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the label in step with the wheel while it scrolls.
				ParameterWheelDialog.this.value.setText(items.get(newValue));
			}
		});
		
		TextView name = (TextView)findViewById(R.id.parameterName);
		name.setText(title);
		value = (TextView)findViewById(R.id.parameterValue);
		// The changing listener fires only on later moves, so the label is filled here from the
		// starting position.
		value.setText(items.get(parameter.getCurrentItem()));
		
		//取消,确定按钮
		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		Button buttonEnter = (Button)findViewById(R.id.buttonEnter);
		buttonCancel.setOnClickListener(listener);
		buttonEnter.setOnClickListener(listener);
	}
	
	
	//参数适配器
	private class ParameterAdapter extends AbstractWheelTextAdapter {

		/**
		 * Each row inflates the item layout and shows its text in the view with this id.
		 */
		protected ParameterAdapter(Context context) {
			super(context, R.layout.parameter_wheel_item);
			setItemTextResource(R.id.parameterItemValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// The count is read live from items on each call.
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index);
		}
		
	}
	
}
