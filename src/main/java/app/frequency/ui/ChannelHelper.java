/*
 * Shows a full-screen dialog where the user picks a channel bandwidth from a spinner and, on OK,
 * applies the matching RBW, channel power bandwidth and span to the spectrum model. initViews runs
 * in the constructor and stores the title and center frequency views in static fields, and the
 * spinner choice lands in the static selectedBand, so this state is shared by all instances. The
 * static bandHandler rewrites the center line when sendBandMessage posts messageCode, and for
 * codes 1 to 5 it applies the RBW and span of one band without touching the channel power
 * bandwidth. Tapping the center line opens a ParameterInputDialog that reports to the caller's
 * Handler.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.detection.ResolutionBandwidth;
import app.instrument.util.UnitConverter;
import app.radio.mode.PowerLevel;
import app.ui.bottom.BottomFragment;
import app.ui.bottom.TopFragment;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

/**
 * 频点频段帮助类
 */
public class ChannelHelper extends Dialog {

	/**
	 * Shared flag: true once a dialog builds its views, false when one is closed with Back.
	 */
	public static boolean active = false;

	/**
	 * Per-instance title text, kept apart from the static title view of the same name.
	 */
	public String title2 = "";

	public Handler callback;

	// 定义控件
	public static TextView title;
	public static TextView centerFrequency;
	public static TextView width;
	public Button okButton;
	public Spinner bandSpinner;

	/**
	 * Message codes for bandHandler; they must stay distinct, since the handler tests them in
	 * order and the first match wins.
	 */
	public static int messageCode = 0;
	public static int rbw200kCode = 1;
	public static int rbw100kCode = 2;
	public static int rbw50kCode = 3;
	public static int rbw30kCode = 4;
	public static int rbw10kCode = 5;

	public static int getRbw200kCode() {
		return rbw200kCode;
	}

	public static int getRbw100kCode() {
		return rbw100kCode;
	}

	public static int getRbw50kCode() {
		return rbw50kCode;
	}

	public static int getRbw30kCode() {
		return rbw30kCode;
	}

	public static int getRbw10kCode() {
		return rbw10kCode;
	}

