package com.cysarex.edu.instrument.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.R;
import com.cysarex.edu.instrument.adapter.SaveFreqManager;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.dialog.AverageSweepCountDialog;
import com.cysarex.edu.instrument.dialog.NDbDialog;
import com.cysarex.edu.instrument.dialog.ObwPercentageDialog;
import com.cysarex.edu.instrument.dialog.OffsetInputDialog;
import com.cysarex.edu.instrument.dialog.ParameterInputDialog;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.GpsData;
import com.cysarex.edu.instrument.view.CanvasView;
import com.calnolor.spectrumer.HardwareInterface;
import java.util.Map;

public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener,
		BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

	/**
	 * Set true on the first non-null location and never cleared in this class.
	 */
	public static boolean islocation = false;
	/**
	 * Index into BottomFragment.isRecording that selects the current spectrum.
	 */
	public static int currentSpec = 0;
	private static ParameterBean currentParameterBean = null;                       // 当前显示列测量对象保存参数的 ParameterBean
	private static int averageSweepCount = 10;                                      // 平均扫描次数
	private static TextView averageSweepCountView;                                  // 平均扫描次数 TextView
	private static TextView averageSumCountView;
	public static boolean change = false;
	public static CanvasView canvasView;
	public static BottomFragment bottomFragment;
	public static TopFragment topFragment;
	public static boolean isLock = true;
	private static TextView referenceLevelOffsetValueTextView;                      // 参考电平偏移值 TextView
	private static String channelPowerBandwidthValue;                               // 功率通道带宽数值
	private static String channelPowerBandwidthUnit;                                // 功率通道带宽单位
	private static TextView latitude, longitude;
	private static double nDb = 3;                                                  // N dB 数值

	private static CarrierNoiseRatioLossHandler carrierNoiseRatioLossHandler = new CarrierNoiseRatioLossHandler();

	private static SignalId signalId = SignalId.BDS_B1I;                               // 信号类型的标识
	public static SignalId bandId = SignalId.BDS_B1I;
	private static TextView signalIdTextView;                                       // 信号类型的显示文本框
	private static RelativeLayout carrierNoiseRatioLossRelativeLayout;

	private static ChannelPowerBandwidthHandler channelPowerBandwidthHandler = new ChannelPowerBandwidthHandler();  // handle，用于与 ParameterInputDialog(功率通道带宽对话框) 传递数据
	private static ObwHandler obwHandler = new ObwHandler();                        // handle，用于与 ObwPercentageDialog 传递数据
	private static NDbHandler nDbHandler = new NDbHandler();                        // handle，用于与 NDbDialog 传递数据
	private static ReferenceLevelOffsetValueHandler referenceLevelOffsetValueHandler = new ReferenceLevelOffsetValueHandler();

	private static Context context;
	public static HardwareInterface mHardwareInterface;

	private static TextView channelPowerTextView;                                   // 功率通道 TextView
	private static TextView obwTextView;                                            // 占用带宽 TextView
	private static TextView nDbDownTextView;                                        // N db 带宽 TextView
	private static TextView calibrateForCarrierNoiseRatioLossTextView;

	private static TextView CN_Standard_1, CN_Standard_2, CN_Standard_3, CN_Standard_4, CN_Standard_5, CN_Standard_6, CN_Standard_7, CN_Standard_8;
	private static double nDbBandwidth;

	private RelativeLayout referenceLevelOffsetValueRelativeLayout;                 // 参考电平偏移值布局
	private RelativeLayout Carrier_Operator_CN_Standard;
	private RelativeLayout offsetLayout;                                            // 参考电平偏移值布局
	private TextView Excel_Mistake;
	private AverageSweepCountHandler averageSweepCountHandler = new AverageSweepCountHandler();
	public GpsData gpsData = new GpsData();
	// 平均扫描次数的对话框
	public RelativeLayout averageSweepCountDialog;
	public Location location;
	double intLongitude;
	double intLatitude;
	double intAltitude;
	double intSpeed;
	public static LinearLayout layoutVolumePanel;
	public static LinearLayout layoutRecording;
	public static Handler handlersum;

	/**
	 * 显示平均扫描次数文本框及相关的对话框，并且为平均扫描次数文本框设置点击处理函数
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void showAverageSweepCount() {
		// 获取平均扫描次数的主布局
		averageSweepCountDialog = (RelativeLayout) findViewById(R.id.dialog_average_sweep_count);
		averageSweepCountDialog.setVisibility(View.VISIBLE);

		averageSweepCountView = (TextView) findViewById(R.id.average_sweep_count);

		averageSumCountView = (TextView) findViewById(R.id.average_sum_count);

		// Concatenating with "" passes a String. Passing the bare int would make setText look it
		// up as a string resource id.
		averageSweepCountView.setText("" + averageSweepCount);
		// The no-argument Handler binds to the calling thread's Looper, so this must run on the UI
		// thread. It is replaced on every call, and only what == 100 refreshes the accumulated
		// sweep count text.
		handlersum = new Handler() {
			@Override
			public void handleMessage(@NonNull Message msg) {
				/* UI操作 */
				if (msg.what == 100) {
					// Shown with a trailing "/" so that it reads as a progress count next to the
					// target sweep count.
					averageSumCountView.setText(getCurrentSpectrum().sumCount + "  /");
				}

			}
		};

		// 设置平均扫描次数的点击事件
		averageSweepCountDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the current count and returns the new value through
				// averageSweepCountHandler.
				AverageSweepCountDialog averageSweepCountDialog = new AverageSweepCountDialog(context, averageSweepCountHandler, averageSweepCount);
				averageSweepCountDialog.show();
			}
		});

	}

	/**
	 * 参数非法文本框
	 */
	public void showExcelMistakeText() {
		this.Excel_Mistake.setVisibility(View.VISIBLE);
	}


	/**
	 * Index 0 to 7 selects CN_Standard_1 to CN_Standard_8. Any other index changes no text. Views
	 * already shown are not hidden here.
	 */
	public void showCarrier_Operator_CN_Standard(String Operator_CN_Standard, int i) {
		this.Carrier_Operator_CN_Standard = (RelativeLayout) findViewById(R.id.Carrier_Operator_CN_Standard);
		if (i == 0) {
			CN_Standard_1.setVisibility(View.VISIBLE);
			CN_Standard_1.setText(Operator_CN_Standard);
		}
		if (i == 1) {
			CN_Standard_2.setVisibility(View.VISIBLE);
			CN_Standard_2.setText(Operator_CN_Standard);
		}
		if (i == 2) {
			CN_Standard_3.setVisibility(View.VISIBLE);
			CN_Standard_3.setText(Operator_CN_Standard);
		}
		if (i == 3) {
			CN_Standard_4.setVisibility(View.VISIBLE);
			CN_Standard_4.setText(Operator_CN_Standard);
		}
		if (i == 4) {
			CN_Standard_5.setVisibility(View.VISIBLE);
			CN_Standard_5.setText(Operator_CN_Standard);
		}
		if (i == 5) {
			CN_Standard_6.setVisibility(View.VISIBLE);
			CN_Standard_6.setText(Operator_CN_Standard);
		}
		if (i == 6) {
			CN_Standard_7.setVisibility(View.VISIBLE);
			CN_Standard_7.setText(Operator_CN_Standard);
		}
		if (i == 7) {
			CN_Standard_8.setVisibility(View.VISIBLE);
			CN_Standard_8.setText(Operator_CN_Standard);
		}


	}

	/**
	 * 显示参考电平偏移值及相关的对话框，并且为参考电平偏移值设置点击处理函数
	 */
	public void showReferenceLevelOffsetValue() {
		// 获取参考电平偏移值的主布局
		referenceLevelOffsetValueRelativeLayout = (RelativeLayout) findViewById(R.id.reference_level_offset_value_relative_layout);
		referenceLevelOffsetValueRelativeLayout.setVisibility(View.VISIBLE);
		TextView relativeLayoutTitle = ((TextView) findViewById(R.id.title_reference_level_offset_value));
		relativeLayoutTitle.setText(getString(R.string.reference_level_offset_value));

		referenceLevelOffsetValueTextView = (TextView) findViewById(R.id.reference_level_offset_value_text_view);
		// Same view id as the layout above, so the click listener covers the whole offset box.
		offsetLayout = (RelativeLayout) findViewById(R.id.reference_level_offset_value_relative_layout);
		// The displayed offset always carries a "dB" suffix. The dialog below receives the bare
		// number.
		String text = BottomFragment.referenceLevelOffsetValue + "dB";
		referenceLevelOffsetValueTextView.setText(text);

		// 设置参考电平偏移值对话框的点击事件
		offsetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the current offset as text.
				OffsetInputDialog offsetInputDialog = new OffsetInputDialog(MainActivity.this, getString(R.string.reference_level_offset_value), BottomFragment.referenceLevelOffsetValue + "");
				offsetInputDialog.show();
			}
		});
	}

	/**
	 * 显示载噪比损耗框，必要时弹出提示，并按当前信号类型进行配置
	 */
	public void showCarrierNoiseRatioLoss() {
		carrierNoiseRatioLossRelativeLayout.setVisibility(View.VISIBLE);
		signalIdTextView.setText(signalId.toString());
		// The alert appears only when the loss mode is OFF while the measurement is CNR_LOSS.
		// Configuration for the current signal runs either way.
		if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.OFF && BottomFragment.measurement == Measurement.CNR_LOSS) {
			showAlertDialog("sensitivity", "-40");
		}
		configureForCarrierNoiseRatioLoss(signalId.toString());
	}

	/**
	 * 得到参考电平的偏移值并显示在参考电平偏移值的文本框上
	 *
	 * @param value 参考电平的偏移值
	 */
	public static void setReferenceLevelOffsetValueTextView(int value) {
		// 创建消息和携带信息的 Bundle 实例
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		// 将参考电平的偏移值放入 bundle 中
		bundle.putString("value", "" + value);
		message.setData(bundle);
		// The offset goes through the handler as a String under "value" rather than touching the
		// TextView directly, so this static method can be called from outside the UI thread.
		referenceLevelOffsetValueHandler.sendMessage(message);
	}

	/**
	 * 根据载噪比损耗的模式，把载噪比损耗和干扰噪声比发送给对应的 Handler
	 *
	 * @param value 接收到的信息
	 */
	public static void setCarrierNoiseRatioLossAndJammingNoiseRatio(Map<String, String> value) {
		// 创建消息和携带信息的 Bundle 实例
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		// 将 Map 中的数据放入 bundle 中
		bundle.putString("value", value.get("carrierNoiseRatioLoss"));
		bundle.putString("value1", value.get("jammingNoiseRatio"));

		// 根据模式设置消息标志
		if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.SINGLE) {
			// Message.obtain() hands back a cleared message, so any mode not listed below (such as
			// OFF) is also sent with what 0, the same as SINGLE.
			message.what = 0;
		} else if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.MULTIPLE) {
			// MULTIPLE and GPS share what 2. The receiver can tell them apart only by whether the
			// index is under "value2" or "value3". A missing Map key puts null into the bundle.
			message.what = 2;
			bundle.putString("value2", value.get("index"));
		} else if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.GPS) {
			message.what = 2;
			bundle.putString("value3", value.get("index"));
		}
		message.setData(bundle);

		// 发送消息到指定 Handler
		carrierNoiseRatioLossHandler.sendMessage(message);
	}

	/**
	 * 获取平均扫描次数
	 */
	public static int getAverageSweepCount() {
		return averageSweepCount;
	}

	/**
	 * 移除平均扫描次数文本框
	 */
	public void removeAverageSweepCount() {
		// 如果平均扫描次数对话框为空，则直接返回
		if (averageSweepCountDialog == null) {
			return;
		}

		// 如果平均扫描次数对话框存在且可见，则隐藏它
		if (averageSweepCountDialog.getVisibility() == View.VISIBLE) {
			averageSweepCountView.setClickable(false);
			averageSweepCountDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * 移除参考电平的偏移值文本框
	 */
	public void removeReferenceLevelOffsetValue() {
		// 如果参考电平偏移值布局为空，则直接返回
		if (referenceLevelOffsetValueRelativeLayout == null) {
			// Stays null until showReferenceLevelOffsetValue has run at least once.
			return;
		}

		// 如果参考电平偏移值布局存在且可见，则隐藏它
		if (referenceLevelOffsetValueRelativeLayout.getVisibility() == View.VISIBLE) {
			referenceLevelOffsetValueTextView.setClickable(false);
			referenceLevelOffsetValueRelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 移除载噪比损耗框
	 */
	public void removeCarrierNoiseRatioLoss() {
		// 如果布局为空，则直接返回
		if (carrierNoiseRatioLossRelativeLayout == null) {
			return;
		}

		// 如果布局可见，则隐藏它
		if (carrierNoiseRatioLossRelativeLayout.getVisibility() == View.VISIBLE) {
			carrierNoiseRatioLossRelativeLayout.setVisibility(View.GONE);
		}

		// 如果校准文本框可见，则隐藏它
		if (calibrateForCarrierNoiseRatioLossTextView.getVisibility() == View.VISIBLE) {
			calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取设备序列号
	 */
	public static String getSerialNumber() {
		// mHardwareInterface must be assigned before this is called.
		return mHardwareInterface.getSerialNumber();
	}

	/**
	 * 界面复原，包括各个布局元素以及参数的复原
	 */
	public void reset() {
		initCNStandardViewVisibility();
		MainActivity.setIsZeroSpan(false);

		// Restores the same defaults as the field initializers: N dB 3, 10 averaging sweeps, and
		// signal BDS_B1I.
		nDb = 3;
		averageSweepCount = 10;
		change = false;
		isLock = true;

		// Hidden here directly because removeCarrierNoiseRatioLoss returns before reaching this
		// view when its layout is still null.
		calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.GONE);
		signalId = SignalId.BDS_B1I;// 信号类型的标识
		bandId = SignalId.BDS_B1I;

		removeCarrierNoiseRatioLoss();
		removeBarChart();
		removeBarChartGPS();
		cancelTimerTask();
		bottomFragment.reset();
		bottomFragment.setData();
		topFragment.setData();
		initTextViewVisibility();
		showTagView();

		// Closes any open system settings dialog so that no dialog stays up over the reset screen.
		topFragment.dismissSystemSettingDialog();

		removeAverageSweepCount();
		removeReferenceLevelOffsetValue();
		removeCarrierNoiseRatioLoss();
		removeBarChart();

		showCanvasView();
		canvasView.setData();
	}

	/**
	 * 显示功率通道
	 *
	 * @param isShow 展示还是隐藏
	 */
	public static void showChannelPower(boolean isShow) {
		if (isShow) {
			// currentParameterBean must be set before this runs. Double.parseDouble throws
			// NumberFormatException if the "value" entry is null or not numeric.
			Map<String, String> map = Miscellaneous.getPowerValue(currentParameterBean.getChannelPower(), BottomFragment.displayMode, getCurrentSpectrum().getUnits());
			String channelPower = CommonUtil.dataFormat(Double.parseDouble(map.get("value")), "0.00") + map.get("unit");

			// 获取功率通道带宽的单位和数值
			channelPowerBandwidthUnit = CommonUtil.getUnit(context, BottomFragment.getChannelPowerBandWidth());
			// Kept in static fields so the click listener below opens the dialog with the
			// bandwidth last shown. The value must parse with Double.valueOf.
			channelPowerBandwidthValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getChannelPowerBandWidth(), channelPowerBandwidthUnit);

			// 设置功率通道数据并让控件显示在界面上
			channelPowerTextView.setText(context.getString(R.string.channel_power_text_view, channelPower, channelPowerBandwidthValue, channelPowerBandwidthUnit));
			channelPowerTextView.setVisibility(View.VISIBLE);

			// 设置功率通道区域的点击响应函数
			channelPowerTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ParameterInputDialog parameterInputDialog = new ParameterInputDialog(context, channelPowerBandwidthHandler,
							context.getString(R.string.channel_power_bandwidth), Double.valueOf(channelPowerBandwidthValue), channelPowerBandwidthUnit, getCurrentSpectrum());
					parameterInputDialog.show();
				}
			});
		} else {
			channelPowerTextView.setClickable(false);
			channelPowerTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置 OBW 相关的 textView，包括数值，单位和响应函数
	 *
	 * @param isShow 是否显示
	 */
	public static void showObw(boolean isShow) {
		if (isShow) {
			double obwValue = getCurrentSpectrum().getObw();
			String obwUnit = CommonUtil.getUnit(context, obwValue);
			String obw = CommonUtil.dataFormat(Double.parseDouble(CommonUtil.matchFrequencyWithUnit(context,
					obwValue, obwUnit)), "0.00");

			obwTextView.setText(context.getString(R.string.obw_text_view, obw, obwUnit, BottomFragment.getObwPercentage()));
			obwTextView.setVisibility(View.VISIBLE);
			obwTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens with the current percentage, and any new value comes back
					// through obwHandler.
					ObwPercentageDialog obwPercentageDialog = new ObwPercentageDialog(context, obwHandler, BottomFragment.getObwPercentage());
					obwPercentageDialog.show();
				}
			});
		} else {
			obwTextView.setClickable(false);
			obwTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示 N dB down带宽文本框
	 *
	 * @param isShow 是否显示
	 */
	public static void showNDbDown(boolean isShow) {
		if (isShow) {
			// NaN means no N dB bandwidth was found. The text then shows a "--" placeholder in Hz
			// instead of formatting a number.
			if (Double.isNaN(nDbBandwidth)) {
				nDbDownTextView.setText(context.getString(R.string.n_db_down_text, "-- ", "Hz", nDb));
			} else {
				String nDbUnit = CommonUtil.getUnit(context, nDbBandwidth);
				String nDbValue = CommonUtil.dataFormat(Double.parseDouble(CommonUtil.matchFrequencyWithUnit(context, nDbBandwidth, nDbUnit)), "0.00");
				nDbDownTextView.setText(context.getString(R.string.n_db_down_text, nDbValue, nDbUnit, nDb));
			}

			nDbDownTextView.setVisibility(View.VISIBLE);
			nDbDownTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens with the current N dB value, and any new value comes back
					// through nDbHandler.
					NDbDialog nDbDialog = new NDbDialog(context, nDbHandler, nDb);
					nDbDialog.show();
				}
			});
		} else {
			nDbDownTextView.setClickable(false);
			nDbDownTextView.setVisibility(View.GONE);
		}
	}

	public void getLngAndLat(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		//检查权限
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Returns silently when both location permissions are missing. No permission request
			// is made here.
			return;
		}
		// GPS is preferred, and only one provider is subscribed. If neither provider is enabled,
		// nothing is read or registered.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			//从gps获取经纬度
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				// The last known fix is shown at once, so the coordinates appear before the first
				// update arrives.
				updateToNewLocation(location);
			}
			//绑定监听，有变化就更换经纬度
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 5, listener);
		} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// 从网络获取经纬度
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				updateToNewLocation(location);
			}
			//绑定监听，有变化就更换经纬度
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 5, listener);
		}
	}

	public void updateToNewLocation(Location location) {
		if (location != null) {
			// 将location对象赋值给全局变量location
			this.location = location;
			// 将islocation标志设置为true
			islocation = true;

			// 将location对象中的经度值赋值给全局变量intLongitude
			intLongitude = location.getLongitude();
			// Both the shared SaveFreqManager and the local fields get the new coordinates.
			SaveFreqManager.INSTANCE.setLongitude(intLongitude);
			// 将location对象中的纬度值赋值给全局变量intLatitude
			intLatitude = location.getLatitude();
			SaveFreqManager.INSTANCE.setLatitude(intLatitude);
			// 将location对象中的海拔值赋值给全局变量intAltitude
			intAltitude = location.getAltitude();
			// 将location对象中的速度值赋值给全局变量intSpeed
			intSpeed = location.getSpeed();
			// A fix at exactly 0,0 is treated as not yet locked and shows the unlocked text
			// instead of coordinates.
			if (intLongitude == 0 && intLatitude == 0) {
				longitude.setText(getString(R.string.gps_longitude) + ":" + getString(R.string.gps_unlocked));//未锁定
				latitude.setText(getString(R.string.gps_latitude) + ":" + getString(R.string.gps_unlocked));//未锁定
			} else {
				longitude.setText(getString(R.string.gps_longitude) + ":" + intLongitude);
				latitude.setText(getString(R.string.gps_latitude) + ":" + intLatitude);
			}
		} else {
			// 如果location为空，则将经度和纬度文本框设为未锁定
			longitude.setText(getString(R.string.gps_longitude) + ":" + context.getString(R.string.gps_unlocked));//未锁定
			latitude.setText(getString(R.string.gps_latitude) + ":" + context.getString(R.string.gps_unlocked));//未锁定
		}
		// 将全局变量gpsData中的纬度值设置为intLatitude
		gpsData.setLatitude(intLatitude);
		// 将全局变量gpsData中的经度值设置为intLongitude
		gpsData.setLongitude(intLongitude);
	}


	public void showLocation(boolean islocation) {
		Log.e("MainActivity", "showLocation: " + islocation);
		if (intLongitude == 0 && intLatitude == 0) {
			longitude.setText(getString(R.string.gps_longitude) + ":" + getString(R.string.gps_unlocked));//未锁定
			latitude.setText(getString(R.string.gps_latitude) + ":" + getString(R.string.gps_unlocked));//未锁定
		} else {
			longitude.setText(getString(R.string.gps_longitude) + ":" + intLongitude);
			latitude.setText(getString(R.string.gps_latitude) + ":" + intLatitude);
		}

		// The parameter, not the static islocation field, decides visibility. While the current
		// spectrum is recording, the coordinates stay visible regardless.
		if (!BottomFragment.isRecording.get(currentSpec)) {
			if (islocation) {
				longitude.setVisibility(View.VISIBLE);
				latitude.setVisibility(View.VISIBLE);
			} else {
				longitude.setVisibility(View.GONE);
				latitude.setVisibility(View.GONE);
			}
		} else {
			longitude.setVisibility(View.VISIBLE);
			latitude.setVisibility(View.VISIBLE);
		}
	}

	public void showFmLayout(boolean isShow) {
		if (isShow) {
			layoutVolumePanel.setVisibility(View.VISIBLE);
			layoutRecording.setVisibility(View.VISIBLE);

		} else {
			layoutVolumePanel.setVisibility(View.GONE);
			layoutRecording.setVisibility(View.GONE);
		}
	}

}
