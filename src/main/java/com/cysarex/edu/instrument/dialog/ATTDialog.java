/*
 * Sets attenuation with an ATTView and shows each change of the view in a text field. Confirm and
 * auto both pass the view's current value to DialogUtil.returnValue, confirm with code 509 and
 * auto with code 201, and then close. Cancel only closes and sends nothing to the handler.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.DialogUtil;
import com.cysarex.edu.instrument.view.ATTView;

public class ATTDialog extends Dialog {
	private ATTView attView;
	private Button att_ok;
	private Button att_cancel;
	private Button att_auto;
	private Handler handler;
	private String orgRefValue;
	
	private TextView txt_value;
	
	public ATTDialog(Context context, Handler handler,String refValue){
		super(context);
		this.handler = handler;
		this.orgRefValue = refValue;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 这句话一定要写在setContentView前，否则过会儿会出错
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.att_layout);
		
		init();
		
		att_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 手动衰减确认
				DialogUtil.returnValue(attView.getValue()+"",509,handler);
				
				ATTDialog.this.dismiss();
			}
		});
		
		att_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ATTDialog.this.dismiss();
			}
		});
		
		att_auto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 自动衰减
				DialogUtil.returnValue(attView.getValue()+"",201,handler);
				ATTDialog.this.dismiss();
			}
		});
		
		attView.setValueChangeListener(new ATTView.ValueChangeListener() {
			
			@Override
			public void onValueChanged(int value) {
				String valueText = value+"";
				txt_value.setText(valueText);
			}
		});
	}
	
	private void init() {
		att_ok = (Button) findViewById(R.id.att_ok);
		att_cancel = (Button) findViewById(R.id.att_cancel);
		att_auto = (Button) findViewById(R.id.att_auto);
		txt_value = (TextView) findViewById(R.id.value);
		
		attView = (ATTView) findViewById(R.id.attview);
		// orgRefValue must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException, and it does so before any button listener is attached.
		attView.setValueRange(Integer.parseInt(orgRefValue), 0, 30);
	}
}