	/**
	 * Each RBW code sets the same RBW and span as the matching spinner band in the OK handler,
	 * e.g. rbw10kCode gives RBW_10000_HZ with a 1540000 span, as "1.4MHz" does. Codes it does not
	 * know are ignored.
	 */
	public static Handler bandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ChannelHelper.getMessageCode()) {
				String frequencyUnit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency());
				String centerValue = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency(),frequencyUnit );
				ChannelHelper.getCenterFrequency().setText(BottomFragment.mainActivity.getString(R.string.frequency_center) + "\t" + centerValue + frequencyUnit);
			} else if (msg.what == ChannelHelper.getRbw200kCode()) {
				MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_200000_HZ);
				MainActivity.getSpectrumModel().setSpan(22000000);
			} else if (msg.what == ChannelHelper.getRbw100kCode()) {
				MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_100000_HZ);
				MainActivity.getSpectrumModel().setSpan(11000000);
			} else if (msg.what == ChannelHelper.getRbw50kCode()) {
				MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_50000_HZ);
				MainActivity.getSpectrumModel().setSpan(5500000);
			} else if (msg.what == ChannelHelper.getRbw30kCode()) {
				MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_30000_HZ);
				MainActivity.getSpectrumModel().setSpan(3300000);
			} else if (msg.what == ChannelHelper.getRbw10kCode()) {
				MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_10000_HZ);
				MainActivity.getSpectrumModel().setSpan(1540000);
			}
		}
	};

	public static int getMessageCode() {
		return messageCode;
	}

	public static TextView getCenterFrequency() {
		return centerFrequency;
	}

	// 构造函数
	public ChannelHelper(Context context, String title, Handler callback) {
		super(context, R.style.Dialog_Fullscreen);
		this.title2 = title;
		this.callback = callback;
		// Views are built at construction, so the static view fields point at this instance's
		// views from here on.
		initViews();
	}

	public static String getTitle(ChannelHelper helper) {
		return helper.title2;
	}

	/**
	 * Posts rather than editing the view, so the text is set on the thread the handler was created
	 * on.
	 */
	public static void sendBandMessage() {
		Message msg = new Message();
		msg.what = messageCode;
		ChannelHelper.bandHandler.sendMessage(msg);
	}

	// 视图赋值
	public final void initViews() {
		active = true;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		setContentView(inflater.inflate(R.layout.broad_frequency_lan2, null));
		title = (TextView) findViewById(R.id.frequency_title2);
		centerFrequency = (TextView) findViewById(R.id.frequency_center2);
		width = (TextView) findViewById(R.id.frequency_width);

		// Must follow the findViewById calls above, since it writes through the freshly assigned
		// static view.
		title.setText(title2);

		bandSpinner = (Spinner) findViewById(R.id.spinner1);
		String frequencyUnit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency());
		String centerValue = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency(),frequencyUnit );
		
		MainActivity.settingsController.setFrequencyText(centerFrequency, BottomFragment.mainActivity.getString(R.string.frequency_center),centerValue, frequencyUnit);
		centerFrequency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the model on each tap so the input starts from the current center
				// frequency; Double.valueOf needs the formatted value to be a plain number or it
				// throws.
				String value =UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency(),UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency()));
				String frequencyUnit =UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency());
				new ParameterInputDialog(BottomFragment.mainActivity, callback,BottomFragment.mainActivity.getString(R.string.CenterFrequency),
						Double.valueOf(value),frequencyUnit, MainActivity.getSpectrumModel()).show();
			}
		});

		okButton = (Button) findViewById(R.id.frequency2_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// Compares the spinner text exactly; span is 1.1 times the channel power
				// bandwidth, e.g. "3MHz" gives 3000000 and 3300000, and any label not listed falls
				// back to the "20MHz" setup.
				if (selectedBand.equals("20MHz")) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_200000_HZ);
					BottomFragment.setChannelPowerBandwidth(20000000);
					MainActivity.getSpectrumModel().setSpan(22000000);
				} else if (selectedBand.equals("10MHz")) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_100000_HZ);
					BottomFragment.setChannelPowerBandwidth(10000000);
					MainActivity.getSpectrumModel().setSpan(11000000);
				} else if (selectedBand.equals("5MHz")) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_50000_HZ);
					BottomFragment.setChannelPowerBandwidth(5000000);
					MainActivity.getSpectrumModel().setSpan(5500000);
				} else if (selectedBand.equals("3MHz")) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_30000_HZ);
					BottomFragment.setChannelPowerBandwidth(3000000);
					MainActivity.getSpectrumModel().setSpan(3300000);
				} else if (selectedBand.equals("1.4MHz")) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_10000_HZ);
					BottomFragment.setChannelPowerBandwidth(1400000);
					MainActivity.getSpectrumModel().setSpan(1540000);
				} else {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_200000_HZ);
					BottomFragment.setChannelPowerBandwidth(20000000);
					MainActivity.getSpectrumModel().setSpan(22000000);
				}
				// Runs after the band step for every choice: refresh the panels, send the title,
				// then reset power level and level offset.
				MainActivity.refreshInfoPanels(true);
				MainActivity.sendTitleMessage(getTitle(ChannelHelper.this));
				MainActivity.getSpectrumModel().setPowerLevel(
						PowerLevel.LOW);
				MainActivity.getSpectrumModel().setLevelOffset(0);

				// Also closes the frequency dialogs kept by BottomFragment and TopFragment when
				// they are set.
				dismiss();
				if (BottomFragment.frequencyCheckDialog != null) {
					BottomFragment.frequencyCheckDialog.dismiss();
				}
				if (TopFragment.frequencyDialog != null) {
					TopFragment.frequencyDialog.dismiss();
				}
			}

		});
		// Band labels come from a string array resource, while the OK handler compares literal
		// texts, so the entries must match those strings to pick anything other than the fallback.
		bandNames = BottomFragment.mainActivity.getResources().getStringArray(
				R.array.spinnername);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getContext(), R.layout.adapter_mytopactionbar_spinner,
				bandNames);
		arrayAdapter
				.setDropDownViewResource(R.layout.adapter_mytopactionbar_spinner_item);
		bandSpinner.setAdapter(arrayAdapter);
		bandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the label itself, not the position, in the static field the OK handler
				// reads.
				selectedBand = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Static, so a choice made in one dialog is what a later dialog's OK sees until its own
	 * spinner reports a selection.
	 */
	public static String selectedBand;
	public static String[] bandNames;

	@Override
	public void onBackPressed() {
		// Back clears the shared flag before the normal cancel runs.
		this.active = false;
		super.onBackPressed();
	}
}
