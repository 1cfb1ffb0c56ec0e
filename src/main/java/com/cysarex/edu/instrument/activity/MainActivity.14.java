package com.cysarex.edu.instrument.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.view.BarChartGPS;
import com.cysarex.edu.instrument.view.BarChartView;
import com.cysarex.edu.instrument.view.CanvasView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Most of its views and data are held in static fields, so static methods such as PtoLand and
 * setSignalId can reach them without an instance.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener,
        BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

	private static String[] PERMISSION_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	private static String[] PERMISSION_LOCATION = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	public static LinearLayout top1;
	public static LinearLayout top_two;
	public static LinearLayout bottom1;
	public static LinearLayout topFrangmentOne;
	public static FrameLayout BT;
	public static RelativeLayout view_fm;
	private static BarChartView barChartView;
	private static LinearLayout barChartInformationLinearLayout;
	private static BarChartGPS barChartGPS;
	private static LinearLayout barChartInformationLinearLayoutGPS;
	public static LinearLayout ViewLinearLayout;
	public static LinearLayout container;
	public static LinearLayout GPSLinearLayout;
	private static Context context;
	public File file;
	public static CanvasView canvasView;
	private static double[] data = new double[1023];
	// 抗干扰基础谱数据,8行1023列
	public static double[][] jFs = new double[8][1023];
	// 抗干扰基础谱功率值
	public static double[] powerOfJamBases = new double[8];
	private static SignalId signalId = SignalId.BDS_B1I;

	/**
	 * Shows the top1 and bottom1 layouts and hides topFrangmentOne and BT.
	 */
	public static void PtoLand() {
		top1.setVisibility(View.VISIBLE);
		bottom1.setVisibility(View.VISIBLE);
		topFrangmentOne.setVisibility(View.GONE);
		BT.setVisibility(View.GONE);
	}

	/**
	 * topFrangmentOne is not changed here. LandtoPBack is the call that shows it again.
	 */
	public static void PtoLandBack() {
		bottom1.setVisibility(View.GONE);
		top1.setVisibility(View.GONE);
		BT.setVisibility(View.VISIBLE);
		top_two.setVisibility(View.VISIBLE);
	}

	public static void LandtoPBack() {
		top1.setVisibility(View.GONE);
		bottom1.setVisibility(View.GONE);
		topFrangmentOne.setVisibility(View.VISIBLE);
		BT.setVisibility(View.VISIBLE);
	}

	//用SignalId标识当前信号模式
	public static SignalId getSignalId() {
		return signalId;
	}

	public static void setSignalId(String signalId) {
		// The index found in the R.string.signal_id list is used directly on SignalId.values(), so
		// that list must keep the enum's declaration order. The static context must be set before
		// this is called.
		MainActivity.signalId = SignalId.values()[EnumUtil.returnEnumIndex(context, context.getString(R.string
				.signal_id), signalId)];
	}

	/**
	 * Unlike removeBarChartGPS, this does not check for null, so the GPS views must already be
	 * bound.
	 */
	public void showBarChartGPS() {
		barChartGPS.setVisibility(View.VISIBLE);
		barChartInformationLinearLayoutGPS.setVisibility(View.VISIBLE);
		GPSLinearLayout.setVisibility(View.VISIBLE);
		//当选择到载噪比衰减测量时，载噪比衰减为0时弹提示
		if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.OFF && BottomFragment.measurement == Measurement
				.CNR_LOSS) {
			showAlertDialog("sensitivity", "-40");
		}
	}

	public void removeBarChartGPS() {
		// Null checks allow this to run before the GPS chart views are bound.
		if (barChartGPS != null && barChartGPS.getVisibility() == View.VISIBLE) {
			barChartGPS.setVisibility(View.GONE);
		}

		if (barChartInformationLinearLayoutGPS != null && barChartInformationLinearLayoutGPS.getVisibility() == View.VISIBLE) {
			barChartInformationLinearLayoutGPS.setVisibility(View.GONE);
		}

		if (GPSLinearLayout != null && GPSLinearLayout.getVisibility() == View.VISIBLE) {
			GPSLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The bar chart views must already be bound, since there is no null check here.
	 */
	public void showBarChart() {
		barChartView.setVisibility(View.VISIBLE);
		ViewLinearLayout.setVisibility(View.VISIBLE);
		barChartInformationLinearLayout.setVisibility(View.VISIBLE);
		//当选择到载噪比衰减测量时，载噪比衰减为0时弹提示
		if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.OFF && BottomFragment.measurement == Measurement
				.CNR_LOSS) {
			showAlertDialog("sensitivity", "-40");
		}
	}

	public void removeBarChart() {
		if (barChartView != null && barChartView.getVisibility() == View.VISIBLE) {
			barChartView.setVisibility(View.GONE);
		}

		if (barChartInformationLinearLayout != null && barChartInformationLinearLayout.getVisibility() == View.VISIBLE) {
			barChartInformationLinearLayout.setVisibility(View.GONE);
		}

		if (ViewLinearLayout != null && ViewLinearLayout.getVisibility() == View.VISIBLE) {
			ViewLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Views are looked up only on first use and kept in static fields. Later calls reuse those
	 * views, even from another instance of this Activity.
	 */
	public void showCanvasView() {
		if (view_fm == null) {
			view_fm = findViewById(R.id.view_fm);
		}
		view_fm.setVisibility(View.VISIBLE);
		if (canvasView == null) {
			canvasView = findViewById(R.id.pv);
		}
		canvasView.setVisibility(View.VISIBLE);
		if (container == null) {
			container = findViewById(R.id.container);
		}
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * The null checks let this run before showCanvasView has bound the views.
	 */
	public void removeCanvasView() {
		if (view_fm != null && view_fm.getVisibility() == View.VISIBLE) {
			view_fm.setVisibility(View.GONE);
		}

		if (canvasView != null && canvasView.getVisibility() == View.VISIBLE) {
			canvasView.setVisibility(View.GONE);
		}

		if (container != null && container.getVisibility() == View.VISIBLE) {
			container.setVisibility(View.GONE);
		}
	}

	private static void configureForCarrierNoiseRatioLoss(String signalId) {
		// Cases follow the same R.string.signal_id order as setSignalId. An index outside 0 to 7
		// falls to default and leaves the current spectrum's center and span as they were.
		int position = EnumUtil.returnEnumIndex(context, context.getString(R.string
				.signal_id), signalId);
		switch (position) {
			case 0:
				String MHZ = context.getString(R.string.FrequencySize_MHz);
				Map<String, String> centerFrequencyMap = CommonUtil
						.checkFrequencyNumber(getContext(), "1561.098", MHZ);
				// The value and unit pair from checkFrequencyNumber is turned into Hz before it is
				// stored. The unit is kept separately so the display can show the value in the
				// same unit.
				String centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				Map<String, String> spanMap = CommonUtil.checkFrequencyNumber(context, "4.092", MHZ);
				String span = CommonUtil.changeFrequencyToHZ(context,
						Double.parseDouble(spanMap.get("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 1:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1176.45", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 2:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1027.14", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 3:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1268.52", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 4:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				// Same center and span as case 3.
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1268.52", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 5:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1575.42", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "2.046", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 6:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1227.6", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 7:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1176.45", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "24", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			default:
				break;
		}
	}

	public static void cancelTimerTask() {
		// Setting the field to null makes a second call a no-op. The task stays null until
		// something assigns a new one.
		if (multipleBandSelectionTimerTask != null) {
			multipleBandSelectionTimerTask.cancel();
			multipleBandSelectionTimerTask = null;
		}
	}

	/**
	 * Created when the class loads, so a task exists before anything schedules it.
	 */
	public static MultipleBandSelectionTimerTask multipleBandSelectionTimerTask = new
			MultipleBandSelectionTimerTask();

	private void getBaseDataForCarrierNoiseRatioLoss() {
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator +
				context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.cnrl));
		try {
			// If the folder is missing, listFiles returns null and the loop throws straight into
			// the outer catch, leaving jFs and powerOfJamBases unchanged.
			File[] files = folder.listFiles();
			for (File file : files) {
				// The first character of the file name is taken as the mode row in jFs and
				// powerOfJamBases, so names must start with a digit 0 to 7. Any other character,
				// or a digit of 8 or 9, throws outside the IOException handler and ends the loop,
				// so later files are not read.
				int modeId = Integer.parseInt(file.getName().substring(0, 1));
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(file));
					String line;
					int pos = 0;
					//前1023行是频谱，之后含"E-"的一行是功率值
					while ((line = reader.readLine()) != null) {
						// Rows 0 to 1022 fill exactly the 1023 columns of a jFs row. A file
						// shorter than that leaves the rest of the row with its earlier values.
						if (pos <= 1022) {
							jFs[modeId][pos] = Double.parseDouble(line);
							pos++;
						} else {
							// Only lines with a negative exponent count as the power value. If
							// several follow the spectrum, the last one wins.
							if (line.contains("E-")) {
								powerOfJamBases[modeId] = Double.parseDouble(line);
							}
						}
					}
				} catch (IOException e) {
					Log.d("MainActivity", e.getMessage());
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (IOException e) {
						Log.d("MainActivity", e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static double[][] getJfs() {
		return jFs;
	}

	public static void verifyStoragePermissions(Activity activity) {
		try {
			// Only WRITE_EXTERNAL_STORAGE and ACCESS_COARSE_LOCATION are checked, but each request
			// asks for both permissions in its group. Request codes 1 and 2 tell the two results
			// apart in the permission callback.
			int permission1 = ActivityCompat.checkSelfPermission(activity, PERMISSION_STORAGE[1]);
			if (permission1 != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, 1);
			}
			int permission2 = ActivityCompat.checkSelfPermission(activity, PERMISSION_LOCATION[0]);
			if (permission2 != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * time must hold at least data.size() entries, or get(index) throws an exception that the
	 * IOException handler does not catch.
	 */
	private File saveData(ArrayList<ArrayList<String>> data, ArrayList<String> time, String
			centerFreq, String span, String xmlName) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory() + File.separator
				+ getApplicationContext().getString(R.string.spectrum_analyzer_directory_name) + File.separator
				+ getApplicationContext().getString(R.string.save_directory_name), xmlName);
		if (!sdCardExist) {
			Toast.makeText(getContext(), getApplicationContext().getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
			return null;
		}
		try {
			// Opened in append mode, so saving again under the same xmlName adds another header
			// and rows after the old content.
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(("中心频率:" + centerFreq).getBytes());
			fos.write("\r\n".getBytes());
			fos.write(("扫宽:" + span).getBytes());
			fos.write("\r\n".getBytes());
			for (int index = 0; index < data.size(); index++) {
				fos.write(time.get(index).getBytes());
				fos.write(",".getBytes());
				// Each row is the time, a comma, then the list's toString, for example "t,[1.0,
				// 2.0]".
				fos.write(data.get(index).toString().getBytes());
				fos.write("\r\n".getBytes());
			}
			fos.flush();
			// sync pushes the written bytes to storage before close, so the file is complete even
			// if the app is stopped right after.
			fos.getFD().sync();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file is returned even when writing failed and the error was only printed.
		return file;
	}

	private void doWhenScreenOff() {
	}

	private boolean saveFile() {
		return true;
	}

	public void doNegativeClick() {
	}

}
