/*
 * Shows a full-screen dialog for defining or editing a named frequency point: centre frequency,
 * span, resolution bandwidth and TDD/FDD mode. init builds the views from the live spectrum object
 * in MainActivity, and the two spinners record their chosen labels in the static str and str2
 * fields. Spectrum changes are posted as integer codes to the static handler2, which applies each
 * one and then refreshes the bottom fragment; isInit and isInit2 post the centre and span redraw
 * codes from outside. Saving copies the spectrum into the shared static frequency object, writes
 * it to a file named after the title and closes this and related dialogs.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.Frequency;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.bean.TraceType;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.FilePath;
import com.calnolor.spectrumer.RBWEnum;

/**
 * 频谱参数弹窗
 *
 */
public class FrequencyUseDialog extends Dialog {
	EditText frequencyTitle;
	Button button;
	Spinner mSpinner;
	Spinner mSpinner2;
	/**
	 * One shared record that every save fills in and writes out; it is created once with the
	 * class, not once per save.
	 */
	public static Frequency frequency = new Frequency();
	/**
	 * Set true when the dialog is built and again after a save; only the back button clears it.
	 */
	public static boolean isOpen = false;
	/**
	 * Label of the chosen resolution bandwidth, compared on save against literal strings such as
	 * "1KHz".
	 */
	public static String str;
	/**
	 * Label of the chosen duplex mode; "TDD(时分)" is stored as system 0 and any other label as
	 * system 1.
	 */
	public static String str2;
	/**
	 * Spinner labels loaded from string-array resources; the RBW and mode texts in them must match
	 * the literals tested on save exactly, or no code is posted.
	 */
	public static String[] mItems;
	public static String[] mItems2;
	private String title;
	Handler handler;
	/**
	 * Existing point to edit, or null when a new point is being created.
	 */
	private Frequency freq = null;

	/**
	 * Static so the static handler2 can rewrite them; each init replaces them with the newest
	 * dialog's views.
	 */
	private static TextView frequencyCenter;
	private static TextView frequencyWidth;

	/**
	 * Message codes for handler2: 0 and -1 redraw centre and span, 1 to 25 select an RBW, 26 and
	 * 27 set the trace for TDD and FDD; they must stay distinct because handler2 tests them in one
	 * else-if chain.
	 */
	private static int reSetCenter = 0;
	private static int SPAN = -1;
	private static int RBW_10_HZ = 1;
	private static int RBW_20_HZ = 2;
	private static int RBW_30_HZ = 3;
	private static int RBW_50_HZ = 4;
	private static int RBW_100_HZ = 5;
	private static int RBW_200_HZ = 6;
	private static int RBW_300_HZ = 7;
	private static int RBW_500_HZ = 8;
	private static int RBW_1000_HZ = 9;
	private static int RBW_2000_HZ = 10;
	private static int RBW_3000_HZ = 11;
	private static int RBW_5000_HZ = 12;
	private static int RBW_10000_HZ = 13;
	private static int RBW_20000_HZ = 14;
	private static int RBW_30000_HZ = 15;
	private static int RBW_50000_HZ = 16;
	private static int RBW_100000_HZ = 17;
	private static int RBW_200000_HZ = 18;
	private static int RBW_300000_HZ = 19;
	private static int RBW_500000_HZ = 20;
	private static int RBW_1000000_HZ = 21;
	private static int RBW_2000000_HZ = 22;
	private static int RBW_3000000_HZ = 23;
	private static int RBW_5000000_HZ = 24;
	private static int RBW_1400000_HZ = 25;
	private static int SHIFEN = 26;
	private static int PINFEN = 27;

	public FrequencyUseDialog(Context cx, String str, Handler handler,Frequency freq) {
		super(cx, R.style.Dialog_Fullscreen);
		this.title = str;
		this.handler = handler;
		this.freq = freq;
		init();
	}

	/**
	 * Queues a redraw of the centre text from the spectrum's current centre; init must already
	 * have assigned frequencyCenter.
	 */
	public static void isInit() {
		Message message = new Message();
		message.what = reSetCenter;
		handler2.sendMessage(message);
	}

