/*
 * Shows a full-screen dialog for a preset sweep: it displays a title, the current center frequency
 * of the spectrum model and a fixed width text, and applies one of four preset bandwidth setups
 * when OK is tapped. The constructor inflates the layout at once and stores the views in static
 * fields, so the static centerHandler edits the views of the most recently constructed dialog.
 * notifyCenter posts a message that rebuilds the center line from the model, so it can be called
 * after the center frequency changes. Tapping the center line opens a ParameterInputDialog whose
 * result goes to the Handler passed in at construction.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.detection.ResolutionBandwidth;
import app.instrument.util.UnitConverter;
import app.radio.mode.PowerLevel;
import app.ui.bottom.BottomFragment;
import app.ui.bottom.TopFragment;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

/**
 * 中心频率与带宽设置对话框
 */
public class AutoSweepHelper extends Dialog {

	/**
	 * Static flag set true when a dialog builds its views and false on Back; it is shared by all
	 * instances even though initViews and onBackPressed write it through this.
	 */
	public static boolean dialogShown = false;
	public String title = "";
	public String width = "";
	public Handler callback;
	/**
	 * Preset index read by the OK handler: 0 to 3 pick a bandwidth setup, and any other value
	 * skips that step but still runs the rest of the handler.
	 */
	public int mode = 0;

	// 定义控件
	public static TextView frequencyTitle;
	/**
	 * Static so centerHandler can reach it; each new dialog replaces it with its own view.
	 */
	public static TextView frequencyCenter;
	public static TextView frequencyWidth;
	public static Button okButton;

	public static int centerCode = 0;
	/**
	 * Created while the class initializes, so with no Looper argument it runs messages on the
	 * thread that first loaded the class. It only reacts to centerCode and rebuilds the line as
	 * label, tab, value and unit, e.g. value 100 with unit MHz reads as the label, a tab, then
	 * 100MHz.
	 */
	public static Handler centerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AutoSweepHelper.getCenterCode()) {
				String frequencyUnit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency());
				String centerValue = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency(),frequencyUnit );
				AutoSweepHelper.getFrequencyCenter().setText(BottomFragment.mainActivity.getString(R.string.frequency_center) + "\t" + centerValue + frequencyUnit);
			}
		}
	};

	public static int getCenterCode() {
		return centerCode;
	}

	public static TextView getFrequencyCenter() {
		return frequencyCenter;
	}

	// 构造函数
	public AutoSweepHelper(Context context, String title, String width, Handler callback,
			int mode) {
		super(context, R.style.Dialog_Fullscreen);
		this.title = title;
		this.width = width;
		this.callback = callback;
		this.mode = mode;
		// Views are built here rather than in onCreate, so the static view fields point at this
		// dialog's views as soon as it is constructed, before show.
		initViews();
	}

	public static String getTitle(AutoSweepHelper helper) {
		return helper.title;
	}

	public static int getMode(AutoSweepHelper helper) {
		return helper.mode;
	}

	/**
	 * Posts instead of editing the view directly, so the text update runs on the handler's thread.
	 */
	public static void notifyCenter() {
		Message msg = new Message();
		msg.what = centerCode;
		centerHandler.sendMessage(msg);
	}

	// 视图赋值
	public final void initViews() {
		this.dialogShown = true;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		setContentView(inflater.inflate(R.layout.broad_frequency_lan, null));
		frequencyTitle = (TextView) findViewById(R.id.frequency_title);
		frequencyCenter = (TextView) findViewById(R.id.frequency_center);
		frequencyWidth = (TextView) findViewById(R.id.frequency_width);
		okButton = (Button) findViewById(R.id.frequency_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.markerVisible = true;
				MainActivity.sendTitleMessage(getTitle(AutoSweepHelper.this));
				// Span is 1.1 times the channel power bandwidth in each preset: 200000 gives
				// 220000, 1250000 gives 1375000, 1600000 gives 1760000 and 5000000 gives 5500000,
				// with the RBW growing along with the bandwidth.
				if (getMode(AutoSweepHelper.this) == 0) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_2000_HZ);
					BottomFragment.setChannelPowerBandwidth(200000);
					MainActivity.getSpectrumModel().setSpan(220000);
				} else if (getMode(AutoSweepHelper.this) == 1) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_10000_HZ);
					BottomFragment.setChannelPowerBandwidth(1250000);
					MainActivity.getSpectrumModel().setSpan(1375000);
				} else if (getMode(AutoSweepHelper.this) == 2) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_20000_HZ);
					BottomFragment.setChannelPowerBandwidth(1600000);
					MainActivity.getSpectrumModel().setSpan(1760000);
				} else if (getMode(AutoSweepHelper.this) == 3) {
					MainActivity.getSpectrumModel().setResolutionBandwidth(ResolutionBandwidth.RBW_50000_HZ);
					BottomFragment.setChannelPowerBandwidth(5000000);
					MainActivity.getSpectrumModel().setSpan(5500000);
				}

				// Runs for every mode after the preset step: panels are refreshed, then power
				// level and level offset are reset.
				MainActivity.refreshInfoPanels(true);
				MainActivity.getSpectrumModel().setPowerLevel(
						PowerLevel.LOW);
				MainActivity.getSpectrumModel().setLevelOffset(0);
				// Closing this dialog also closes the frequency dialogs held by BottomFragment and
				// TopFragment when they are set.
				dismiss();
				if (BottomFragment.frequencyCheckDialog != null) {
					BottomFragment.frequencyCheckDialog.dismiss();
				}
				if (TopFragment.frequencyDialog != null) {
					TopFragment.frequencyDialog.dismiss();
				}
			}

		});

		frequencyTitle.setText(title);
		
		// The unit is chosen from the center frequency first and the value is then formatted in
		// that same unit, so both parts of the label agree.
		String frequencyUnit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency());
        String centerValue = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency(),frequencyUnit );
		MainActivity.settingsController.setFrequencyText(frequencyCenter, BottomFragment.mainActivity.getString(R.string.frequency_center),centerValue, frequencyUnit);
				
		frequencyWidth.setText(width);
		frequencyCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is read again on each tap, so the input dialog starts from the current
				// center frequency rather than the one shown when this dialog opened.
				String value = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency(),UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency()));
				String frequencyUnit =UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getSpectrumModel().getCenterFrequency());
				new ParameterInputDialog(BottomFragment.mainActivity, callback, BottomFragment.mainActivity.getString(R.string.CenterFrequency),
						Double.valueOf(value), frequencyUnit,MainActivity.getSpectrumModel()).show();
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		// Back clears the shared flag before the normal cancel runs.
		this.dialogShown = false;
		super.onBackPressed();
	}
	
	
}
