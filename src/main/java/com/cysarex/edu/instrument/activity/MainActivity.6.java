package com.cysarex.edu.instrument.activity;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.CrashApplication;
import com.cysarex.edu.instrument.R;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.adapter.SpectrumMaskAdapter;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.MaskMode;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.dialog.LoadingDialog;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.CalibrationStatus;
import com.cysarex.edu.instrument.others.ScreenStateObserver;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.MarkerUtil;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.calnolor.base.UsbHost;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen with the top and bottom fragments, spectrum canvas and waterfall. Much of its state
 * is static, so it is shared across instances and outlives a single activity.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener, BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

    private static Context context;
    private static UsbHost mUsbHost = null;

    public static ListView spectrum_mask_listView;
    public static SpectrumMaskAdapter adapter;
    public static CanvasView canvasView;
    public static WaterFallView waterFallView;
    public static BottomFragment bottomFragment;
    public static TopFragment topFragment;
    public static int currentSpec = 0;

    private static boolean mFpgaUpdateFinished = false;
    private static boolean mInitialized = false;
    private static ParameterBean currentParameterBean = null;
    private static LoadingDialog loadingDialog, loadingDialog1;
    private ScreenStateObserver screenStateObserver;
    private CalibrationStatus calibrationStatus = CalibrationStatus.NO_CALIBRATING;
    private boolean isStartupStateLast = true;
    private boolean isStartDataTemplate = false;

    // *************************************************** Marker
    public static boolean markerDeltaState = false;
    private static boolean isZeroSpan = false;
    private int isFirstDeleteMarker;

    /**
     * Writes the mask points in list to file as CSV: a header row, then one row per point with the
     * "pinlv" value converted to MHz and "gonglv" as stored. Rows end in CRLF. Any exception,
     * including a non-numeric "pinlv", ends the write inside the catch, and the saved toast is not
     * shown.
     */
    private void saveMask(String path, String name, File file) {
        String headTitle[] ={"Point","FreqValue(MHz)","PowerValue(dBm)","MaskMode"};
        double freqValue = 0;
        try {
            StringBuffer buffer = new StringBuffer();

            FileOutputStream fout = new FileOutputStream(file);
            // Each title is followed by a comma, so the header row ends with one too.
            for (int j = 0; j < 4; j++) {
                buffer.append(headTitle[j] + ",");
            }
            buffer.append("\r\n");
            for (int i = 0; i < list.size(); i++) {
                // convert the point frequency to MHz
                if (i == 0) {
                    switch (list.get(i).get("frequencySize")) {
                        case "GHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) * 1000;
                            break;
                        case "MHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv"));
                            break;
                        case "kHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) / 1000;
                            break;
                        case "Hz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) / 1000000;
                            break;
                        default:
                            freqValue = 0.0;
                            break;
                    }
                    buffer.append("P" + (i + 1) +",");
                    buffer.append(freqValue + ",");
                    buffer.append(list.get(i).get("gonglv")+",");
                    // Only the first row carries the mask mode column. Later rows end after
                    // "gonglv" with a trailing comma.
                    buffer.append(maskMode.toString());

                    buffer.append("\r\n");
                } else {
                    switch (list.get(i).get("frequencySize")) {
                        case "GHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) * 1000;
                            break;
                        case "MHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv"));
                            break;
                        case "kHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) / 1000;
                            break;
                        case "Hz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) / 1000000;
                            break;
                        default:
                            freqValue = 0.0;
                            break;
                    }
                    buffer.append("P" + (i + 1)+",");
                    buffer.append(freqValue + ",");
                    buffer.append(list.get(i).get("gonglv")+",");
                    buffer.append("\r\n");
                }

            }
            // getBytes() encodes with the platform default charset.
            fout.write(buffer.toString().getBytes());
            fout.flush();
            fout.close();
            Toast.makeText(MainActivity.this, context.getString(R.string.toast_file_saved, name) + path, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Mask points. Each map holds "point", "freqValue", "pinlv", "gonglv" and "frequencySize".
     * pointCount tracks the list's size.
     */
    public static List<Map<String, String>> list = new ArrayList<>();

    public static int pointCount;
    public static TextView add_point;
    private int point = 0;

    public static MaskMode maskMode = MaskMode.UPPER;

    /**
     * Appends one mask point, up to 21. The first point defaults to 10.0 MHz with "gonglv" 0.0.
     * Each later point copies the previous point's values, so the user edits from there.
     * pointCount must equal list.size(), because pointCount-2 indexes the entry that was last
     * before this call. For example, when pointCount becomes 3, the new map copies list.get(1).
     */
    private void addPointandShowLayout() {
        if (pointCount < 21) {
            pointCount++;
            if (pointCount>1){
                Map<String, String> m = new HashMap<>();
                String p =  getString(R.string.point)+ pointCount;
                m.put("freqValue", list.get(pointCount-2).get("freqValue"));
                m.put("point", p);
                m.put("pinlv", list.get(pointCount-2).get("pinlv"));
                m.put("gonglv", list.get(pointCount-2).get("gonglv"));
                m.put("frequencySize", list.get(pointCount-2).get("frequencySize"));
                list.add(m);
            }else {
                Map<String, String> map = CommonUtil.checkFrequencyNumber(getContext(), String.valueOf(10.0), "MHz");
                String point = map.get("value");
                String frequencySize = map.get("size");
                String freqVaule = CommonUtil.changeFrequencyToHZ(context, Double.valueOf(point), frequencySize);
                Map<String, String> m = new HashMap<>();
                String p = getString(R.string.point) + pointCount;
                m.put("freqValue", freqVaule);
                m.put("point", p);
                m.put("pinlv", String.valueOf(10.0));
                m.put("gonglv", String.valueOf(0.0));
                m.put("frequencySize", "MHz");
                list.add(m);
            }
            adapter.notifyDataSetChanged();
            // Setting the adapter again and then selecting the last row scrolls to the new point.
            spectrum_mask_listView.setAdapter(adapter);
            spectrum_mask_listView.setSelection(adapter.getCount() - 1);
            // At the cap, the add control is hidden. Calls that still arrive get the size toast
            // below.
            if (pointCount == 21) {
                add_point.setVisibility(View.GONE);
            }
            canvasView.setData();
        } else {
            Toast.makeText(context, R.string.size_is_max, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a base name, without ".wav", that is not yet used in sDir. This is edFileName if it
     * is free, otherwise the first free name from edFileName-1 to edFileName-254. For example, if
     * rec.wav and rec-1.wav exist, the result is "rec-2". If all 254 are taken, edFileName comes
     * back unchanged.
     */
    public static String GetNewFileName(String sDir, String edFileName) {
        String strFileName = edFileName;
        File of = new File(sDir + File.separator + edFileName + ".wav");
        if (of.exists()) {
            for (int i = 1; i < 255; i++) {
                of = new File(sDir + File.separator + edFileName + "-" + i + ".wav");
                if (of.exists()) {
                    continue;
                } else {
                    strFileName = edFileName + "-" + i;
                    break;
                }
            }
        }
        return strFileName;

    }

    @Override
    protected void onResume() {
        Log.d("MainActivity", "onResume");
        initializeLanguage();
        // Requires mUsbHost and loadingDialog to be non-null. A second loading dialog appears only
        // while the FPGA update is unfinished, a device is connected, and the first dialog is not
        // already showing.
        if (!mFpgaUpdateFinished) {
            if (mUsbHost.isConnected && (!loadingDialog.isShowing())) {
                loadingDialog1 = new LoadingDialog(MainActivity.this);
                loadingDialog1.show();
            }
        }

        super.onResume();
        // Cleared after super.onResume() on every return to the screen.
        isStartDataTemplate =false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onPause() {
        Log.d("MainActivity", "onPause");

        super.onPause();
    }



    @Override
    protected void onStop() {

        // With isStartupStateLast set, persists the current parameter bean as "CurrentSpectrum
        // <currentSpec>.xml" in the temp directory, so currentSpec 2 gives "CurrentSpectrum
        // 2.xml". Otherwise it deletes "Function 0.xml" through "Function 3.xml".
        if (isStartupStateLast) {
            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator
                            + getString(R.string.spectrum_analyzer_directory_name) + File.separator
                            + getString(R.string.temp_directory_name), "CurrentSpectrum " + currentSpec + ".xml",
                    getCurrentSpectrum());
        } else {
            for (int i = 0; i < 4; i++) {
                XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator
                                + getString(R.string.spectrum_analyzer_directory_name) + File.separator
                                + getString(R.string.temp_directory_name),
                        "Function " + i + ".xml");
            }

        }
        // loadingDialog must exist by now. loadingDialog1 is created only in onResume, hence the
        // null check.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (loadingDialog1 != null && loadingDialog1.isShowing()) {
            loadingDialog1.dismiss();
        }

        Log.d("MainActivity", "onStop");
        super.onStop();

        // Runs after super.onStop(). The log file goes to the media scanner so it appears in the
        // media store, and the application context is used because it outlives the stopping
        // activity.
        File file = bottomFragment.getLogFile();
        if (file != null && file.exists()) {
            String[] paths = new String[]{file.getAbsolutePath()};
            MediaScannerConnection.scanFile(CrashApplication.getInstance(), paths, null, null);
        }


    }

    @Override
    protected void onDestroy() {
        Log.d("MainActivity", "onDestroy");

        // Both flags are reset so a new instance repeats FPGA update and initialization.
        // Everything sits in one try, so a throw from mUsbHost.Destroy() skips the timer and
        // observer steps and surfaces only as a toast.
        try {
            mFpgaUpdateFinished = false;
            mInitialized = false;

            if (mUsbHost != null) {
                mUsbHost.Destroy();
            }
            if (SettingAdapter.timer != null) {
                SettingAdapter.timer.cancel();
                SettingAdapter.timer = null;
            }
            mFpgaUpdateFinished = false;
            mInitialized = false;
            if (screenStateObserver != null) {
                screenStateObserver.stopScreenStateUpdate();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Destroy USB host failed in onDestroy " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        super.onDestroy();
    }



    /**
     * With an active marker, moves it to the trace peak. Without one, adds the peak as a new
     * active marker with the next free tag. Refuses when the list holds more than 8 markers.
     * During calibration, the new-marker branch updates the list and returns before any view
     * refresh.
     */
    @Override
    public void peakSearch() {
        List<MarkerBean> markerList = getCurrentSpectrum().getCurrentMarkerList();
        if (markerList.size() > 8) {
            Toast.makeText(this, getString(R.string.marker_count_exceed_maximum_number), Toast.LENGTH_LONG).show();
            return;
        }
        if (MarkerUtil.isActive(markerList)) {
            MarkerBean markerBean = MarkerUtil.getActiveMarker(markerList);
            MarkerBean peakMarker = canvasView.getPeakMarker();
            MarkerUtil.turnMarker(markerBean, peakMarker);
            // Zero span places markers in time. Otherwise they are placed in frequency.
            if (MainActivity.getIsZeroSpan()) {
                markerBean.setMarkerTime(peakMarker.getMarkerTime());
            } else {
                markerBean.setFrequency(peakMarker.getFrequency());
            }
            MainActivity.initTextViewVisibility();
            this.showTagView();
            if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
                canvasView.setData();
                bottomFragment.setData();
            }
        } else {
            MarkerBean maker = canvasView.getPeakMarker();
            if (maker == null) {
                Toast.makeText(this, getString(R.string.cannot_get_the_peak_marker), Toast.LENGTH_SHORT).show();
            } else {
                maker.setTag(MarkerUtil.getNewMarkerTag(markerList));
                maker.setActive(true);
                MarkerUtil.disSelectMarkers(markerList);
                List<MarkerBean> markerBean = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
                markerBean.add(maker);
                MainActivity.getCurrentSpectrum().setCurrentMarkerList(markerBean);
                if (calibrationStatus == CalibrationStatus.CALIBRATING) {
                    return;
                }
                MainActivity.initTextViewVisibility();
                MainActivity.initCNStandardViewVisibility();
                this.showTagView();
                canvasView.setData();
                bottomFragment.setData();
            }

        }
    }

    /**
     * Adds the centre marker as the only active marker, keeping the list at no more than 8
     * entries. A null centre marker only shows a toast.
     */
    @Override
    public void addMarker() {
        MarkerBean markerBean = canvasView.getCenterMarker();
        if (markerBean == null) {
            Toast.makeText(this, R.string.CenterFrequency, Toast.LENGTH_SHORT).show();
        } else {
            List<MarkerBean> markerList = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
            if (markerList.size() == 8) {
                Toast.makeText(getApplicationContext(), getString(R.string.marker_count_exceed_maximum_number), Toast.LENGTH_SHORT).show();
                return;
            }
            markerBean.setTag(MarkerUtil.getNewMarkerTag(markerList));
            MarkerUtil.disSelectMarkers(markerList);
            markerBean.setActive(true);
            MainActivity.getCurrentSpectrum().getCurrentMarkerList().add(markerBean);
            MainActivity.initTextViewVisibility();
            MainActivity.initCNStandardViewVisibility();
            this.showTagView();
            if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
                canvasView.setData();
            }
        }
    }



    @Override
    public void triggerVideo(double d) {
        canvasView.setReferenceLevelForRedLine(d);
        canvasView.setUnit(MainActivity.getCurrentSpectrum().getUnits());
        canvasView.invalidate();
    }

    @Override
    public void freeTrigger() {
        canvasView.invalidate();
    }

    /**
     * Moves the active marker to the next peak other than its own position. With no active marker,
     * it falls back to peakSearch().
     */
    @Override
    public void nextPeak() {
        MarkerBean activeMarkerBean = MarkerUtil.getActiveMarker(getCurrentSpectrum().getCurrentMarkerList());
        Log.d("nextpeak", "activeMarker.getPos" + activeMarkerBean.getPos());
        if (MarkerUtil.isActive(MainActivity.getCurrentSpectrum().getCurrentMarkerList())) {
            MarkerBean maxMarkerBean = canvasView.getOtherPeakMarker(activeMarkerBean);
            if(maxMarkerBean==null){
                Toast.makeText(this, getString(R.string.cannot_get_the_peak_marker), Toast.LENGTH_SHORT).show();
                return;
            }
            MarkerUtil.turnMarker(activeMarkerBean, maxMarkerBean);
            if (MainActivity.getIsZeroSpan()) {
                activeMarkerBean.setMarkerTime(maxMarkerBean .getMarkerTime());
            } else {
                activeMarkerBean.setFrequency(maxMarkerBean .getFrequency());
            }
            MainActivity.initTextViewVisibility();
            this.showTagView();
            if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
                canvasView.setData();
                bottomFragment.setData();
            }
        } else {// no active marker: fall back to a peak search
            this.peakSearch();
            Log.d("nextpeak", "\u65e0marker\u60c5\u51b5\u4e0b\u6253\u5f00nextPeak");
        }
    }

    /**
     * Removes the active marker, renumbers the tags and activates the next one.
     * isFirstDeleteMarker ends as the index of the last active marker. When that index equals the
     * bottom fragment's peak-search index, the bottom fragment's index is reset to 0. Delta mode
     * switches off once the list is empty. The canvas redraws in both branches.
     */
    @Override
    public void deleteMarker() {

        List<MarkerBean> markerBeans = MainActivity.getCurrentSpectrum().getCurrentMarkerList();

        if (MarkerUtil.isActive(markerBeans)) {
            String markName = MarkerUtil.deleteMakerFromList(markerBeans);
            MarkerUtil.updateTagName(markerBeans);
            MarkerUtil.showNextTagActivie(markerBeans, markName);
            for(int i = 0 ; i < markerBeans.size(); i ++) {
                if(markerBeans.get(i).isActive()) {
                    this.isFirstDeleteMarker = i;
                }
            }
            MainActivity.initTextViewVisibility();
            MainActivity.initCNStandardViewVisibility();
            if(isFirstDeleteMarker == bottomFragment.getMarkerPeakSearchActive()) {
                MainActivity.initCNStandardViewVisibility();
                bottomFragment.setMarkerPeakSearchActive(0);
            }
            this.showTagView();
            if (markerBeans.size() == 0 && markerDeltaState) {
                markerDeltaState = false;
            }
        } else {
            Toast.makeText(this, R.string.tip_no_active_marker, Toast.LENGTH_SHORT).show();
        }
        canvasView.setData();
    }

    /**
     * Turning delta on requires an active marker. With exactly one marker, a second is added as
     * the reference. When marker noise is on, the reference is the centre marker and the tag view
     * is shown. Otherwise it is a copy of the first marker's point and position, in time for zero
     * span and in frequency otherwise. With two or more markers, only the delta readout refreshes.
     * Turning delta off switches back to the tag view.
     */
    @Override
    public void  makerDelta(boolean status) {
        List<MarkerBean> markerBeans = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
        if (!MarkerUtil.isActive(markerBeans) && status) {
            Toast.makeText(this, getString(R.string.tip_no_active_marker), Toast.LENGTH_SHORT).show();
        } else {
            markerDeltaState = status;
            if (!status) {
                MainActivity.initTextViewVisibility();
                MainActivity.initCNStandardViewVisibility();
                this.showTagView();
                canvasView.setData();
            } else if (markerBeans.size() == 1) {
                MarkerBean markerBean;
                if(BottomFragment.getIsMarkerNoiseOn()) {
                    markerBean = canvasView.getCenterMarker();
                    markerBean.setTag(MarkerUtil.getNewMarkerTag(markerBeans));
                    MarkerUtil.disSelectMarkers(markerBeans);
                    markerBean.setActive(true);
                    MainActivity.getCurrentSpectrum().getCurrentMarkerList().add(markerBean);
                    MainActivity.initTextViewVisibility();
                    this.showTagView();
                    canvasView.setData();
                }else {
                    markerBean = new MarkerBean();
                    MarkerBean centre = markerBeans.get(0);
                    markerBean.setActive(true);
                    if (isZeroSpan) {
                        markerBean.setMarkerTime(centre.getMarkerTime());
                    } else {
                        markerBean.setFrequency(centre.getFrequency());
                    }
                    markerBean.setPoint(centre.getPoint());
                    markerBean.setTag(MarkerUtil.getNewMarkerTag(markerBeans));
                    MarkerUtil.disSelectMarkers(markerBeans);
                    MainActivity.getCurrentSpectrum().getCurrentMarkerList().add(markerBean);
                    MainActivity.initTextViewVisibility();
                    MainActivity.initCNStandardViewVisibility();
                    this.showDeltaTextView();
                    canvasView.setData();
                }
            } else if (markerDeltaState&&markerBeans.size() > 1) {
                MainActivity.initTextViewVisibility();
                MainActivity.initCNStandardViewVisibility();
                this.showDeltaTextView();
                canvasView.setData();
            }
        }
    }

    /**
     * After a marker drag, redraws the canvas and refreshes whichever readout matches delta mode.
     */
    @Override
    public void onMakerTouch() {
        canvasView.setData();
        if(markerDeltaState) {
            showDeltaTextView();
        } else {
            showTagView();
        }
        topFragment.setData();
    }

    /**
     * Also passes the bean to waterFallView, so that view must exist before this is called.
     */
    public static void setCurrentParameterBean(ParameterBean currentParameterBean) {
        MainActivity.currentParameterBean = currentParameterBean;
        waterFallView.setParameterBean(currentParameterBean);
    }

    /**
     * Returns the shared static bean, which is null until setCurrentParameterBean runs.
     */
    public static ParameterBean getCurrentSpectrum() {
        return MainActivity.currentParameterBean;
    }

}