	/**
	 * Queues a redraw of the span text plus a 1.1× widening of the spectrum span; every call
	 * widens again, so post it once per new span value.
	 */
	public static void isInit2() {
		Message message = new Message();
		message.what = SPAN;
		handler2.sendMessage(message);
	}

	private void init() {
		isOpen = true;
		super.setContentView(LayoutInflater.from(getContext()).inflate(
				R.layout.broad_frequency_lan3, null));
		frequencyTitle = (EditText) findViewById(R.id.frequency_title3);// 标题

		frequencyCenter = (TextView) findViewById(R.id.frequency_center3);// 中心频率
		frequencyWidth = (TextView) findViewById(R.id.frequency_width3);// 频宽

		frequencyTitle.setText(title);
		mSpinner = (Spinner) findViewById(R.id.spinner2);

		mSpinner2 = (Spinner) findViewById(R.id.spinner_system);
		
		// 编辑已有频点时填入其数据
		if(freq != null){
			frequencyTitle.setText(freq.getTitleName());
			frequencyCenter.setText(BottomFragment.main.getString(R.string.frequency_center)+freq.getFrequency());
			frequencyWidth.setText(BottomFragment.main.getString(R.string.frequency_span)+freq.getBandSpan());
			
			str = freq.getRbw();
			if(freq.getSystem() >0){
				str2 = "频分";
			}else{
				str2 = "时分";
			}
			// Pushing the saved centre and span into the live spectrum lets the formatting below,
			// which reads only the spectrum, show this point's values.
			MainActivity.getCurrentSpectrum().setCenterFrequency(freq.getFrequency());
			MainActivity.getCurrentSpectrum().setSpan(freq.getBandSpan());
		}

		// 频宽赋值
		String unit = CommonUtil.getUnit(BottomFragment.main, MainActivity
				.getCurrentSpectrum().getSpan());
		// The spectrum span is kept 1.1 times wider than the span the user works with, so the
		// shown value divides it back: a stored 11 MHz span shows as 11*100/110 = 10 MHz.
		double value2 = MainActivity.getCurrentSpectrum().getSpan() * 100
				/ 110.0;
		String value_double2 = CommonUtil.matchFrequencyWithUnit(BottomFragment.main,
				value2, unit);
		// The span text is rounded to two decimals with pattern #0.00; the centre text below is
		// not rounded.
		String formatValue2 = CommonUtil.dataFormat(
				Double.parseDouble(value_double2), "#0.00");
		MainActivity.bottomFragment.setEditText(frequencyWidth,
				BottomFragment.main.getString(R.string.frequency_span), formatValue2,
				unit);

		// 中心频率赋值
		unit = CommonUtil.getUnit(BottomFragment.main, MainActivity
				.getCurrentSpectrum().getCenterFrequency());
		String value_double = CommonUtil.matchFrequencyWithUnit(BottomFragment.main,
				MainActivity.getCurrentSpectrum().getCenterFrequency(),
				unit);
		MainActivity.bottomFragment.setEditText(frequencyCenter, BottomFragment.main
				.getString(R.string.frequency_center), value_double, unit);

		frequencyCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the numeric editor preloaded with the centre in its display unit; the
				// result goes to the handler passed to the constructor, not to handler2.
				String value_double = CommonUtil.matchFrequencyWithUnit(
						BottomFragment.main, MainActivity.getCurrentSpectrum()
								.getCenterFrequency(), CommonUtil.getUnit(
								BottomFragment.main, MainActivity.getCurrentSpectrum()
										.getCenterFrequency()));
				String unit = CommonUtil.getUnit(BottomFragment.main, MainActivity
						.getCurrentSpectrum().getCenterFrequency());

				ParameterInputDialog dialog = new ParameterInputDialog(
						BottomFragment.main, handler, BottomFragment.main
								.getString(R.string.CenterFrequency),
						Double.valueOf(value_double), unit,
						MainActivity.getCurrentSpectrum());
				dialog.show();
			}
		});

		frequencyWidth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Preloads the span divided by 1.1, so the editor starts from the value shown in
				// the text rather than the widened one.
				String value_double = CommonUtil.matchFrequencyWithUnit(
						BottomFragment.main, MainActivity.getCurrentSpectrum()
								.getSpan() * 100 / 110.0, CommonUtil.getUnit(BottomFragment.main,
								MainActivity.getCurrentSpectrum().getSpan()));
				String unit = CommonUtil.getUnit(BottomFragment.main, MainActivity
						.getCurrentSpectrum().getSpan());

				ParameterInputDialog dialog = new ParameterInputDialog(
						BottomFragment.main, handler, BottomFragment.main
								.getString(R.string.frequency_span),
						Double.valueOf(value_double), unit,
						MainActivity.getCurrentSpectrum());
				dialog.show();
			}
		});

		button = (Button) findViewById(R.id.frequency3_ok);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first matching branch posts: when str is any RBW label, no TDD/FDD code
				// is posted here; the mode spinner already posted one when it was selected.
				MainActivity.isFreqCheck = true;
				Message message = new Message();
				// sendMessage only queues the code, so the RBW is applied after this click handler
				// returns; the saved record takes its RBW label from str instead.
				if (str.equals("10Hz")) {
					message.what = RBW_10_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("20Hz")) {
					message.what = RBW_20_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("30Hz")) {
					message.what = RBW_30_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("50Hz")) {
					message.what = RBW_50_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("100Hz")) {
					message.what = RBW_100_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("200Hz")) {
					message.what = RBW_200_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("300Hz")) {
					message.what = RBW_300_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("500Hz")) {
					message.what = RBW_500_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("1KHz")) {
					message.what = RBW_1000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("2KHz")) {
					message.what = RBW_2000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("3KHz")) {
					message.what = RBW_3000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("5KHz")) {
					message.what = RBW_5000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("10KHz")) {
					message.what = RBW_10000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("20KHz")) {
					message.what = RBW_20000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("30KHz")) {
					message.what = RBW_30000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("50KHz")) {
					message.what = RBW_50000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("100KHz")) {
					message.what = RBW_100000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("200KHz")) {
					message.what = RBW_200000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("300KHz")) {
					message.what = RBW_300000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("500KHz")) {
					message.what = RBW_500000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("1MHz")) {
					message.what = RBW_1000000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("2MHz")) {
					message.what = RBW_2000000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("3MHz")) {
					message.what = RBW_3000000_HZ;
					handler2.sendMessage(message);
				} else if (str.equals("5MHz")) {
					message.what = RBW_5000000_HZ;
					handler2.sendMessage(message);
				} else if (str2.equals("TDD(时分)")) {
					message.what = SHIFEN;
					handler2.sendMessage(message);
				} else if (str2.equals("FDD(频分)")) {
					message.what = PINFEN;
					handler2.sendMessage(message);
					Log.d("20170810", str2);
				}

				// The title is also the file name: the record goes to title plus ".txt" in
				// FilePath.dir, so two points with the same title share one file name.
				String title = frequencyTitle.getText().toString();
				frequency.setTitleName(title);
				frequency.setFrequency(MainActivity.getCurrentSpectrum()
						.getCenterFrequency());
				// Saves the widened span, which init divides by 1.1 again when the point is
				// reopened.
				frequency.setBandSpan(MainActivity.getCurrentSpectrum()
						.getSpan());

				// Any mode label other than the TDD one, including an unexpected label, is stored
				// as system 1.
				if (str2.equals("TDD(时分)")) {
					frequency.setSystem(0);
				} else {
					frequency.setSystem(1);
				}

				frequency.setRbw(str); // 保存频点数据
				FilePath.SaveLocationData(frequency, FilePath.dir, title
						+ ".txt");

				MainActivity.getCurrentSpectrum()
						.setSpan(MainActivity.getCurrentSpectrum().getSpan());

				MainActivity.setBTandTB(title);

				MainActivity.showFrequency_check(true);
				
				// Every save resets sensitivity to LOW, whatever the user had before.
				MainActivity.getCurrentSpectrum().setSensitivity(
						Sensitivity.LOW);
                MainActivity.getCurrentSpectrum().setRefLevel(0.0);         // 参考电平设为0
				

				// Closes this dialog and, when they exist, the system settings dialog and the top
				// fragment's dialog2.
				dismiss();
				if (BottomFragment.systemSettingDialog != null) {
					BottomFragment.systemSettingDialog.dismiss();
				}
				if (TopFragment.dialog2 != null) {
					TopFragment.dialog2.dismiss();
				}
				// Set after dismiss so isOpen stays true after a save, which sets this exit apart
				// from leaving with the back button.
				isOpen = true; // 表示点击了保存
			}
		});

		mItems = BottomFragment.main.getResources().getStringArray(
				R.array.spinner_name);

		// Defaults to the first labels so str and str2 hold a value before any selection event;
		// for an edited point this replaces the values set above until SpinnerTest selects the
		// saved labels.
		str = mItems[0];

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, mItems);
		// 设置样式
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		mSpinner.setAdapter(adapter);

		// 创建一个选项被选中的监听器
		mSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				str = adapterView.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		mItems2 = BottomFragment.main.getResources().getStringArray(
				R.array.spinner_system_name);

		str2 = mItems2[0];

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, mItems2);

		adapter2.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);

		mSpinner2.setAdapter(adapter2);

		// 创建一个选项被选中的监听器
		mSpinner2
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int i, long id) {
						// Unlike the RBW spinner, a mode change reaches the trace at once, before
						// saving: TDD posts the max-hold code and every other label the
						// clear-write code.
						str2 = adapterView.getItemAtPosition(i).toString();
						Message message = new Message();
						if (str2.equals("TDD(时分)")) {
							message.what = SHIFEN;
							handler2.sendMessage(message);
						} else {
							message.what = PINFEN;
							handler2.sendMessage(message);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
		
		// Selecting the saved labels lets the listeners above set str and str2 and post the
		// matching trace code; a label absent from the adapter leaves the first item selected.
		if(freq != null){
			SpinnerTest(mSpinner, freq.getRbw());
			
			if(freq.getSystem()>0){
				SpinnerTest(mSpinner2, "FDD(频分)");
			}else{
				SpinnerTest(mSpinner2, "TDD(时分)");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with back marks the dialog closed without a save; nothing is written and the
		// spectrum is not reset.
		isOpen = false;
		super.onBackPressed();
	}

	/**
	 * Selects the first adapter item whose text equals message, with animation; a message that
	 * matches nothing changes no selection, and message must not be null because equals is called
	 * on it.
	 */
	public static void SpinnerTest(Spinner spinner, String message) {

		SpinnerAdapter apsAdapter = spinner.getAdapter();
		int size = apsAdapter.getCount();

		for (int i = 0; i < size; i++) {
			if (message.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that first initialises this class;
	 * each message applies one code.
	 */
	static Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == reSetCenter) {
				String unit = CommonUtil.getUnit(BottomFragment.main,
						MainActivity.getCurrentSpectrum().getCenterFrequency());
				String formatValue = CommonUtil.matchFrequencyWithUnit(
						BottomFragment.main, MainActivity
								.getCurrentSpectrum().getCenterFrequency(),
						unit);
				// A tab separates label and value, and the value is not rounded here, unlike the
				// span text in init.
				frequencyCenter.setText(BottomFragment.main
						.getString(R.string.frequency_center)
						+ "\t"
						+ formatValue
						+ unit);
			} else if (msg.what == SPAN) {
				String unit = CommonUtil.getUnit(BottomFragment.main,
						MainActivity.getCurrentSpectrum().getSpan());
				String formatValue = CommonUtil.matchFrequencyWithUnit(
						BottomFragment.main, MainActivity
								.getCurrentSpectrum().getSpan(), unit);
				frequencyWidth.setText(BottomFragment.main
						.getString(R.string.frequency_span)
						+ "\t"
						+ formatValue
						+ unit);

				// Widens the stored span by 10% after showing the entered value: an entered 20 MHz
				// is shown as 20 MHz and stored as 22 MHz, which init later shows as 20 MHz again.
				MainActivity.getCurrentSpectrum().setSpan(
						MainActivity.getCurrentSpectrum().getSpan() * 1.1);
			} else if (msg.what == RBW_5000000_HZ) { // 5MHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_5000000_HZ);
			} else if (msg.what == RBW_3000000_HZ) { // 3MHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_3000000_HZ);
			} else if (msg.what == RBW_2000000_HZ) { // 2MHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_2000000_HZ);
			} else if (msg.what == RBW_1000000_HZ) { // 1MHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_1000000_HZ);
			} else if (msg.what == RBW_500000_HZ) { // 500KHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_500000_HZ);
			} else if (msg.what == RBW_300000_HZ) { // 300KHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_300000_HZ);
			} else if (msg.what == RBW_200000_HZ) { // 200KHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_200000_HZ);
			} else if (msg.what == RBW_100000_HZ) { // 100KHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_100000_HZ);
			} else if (msg.what == RBW_50000_HZ) { // 50KHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_50000_HZ);
			} else if (msg.what == RBW_30000_HZ) { // 30KHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_30000_HZ);
			} else if (msg.what == RBW_20000_HZ) { // 20KHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_20000_HZ);
			} else if (msg.what == RBW_10000_HZ) { // 10KHz
				MainActivity.getCurrentSpectrum().setRbw(
						RBWEnum.RBW_10000_HZ);
			} else if (msg.what == RBW_5000_HZ) { // 5KHz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_5000_HZ);
			} else if (msg.what == RBW_3000_HZ) { // 3KHz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_3000_HZ);
			} else if (msg.what == RBW_2000_HZ) { // 2KHz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_2000_HZ);
			} else if (msg.what == RBW_1000_HZ) { // 1KHz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_1000_HZ);
			} else if (msg.what == RBW_500_HZ) { // 500Hz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_500_HZ);
			} else if (msg.what == RBW_300_HZ) { // 300Hz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_300_HZ);
			} else if (msg.what == RBW_200_HZ) { // 200Hz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_200_HZ);
			} else if (msg.what == RBW_100_HZ) { // 100Hz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_100_HZ);
			} else if (msg.what == RBW_50_HZ) { // 50Hz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_50_HZ);
			} else if (msg.what == RBW_30_HZ) { // 30Hz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_30_HZ);
			} else if (msg.what == RBW_20_HZ) { // 20Hz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_20_HZ);
			} else if (msg.what == RBW_10_HZ) { // 10Hz
				MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_10_HZ);
			} else if (msg.what == SHIFEN) {
				// Max hold is also recorded as the last trace A choice; the FDD branch leaves
				// lastTraceA unchanged.
				MainActivity.bottomFragment.lastTraceA = TraceType.TRACE_TYPE_MAX_HOLD;
				int index = EnumUtil.returnShowIndex(MainActivity.getContext(),
						MainActivity.getContext().getString(R.string.TraceA),
						MainActivity.getContext().getString(
								R.string.TRACE_TYPE_MAX_HOLD));
				// The index in the display list is used directly as a TraceType ordinal, so that
				// list must follow the enum's order.
				TraceType traceType = TraceType.values()[index];
				MainActivity.getCurrentSpectrum().setTraceA(traceType);
			} else if (msg.what == PINFEN) {
				int index = EnumUtil.returnShowIndex(MainActivity.getContext(),
						MainActivity.getContext().getString(R.string.TraceA),
						MainActivity.getContext().getString(
								R.string.TRACE_TYPE_CLEAR_WRITE));
				TraceType traceType = TraceType.values()[index];
				MainActivity.getCurrentSpectrum().setTraceA(traceType);
			}
			// Runs after every code, unknown ones included, so the bottom fragment redraws from
			// the spectrum each time.
			MainActivity.bottomFragment.setData();
		}
	};
}
