/*
 * Shows a frequency system's title, its current centre frequency and its span. OK applies a preset
 * chosen by position, which sets RBW, channel-power bandwidth and span on the current spectrum. It
 * then resets sensitivity and reference level and closes this dialog along with any open settings
 * dialogs. The views and handler2 are static, so isInit() can refresh the centre text of the most
 * recently built dialog from elsewhere. The static isOpen flag is raised in init and cleared by OK
 * or the back key.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.calnolor.spectrumer.RBWEnum;

public class FrequencyDialog extends Dialog {

	private String title;
	private String span;
	/**
	 * These static views are overwritten by each init, so handler2 always writes into the latest
	 * dialog's views.
	 */
	private static TextView frequencyTitle;
	private static TextView frequencyCenter;
	private static TextView frequencyWidth;
	private static Button frequency_ok;
	private double freq;
	/**
	 * Never assigned in this class, so it stays 0. isInit and handler2 both use it, so sender and
	 * receiver agree on the code.
	 */
	private static int reSetCenter;
	Handler handler;
	public static boolean isOpen;
	/**
	 * Stays 0 when the first constructor is used, so OK then applies the position-0 preset.
	 */
	private int position;

	/**
	 * Call only after a FrequencyDialog has been constructed, because handler2 writes to the
	 * static frequencyCenter.
	 */
	public static void isInit() {
		Message message = new Message();
		message.what = reSetCenter;
		handler2.sendMessage(message);
	}

	// 更新中心频率的显示
	static Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == reSetCenter) {
				String unitCenter = CommonUtil.getUnit(BottomFragment.main,
						MainActivity.getCurrentSpectrum().getCenterFrequency());
				String centerValue = CommonUtil
						.matchFrequencyWithUnit(BottomFragment.main,
								MainActivity.getCurrentSpectrum()
										.getCenterFrequency(), unitCenter);
				frequencyCenter.setText(BottomFragment.main
						.getString(R.string.frequency_center) + "\t"
						+ centerValue + unitCenter);
			}
		}
	};

	public FrequencyDialog(Context context, int theme, String title,
			String span, Handler handler) {
		super(context, theme);
		this.title = title;
		this.span = span;
		this.handler = handler;
		init();
	}
	public FrequencyDialog(Context context, String title,
			String span, Handler handler,int position) {
		super(context,R.style.Dialog_Fullscreen);
		this.title = title;
		this.span = span;
		this.handler = handler;
		this.position = position;
		init();
	}

	/**
	 * init runs inside both constructors, so the views and listeners exist before show() is
	 * called.
	 */
	private void init() {
		// Cleared when the dialog is closed through the back key or OK.
		isOpen = true;
		super.setContentView(LayoutInflater.from(getContext()).inflate(
				R.layout.broad_frequency_lan, null));
		frequencyTitle = (TextView) findViewById(R.id.frequency_title);
		frequencyCenter = (TextView) findViewById(R.id.frequency_center);
		frequencyWidth = (TextView) findViewById(R.id.frequency_width);
		frequency_ok = (Button) findViewById(R.id.frequency_ok);
		
		frequency_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.isFreqCheck = true;
				MainActivity.setBTandTB(title);
				// In each preset the span is 1.1 times the channel-power bandwidth: 200000 gives
				// 220000, 1.25e6 gives 1.375e6, 1.6e6 gives 1.76e6 and 5e6 gives 5.5e6. A position
				// outside 0–3 leaves RBW, bandwidth and span unchanged, but the steps after this
				// block still run.
				if(position == 0){
					MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_2000_HZ);
					BottomFragment.setChannelPowerBandWidth(200000);
					MainActivity.getCurrentSpectrum().setSpan(220000);
				}else if(position == 1){
					MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_10000_HZ);
					BottomFragment.setChannelPowerBandWidth(1.25e6);
					MainActivity.getCurrentSpectrum().setSpan(1.375e6);
				}else if(position == 2){
					MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_20000_HZ);
					BottomFragment.setChannelPowerBandWidth(1.6e6);
					MainActivity.getCurrentSpectrum().setSpan(1.76e6);
				}else if(position == 3){
					MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_50000_HZ);
					BottomFragment.setChannelPowerBandWidth(5e6);
					MainActivity.getCurrentSpectrum().setSpan(5.5e6);
				}
				MainActivity.showFrequency_check(true);
                MainActivity.getCurrentSpectrum().setSensitivity(Sensitivity.LOW); // 系统切换后,将灵敏度设为LOW
                MainActivity.getCurrentSpectrum().setRefLevel(0);                  // 系统切换后,将参考电平设为0dBm
				// isOpen is cleared before dismissing. The system-setting dialog and
				// TopFragment.dialog2 are closed only if they are non-null.
				isOpen = false;
				dismiss();
				
				if (BottomFragment.systemSettingDialog != null) {
					BottomFragment.systemSettingDialog.dismiss();
				}
				if (TopFragment.dialog2 != null) {
					TopFragment.dialog2.dismiss();
				}
			}
		});

		frequencyTitle.setText(title);
		String unit = CommonUtil.getUnit(BottomFragment.main,
				MainActivity.getCurrentSpectrum().getCenterFrequency());
		String centerValue = CommonUtil.matchFrequencyWithUnit(
				BottomFragment.main, MainActivity.getCurrentSpectrum()
						.getCenterFrequency(), unit);

		// The first centre text goes through setEditText. Later refreshes come from handler2,
		// which sets the text directly.
		MainActivity.bottomFragment.setEditText(frequencyCenter,
				BottomFragment.main.getString(R.string.frequency_center),
				centerValue, unit);
		frequencyWidth.setText(span);

		// Tapping the centre line opens ParameterInputDialog with the caller's handler, so the new
		// value goes to that handler and not to this dialog. Double.valueOf needs the formatted
		// centre value to be a plain number, or it throws NumberFormatException.
		frequencyCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String centerValue = CommonUtil.matchFrequencyWithUnit(
						BottomFragment.main, MainActivity.getCurrentSpectrum()
								.getCenterFrequency(),
						CommonUtil.getUnit(BottomFragment.main, MainActivity
								.getCurrentSpectrum().getCenterFrequency()));
				String unit = CommonUtil.getUnit(BottomFragment.main,
						MainActivity.getCurrentSpectrum().getCenterFrequency());
				new ParameterInputDialog(BottomFragment.main, handler,
						BottomFragment.main
								.getString(R.string.CenterFrequency), Double
								.valueOf(centerValue), unit,
						MainActivity.getCurrentSpectrum()).show();
			}
		});

	}
    /**
     * In this class, only OK and the back key clear isOpen.
     */
    @Override
    public void onBackPressed() {
    	isOpen = false;
    	super.onBackPressed();
    	
    }
}
