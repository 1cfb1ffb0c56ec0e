/*
 * Picks a bandwidth setting from a WheelView of the given string items, for RBW or VBW depending
 * on which string the title matches. The wheel starts at the index EnumUtil.returnEnumIndex
 * returns for the current value, and a text view follows the wheel as it turns. Each button posts
 * one message to the handler and closes the dialog. Enter sends the selected item under "value",
 * and cancel sends "auto" under "auto", each with its own what code.
 */
package com.cysarex.edu.instrument.dialog;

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

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.EnumUtil;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class BWParameterWheelDialog extends Dialog{
	private Context context;
	private String title;
	private Handler handler;
	private String currentValue;
	private ArrayList<String> items;
	private WheelView parameter;
	private TextView value;
	
	public BWParameterWheelDialog(Context context, String title, ArrayList<String> items, Handler handler, String currentValue){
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
		
		// 这句话一定要写在setContentView前，否则过会儿会出错
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.bw_parameter_wheel_dialog);
		
		// 对话框点击外部区域不能取消
		this.setCanceledOnTouchOutside(false);
		
		// 参数
		parameter = (WheelView) this.findViewById(R.id.bwParameterItem);
		parameter.setVisibleItems(5);
		parameter.setWheelBackground(R.drawable.wheel_bg_holo);
		parameter.setWheelForeground(R.drawable.wheel_val_holo);
		parameter.setShadowColor(0xFF000000, 0x88000000, 0x00000000);
		// 设置Adapter
		parameter.setViewAdapter(new ParameterAdapter(this.getContext())); 
		// 设置当前值
		parameter.setCurrentItem(EnumUtil.returnEnumIndex(context, title, currentValue));
		// 事件监听
		parameter.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes the same list the adapter shows, so the text matches the row
				// under the wheel.
				value.setText(items.get(newValue));
			}
		});
		
		// 标题
		TextView tv1 = (TextView) this.findViewById(R.id.bwParameterName);
		tv1.setText(title);
		
		// 当前值
		value = (TextView) this.findViewById(R.id.bwParameterValue);
		// 设置默认值
		value.setText(items.get(parameter.getCurrentItem()));
		
		// 取消按钮、确定按钮
		Button cancel = (Button) findViewById(R.id.bwButtonCancel);
		Button enter = (Button) findViewById(R.id.bwButtonEnter);
		// 绑定事件
		cancel.setOnClickListener(listener);
		enter.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			Message msg = new Message();
			
			switch(v.getId()){
			case R.id.bwButtonCancel : {
				// Cancel does more than close: it requests automatic bandwidth, with what 23 for
				// RBW or 24 for VBW.
				bundle.putString("auto", "auto");
				// 设置默认值为Auto
				// RBW
				if(title.equals(context.getString(R.string.RBW))){
					msg.what = 23;
				}else if(title.equals(context.getString(R.string.VBW))){ // VBW
					msg.what = 24;
				}
				break;
			}
			case R.id.bwButtonEnter:{
				// Enter sends the item under the wheel, with what 21 for RBW or 22 for VBW.
				bundle.putString("value", items.get(parameter.getCurrentItem()));
				// RBW
				if(title.equals(context.getString(R.string.RBW))){
					msg.what = 21;
				}else if(title.equals(context.getString(R.string.VBW))){ // VBW
					msg.what = 22;
				}
				break;
			}
			}
			
			msg.setData(bundle);
			handler.sendMessage(msg);
			dismiss();
		}
	};
		
	/**
	 * 文字滚轮控件adapter适配器
	 */
	private class ParameterAdapter extends AbstractWheelTextAdapter{
		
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
			// The count and the text both come from the shared items list, so the wheel shows
			// exactly the strings the dialog sends.
			return items.size();
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index);
		}
	}
}
