package com.cysarex.edu.instrument.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import com.welmetix.interference.localization.LocationResultEntity;
import com.welmetix.interference.localization.MapViewActivity;
import com.cysarex.edu.instrument.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.dialog.LoadingDialog;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.util.FunctionParam;
import com.cysarex.edu.instrument.view.BarChartGPS;
import com.cysarex.edu.instrument.view.BarChartView;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.cysarex.edu.instrument.viewmodel.MainViewModel;
import com.calnolor.base.UsbHost;
import com.calnolor.measstatemachine.MeasStateMachine;
import com.calnolor.spectrumer.HardwareInterface;
import com.calnolor.spectrumer.OperationMode;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Main activity of the instrument. Its message handlers update the
 * instrument display, the dialogs and the tuning inputs.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener,
		BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {
	public static CanvasView canvasView;
	public static TopFragment topFragment;

	public static BottomFragment bottomFragment;

	private static Context context;
	private static LoadingDialog loadingDialog;
	private static LoadingDialog loadingDialog1;

	private static LinearLayout layoutRenameRecordPanel;
	private static EditText editRecordName;
	private static String strOldRecordName; // save old record name

	public static HardwareInterface mHardwareInterface;
	private static UsbHost mUsbHost = null;

	private static boolean mFpgaUpdateFinished = false;
	private static boolean mInitialized = false;
	private static boolean isFirstLoad = true;
	private static boolean isFirstData;

	private static boolean firstInitListView = true;
	private static boolean firstInitWaterFall = true;
	/**
	 * The field is volatile so that a write from one thread is seen by readers on other threads.
	 */
	public static volatile boolean clearCanvas = false;
	public static boolean markerDeltaState = false;
	private static int averageSweepCount = 10;// Average count
	public static boolean isPlay = false;
	/**
	 * Holds one waterfall line and has the same length as data.
	 */
	public static double[] xdata = new double[1023];

	private static TextView averageSweepCountView;

	public static WaterFallView waterFallView;

	private static BarChartView barChartView;
	private static TextView calibrateForCarrierNoiseRatioLossTextView;

	private static BarChartGPS barChartGPS;

	public static boolean isRealOpration = true;
	private static double[] data = new double[1023];
	private static double nDb = 3.0;
	private static boolean isBooting = false;
	public static ArrayList<String> key;
	public static ArrayList<String> dirData = null;
	private static boolean isAverageForCalibration = false;
	private MainViewModel viewModel;
	private boolean isStartDataTemplate = false;

	/**
	 * Dispatches instrument events by msg.what: 1 for initialization status, 2 for a new sweep, 3
	 * for a waterfall line, 6 and 7 for parameter refreshes, and 9 to open the rename panel. The
	 * context must be a MainActivity, because case 2 casts it.
	 */
	public static class FpgaHandler extends Handler {
		private Context mContext;

		public FpgaHandler(Context context) {
			mContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ParameterBean psmcb = getCurrentSpectrum();
			switch (msg.what) {
			case 1:
				if (isFirstLoad == true) {
					isFirstLoad = false;
				}
				topFragment.setData();
				bottomFragment.setData();
				// Until the first successful status arrives, every case-1 message dismisses the
				// loading dialogs and notifies the top fragment's window handler.
				if (mFpgaUpdateFinished == false) {
					loadingDialog.dismiss();
					if (loadingDialog1 != null && loadingDialog1.isShowing()) {
						loadingDialog1.dismiss();
					}
					topFragment.windowHandler.sendEmptyMessage(0);
				}
				// An arg1 of 0 means success. Any other value only logs the failure and shows a
				// toast.
				if (msg.arg1 == 0) {

					mFpgaUpdateFinished = true;
					if (mHardwareInterface != null) {
						// InitHardware runs once per process. Later successful status messages
						// restart the state machine instead.
						if (mInitialized == false) {
							mInitialized = true;

							psmcb.setHardwareInterface(mHardwareInterface);
							psmcb.setInitialData();
							Log.d("MainActivity", "Ready to start machine");
							mHardwareInterface.InitHardware(mUsbHost, OperationMode.MODE_SPECTRUMER, this);
						} else {
							Log.d("MainActivity", "Restart machine");
							mHardwareInterface.restartMeasStateMachine();
						}
						topFragment.setHardwareInterface(mHardwareInterface);
						// A key list with fewer than three entries throws inside the try. The
						// catch keeps startup going, but dirData is then left unset.
						if(FunctionParam.isLicense==true){
							try {
								key=FunctionParam.getKey();		
								Log.d("20170914", key.get(0).toString());
								Log.d("20170914", key.get(1).toString());
								Log.d("20170914", key.get(2).toString());
								dirData=FunctionParam.getLicenseList();
								
							} catch (Exception e) {								
								e.printStackTrace();			
							}
						}

						// The process exits even when the launch intent is missing or fails to
						// start.
						if (isBooting) {
							isBooting = false;
							try {
								Intent intent = context.getPackageManager().
										getLaunchIntentForPackage("cn.net.calnolor.logoapplication");
								context.startActivity(intent);
							} catch (Exception e) {
								Log.d("MainActivity", "Logo Application is not right");
							}
							System.exit(0);
						}
					}
				} else {
					Log.d("MainActivity", "update fpga failed");
					Toast.makeText(context, "Initializing USB USART failed", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (isRealOpration == true) {
					if (isFirstData == true) {
						loadingDialog.dismiss();
						if (loadingDialog1 != null && loadingDialog1.isShowing()) {
							loadingDialog1.dismiss();
						}
						isFirstData = false;
					}
					// The flag is cleared only once WaterFallView.bt exists, so this check repeats
					// on every sweep until then.
					if (firstInitWaterFall && (psmcb.getDisplay() != DisplayEnum.Spectrum)) {
						isPlay = true;
						if (WaterFallView.bt != null) {
							firstInitWaterFall = false;
							clearCanvas = true;
						}
					}

					if (firstInitListView) {
						if (BottomFragment.measurement == Measurement.SPECTRUM_MASK) {
							initMaskListView();
						}
						firstInitListView = false;
					}
					/*
					 * The user selects the AOA function, and then sends data
					 * analysis
					 */
					if (BottomFragment.measurement == Measurement.AOA_LOCATION) {
						long center;
						long span;
						int sensitivity;
						double power;
						ParameterBean pbean = getCurrentSpectrum();
						center = (long) pbean.getCenterFrequency();
						span = (long) pbean.getSpan();
						canvasView.setChannelPower();
						power = getCurrentSpectrum().getChannelPower();
						// LOW maps to 0, MEDIUM to 1 and HIGH to 2. Any other value also maps to
						// 0.
						sensitivity = getCurrentSpectrum().getSensitivity() == Sensitivity.LOW ? 0
								: getCurrentSpectrum().getSensitivity() == Sensitivity.MEDIUM ? 1
										: getCurrentSpectrum().getSensitivity() == Sensitivity.HIGH ? 2 : 0;
						long timestamp = System.currentTimeMillis();
						LocationResultEntity spectrumData = new LocationResultEntity(center, span, power, sensitivity,
								timestamp);
						MapViewActivity mapViewActivity = MapViewActivity.getInstance();
						if (mapViewActivity != null) {
							mapViewActivity.setMyString(spectrumData);
						}

					}

					// While data fetching is suspended, the current spectrum keeps its old data,
					// but setData still receives a fresh sweep.
					if (msg.arg1 > 0) {
						if (canvasView.mode == 0) {
							if (TopFragment.isGettingDataSuspended() == true
									|| TopFragment.isGettingDataSuspended2() == true)
								;
							else
								psmcb.setData(mHardwareInterface.getSweepData());
							setData(mHardwareInterface.getSweepData(), isAverageForCalibration);
						}

						((MainActivity) mContext).viewModel.getDataLiveData().postValue(true);
						// A snapshot is posted for every sweep while a data template or saving is
						// active.
						if (((MainActivity) mContext).isStartDataTemplate || SaveDataUserConfig.INSTANCE.isStartSave()) {
							long currentTimeMillis = System.currentTimeMillis();
							SpectrumDataModel dataModel = SpectrumDataModel.Companion.obtain();
							dataModel.setTime(currentTimeMillis);
							dataModel.setData(psmcb.data);
							dataModel.setCenter(psmcb.getCenterFrequency());
							dataModel.setSpan(psmcb.getSpan());
							EventBus.getDefault().post(dataModel);
						}
						barChartView.invalidate();

						barChartGPS.invalidate();

					} else {
						Toast.makeText(context, "USB data msg arg1 is not more than 0!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3:
				if (isPlay) {
					// This copies exactly xdata.length (1023) values, so mNewData must hold at
					// least that many.
					System.arraycopy(MeasStateMachine.mNewData, 0, xdata, 0, xdata.length);
					waterFallView.updateNewData(xdata);
					waterFallView.sendSweepTime(getCurrentSpectrum().getSweepTime());
					if (psmcb.getDisplay() == DisplayEnum.WaterFall) {
						if (markerDeltaState)
							BottomFragment.main.showDeltaTextView();
						else
							BottomFragment.main.showTagView();
					}
				}
				break;

			case 6:
				psmcb.getRfUpdate();
				topFragment.setData();
				break;

			case 7:
				psmcb.getSweepTimeUpdate();
				topFragment.setData();
				break;
			case 9:
				Bundle bundle = msg.getData();
				layoutRenameRecordPanel.setVisibility(View.VISIBLE);

				if (bundle != null) {
					String fileName = bundle.getString("RENAME_FILE_NAME");
					// When there is no '/', lastIndexOf returns -1 and the whole string is kept.
					// The bundle must carry RENAME_FILE_NAME, because a null name throws here.
					int index = fileName.lastIndexOf('/');
					fileName = fileName.substring(index + 1);
					Log.d("MainActivity", "fileName" + fileName);
					// The old name is kept with the .wav extension, while the edit box shows the
					// name without it.
					strOldRecordName = fileName + ".wav";
					editRecordName.setText(fileName);
				} else {
					editRecordName.setText("record");
					strOldRecordName = "record.wav";
				}

				editRecordName.setFocusable(true);
				editRecordName.setFocusableInTouchMode(true);
				editRecordName.selectAll();
				editRecordName.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
				inputMethodManager.showSoftInput(editRecordName, 1);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Applies ACPR inputs. The value must parse as a double, because a NumberFormatException is
	 * not caught here.
	 */
	private static class AcprHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String value = bundle.getString("value");
			if (value == null) {
				return;
			}

			double data = Double.parseDouble(value);
			switch (msg.what) {
			case 104:
				// The integrated bandwidth never exceeds the span. For example, an input of 2 MHz
				// with a 1 MHz span stores 1 MHz.
				BottomFragment.setIntegratedBandWidth(data > getCurrentSpectrum().getSpan()
						? getCurrentSpectrum().getSpan() : data);
				break;
			case 105:
				// The reference bandwidth is capped at twice the offset, and the span is widened
				// to fit both. For example, with an offset of 5 MHz, an input of 12 MHz becomes 10
				// MHz and the span grows to at least 20 MHz.
				if (data > BottomFragment.getOffsetFrequency() * 2) {
					data = BottomFragment.getOffsetFrequency() * 2;
				}
				if (BottomFragment.getOffsetFrequency() * 2 + data > getCurrentSpectrum().getSpan()) {
					getCurrentSpectrum().setSpan(BottomFragment.getOffsetFrequency() * 2
							+ data);
				}
				BottomFragment.setReferenceBandWidth(data);
				break;
			case 106:
				// The offset is raised to at least half the reference bandwidth. For example, with
				// a reference of 10 MHz, an input of 3 MHz becomes 5 MHz and the span grows to at
				// least 20 MHz.
				if (data * 2 < BottomFragment.getReferenceBandWidth()) {
					data = BottomFragment.getReferenceBandWidth() / 2;
				}
				if (BottomFragment.getReferenceBandWidth() + 2 * data > getCurrentSpectrum().getSpan()) {
					getCurrentSpectrum().setSpan(BottomFragment.getReferenceBandWidth() + 2 * data);

				}
				BottomFragment.setOffsetFrequency(data);
				break;
			default:
				break;
			}
			// This refresh runs for every parsed value, including unknown message codes.
			bottomFragment.setData();
		}
	}

	private static class ObwHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String value = bundle.getString("value");
			if (value == null) {
				return;
			}

			double data = Double.parseDouble(value);
			BottomFragment.setObwPercentage(data);
			showChannelPower(true);
		}
	}

	private static class NDbHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String value = bundle.getString("value");
			if (value == null) {
				return;
			}

			nDb = Double.parseDouble(value);
			showNDbDown(true);
		}
	}

	private static class ChannelPowerBandwidthHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String value = bundle.getString("value");
			if (value == null) {
				return;
			}
			// The bandwidth is stored even when the span change is rejected.
			BottomFragment.setChannelPowerBandWidth(Double.parseDouble(value));
			// The span is set to 1.5 times the bandwidth, so 1 MHz gives 1.5 MHz. A false return
			// means setSpan rejected the value.
			if (!getCurrentSpectrum().setSpan(Double.parseDouble(value) * 1.5)) {

				Toast.makeText(context, context.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT)
						.show();
			}
			bottomFragment.setData();
			showChannelPower(true);
		}
	}

	private static class AverageSweepCountHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String value = bundle.getString("value");
			if (value == null) {
				Log.e("MainActivity", "The average sweep count text is null");
				return;
			}

			try {
				int input = Integer.parseInt(value);
				// Only zero is rejected. Values above 65535 are clamped, so an input of 70000
				// stores and displays 65535.
				if (input == 0) {
					Toast.makeText(context, context.getString(R.string.toast_average_sweep_count_none_zero),
							Toast.LENGTH_LONG).show();
					return;
				} else if (input > 65535) {
					averageSweepCount = 65535;
				} else {
					averageSweepCount = input;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(context, context.getString(R.string.toast_average_sweep_count_integer),
						Toast.LENGTH_LONG).show();
				return;
			}
			String updateText = averageSweepCount + "";
			averageSweepCountView.setText(updateText);
		}
	}

	/**
	 * Every message, whatever its code, hides the calibration tip and reports that calibration is
	 * done.
	 */
	public static class CalibrateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Reset the tip
			calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.GONE);
			Toast.makeText(context, context.getString(R.string.calibration_done), Toast.LENGTH_LONG).show();
		}
	}
}
