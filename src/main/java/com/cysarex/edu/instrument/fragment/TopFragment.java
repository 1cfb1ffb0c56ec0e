/*
 * Builds the analyzer's header bar: reference level, attenuation, RBW, VBW and sweep-time labels,
 * up to four spectrum tabs, a battery and clock display, and back/save controls for a user
 * frequency title. The edit dialogs send their results to `handler`, which writes the value into
 * the current ParameterBean and then calls setData to redraw every label from that bean. Each tab
 * other than the current one is kept as a "Function N.xml" file in a temp directory. Switching
 * tabs saves the current bean and loads the target file, and deleting a tab renames files so the
 * indices stay contiguous. A one-second timer task samples and smooths the battery level and
 * charging flag, then posts them to `handler`, which drives low-power warnings and shutdown. Much
 * of the shared state lives in static fields of MainActivity and BottomFragment.
 */
package com.cysarex.edu.instrument.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.dialog.ATTDialog;
import com.cysarex.edu.instrument.dialog.BWParameterWheelDialog;
import com.cysarex.edu.instrument.dialog.FrequencyDialog;
import com.cysarex.edu.instrument.dialog.FrequencyLteDialog;
import com.cysarex.edu.instrument.dialog.FrequencyUseDialog;
import com.cysarex.edu.instrument.dialog.REFDialog;
import com.cysarex.edu.instrument.dialog.SweepTimeInputDialog;
import com.cysarex.edu.instrument.dialog.SystemSettingDialog;
import com.cysarex.edu.instrument.dialog.SystemSettingDialog2;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.MarkerDeltaAction;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.others.CalibrationStatus;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.DensityUtil;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.OtherUtil;
import com.cysarex.edu.instrument.util.Utility;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.cysarex.edu.instrument.util.XmlFreqUtil;
import com.cysarex.edu.instrument.view.BatteryView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.HardwareInterface;
import com.calnolor.spectrumer.PowerConvertUtil;
import com.calnolor.spectrumer.RBWEnum;
import com.calnolor.spectrumer.TrigMode;
import com.calnolor.spectrumer.UnitEnum;
import com.calnolor.spectrumer.VBWEnum;
import com.calnolor.spectrumer.hardware.BatteryMonitor;
import com.calnolor.spectrumer.hardware.SweepHWControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TopFragment extends Fragment {
    private static final String TAG = "TopFragment";
    /**
     * Log tag used only when a battery message arrives without its progress or charge entry.
     */
    private static final String TAG_VALUE_IS_NULL = "The value is null";

    public TextView txt_back;
    public TextView txt_save;
    public TextView txt_user_title;
    /**
     * Static copy of the text last set through UserTitle, so it outlives any single fragment
     * instance.
     */
    public static String userTitle;
    public ParameterBean parameterBean = null;
    public static LayoutInflater layoutInflater;
    public static ViewGroup viewGroup;
    public static Bundle bundle;
    /**
     * Static, so it persists across fragment instances; the battery message refreshes the bottom
     * bar only while this is below 3, that is, on the first three timer ticks.
     */
    public static int refreshCount = 0;
    /**
     * Root of the inflated layout; initSpectrumView, onActivityCreated and onCreateView look up
     * their child views from it.
     */
    private View view;
    private Sensitivity sensitivity;
    /**
     * Host activity, cast in onAttach; onActivityCreated casts the same object to MainActivity, so
     * the host must be both types.
     */
    private OnTopClickListener mCallback;
    private String dialogTitle = null;
    /**
     * The host activity, used as the Context for strings, toasts, dialogs and drawables; it is
     * null until onActivityCreated runs.
     */
    MainActivity main = null;
    HardwareInterface mHardwareInterface = null;
    BatteryMonitor batteryMonitor = null;
    /**
     * Daemon timer created in onCreateView and cancelled in onDestroyView; it runs MyTimerTask off
     * the UI thread.
     */
    private Timer timer;
    /**
     * Seven localized function names, filled in onActivityCreated and again in refreshArray so
     * they follow the current language.
     */
    private String[] functions = new String[7];
    private int currProgress;
    /**
     * Last result of optimizePower; it seeds the sample window on the first call and stands in for
     * readings of 0.
     */
    private int lastBatteryProgress = 0;
    private boolean isCharge;
    /**
     * Latch that makes the below-10% dialog appear once; it clears when charging starts or the
     * level is back at 10% or above.
     */
    private boolean isGoingToShutDown;
    /**
     * Latch that makes the below-15% toast appear once; it clears when charging starts or the
     * level is back at 15% or above.
     */
    private boolean isLowPower;
    public static SystemSettingDialog2 dialog2;
    private int shutdownCount = 0;
    //电量低于8%的连续计数
    private int below8Count = 0;
    private int below10Count = 0;
    private int below15Count = 0;

    //原始电量
    private int progressRow = 0;
    //原始充电标识
    private boolean isChargeRow;
    //测试(文件第一行只包含标题)
    private boolean testFlag = true;

    //最近5次电量读数
    private int[] array = new int[5];
    //首次读数时填充整个数组
    private boolean isInit = true;
    //索引
    private int powerIndex = 0;
    /**
     * Next slot in booleans to overwrite; setCharge wraps it back to 0 after slot 7.
     */
    private int chargeIndex = 0;
    //最近8次充电标识，取多数
    private boolean[] booleans = new boolean[8];

    /**
     * The "add spectrum" control; it is hidden while four tabs exist and shown again once a delete
     * leaves fewer.
     */
    private TextView addSpectrum;

    /**
     * Static, so other classes can poll it through isGettingDataSuspended(); loadParameterBean
     * holds it true for about 1.5 s after a stored spectrum is applied.
     */
    private static boolean isGettingDataSuspended;
    /**
     * Same 1.5 s hold as isGettingDataSuspended, but set by the startup restore in WindowHandler
     * message 0.
     */
    private static boolean isGettingDataSuspended2;
    /**
     * Number of tabs currently shown (1 to 4); tab labels and the message-1 handling in
     * WindowHandler depend on it.
     */
    public int spectrumCount = 0;

    //delete spectrum
    private View.OnClickListener spectrumDeleteClick = new View.OnClickListener() {
        // Only the delete icons of slots 0 to 3 use this listener. With a single tab nothing is
        // removed, but the hide logic at the end still runs. Tapping the icon of the current tab
        // only shows a toast.
        @Override
        public void onClick(View v) {
            int deletedSpectrumIndex = -1;
            int currentIndex;
            if (spectrumCount > 1) {
                switch (v.getId()) {
                    case R.id.function_0_image:
                        if (MainActivity.currentSpec == 0) {
                            Toast.makeText(main, main.getString(R.string.cannot_delete_the_current_spectrum), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            deletedSpectrumIndex = 0;
                        }
                        break;
                    case R.id.function_1_image:
                        if (MainActivity.currentSpec == 1) {
                            Toast.makeText(main, main.getString(R.string.cannot_delete_the_current_spectrum), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            deletedSpectrumIndex = 1;
                        }
                        break;
                    case R.id.function_2_image:
                        if (MainActivity.currentSpec == 2) {
                            Toast.makeText(main, main.getString(R.string.cannot_delete_the_current_spectrum), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            deletedSpectrumIndex = 2;
                        }
                        break;
                    case R.id.function_3_image:
                        if (MainActivity.currentSpec == 3) {
                            Toast.makeText(main, main.getString(R.string.cannot_delete_the_current_spectrum), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            deletedSpectrumIndex = 3;
                        }
                        break;
                }

                // Snapshot of the current index, taken before any renaming;
                // MainActivity.currentSpec may be decremented below.
                currentIndex = MainActivity.currentSpec;

                // Removing the deleted tab's entry and appending a fresh one keeps the list at a
                // fixed length and moves later tabs down one slot, matching the file renumbering
                // below.
                BottomFragment.isRecording.remove(deletedSpectrumIndex);
                BottomFragment.isRecording.add(false);

                BottomFragment.recordFileList.remove(deletedSpectrumIndex);
                BottomFragment.recordFileList.add(null);

                // Directory prefix used for the renames; the deletes build their directory from
                // temp_directory_name instead.
                String path = Environment.getExternalStorageDirectory() + File.separator +
                        main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                        "Temp" + File.separator;
                String fileName = "Function ";
                // The current tab has no file of its own (setCurrentSpectrum deletes the file of
                // the tab it switches to), so renumbering skips that index. Example with tabs 0-3,
                // current 2 and deleted 0: delete F0, rename F1→F0, delete F1, rename F3→F2,
                // delete F3. The files left are 0 and 2, and the current tab becomes index 1.
                if (deletedSpectrumIndex < currentIndex) {
                    spectrumCount--;
                    XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                            main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                            main.getString(R.string.temp_directory_name), "Function " + deletedSpectrumIndex + ".xml");
                    for (int i = deletedSpectrumIndex + 1; i < currentIndex; i++) {
                        File file = new File(path + fileName + i + ".xml");
                        File newFile = new File(path + fileName + (i - 1) + ".xml");
                        if (file.renameTo(newFile)) {
                            Log.d(TAG, "Rename successfully");
                        } else {
                            Log.d(TAG, "Rename failed");
                        }
                    }

                    // Clears slot currentIndex-1, the index the current tab moves down to, so that
                    // slot has no file, in line with the rule that the current tab is never stored
                    // on disk.
                    XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                            main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                            main.getString(R.string.temp_directory_name), "Function " + (currentIndex - 1) + ".xml");

                    for (int i = currentIndex + 1; i < 4; i++) {
                        File file = new File(path + fileName + i + ".xml");
                        File newFile = new File(path + fileName + (i - 1) + ".xml");
                        if (file.renameTo(newFile)) {
                            Log.d(TAG, "Rename successfully");
                        } else {
                            Log.d(TAG, "Rename failed");
                        }
                    }

                    // spectrumCount has already been decremented, so this removes the trailing
                    // slot left over after the shift.
                    XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                            main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                            main.getString(R.string.temp_directory_name), "Function " + spectrumCount + ".xml");

                    setButtonDark();
                    // The highlight follows the current tab, which has moved down one place
                    // because an earlier tab was removed.
                    switch (currentIndex - 1) {
                        case 0:
                            function0Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                            break;
                        case 1:
                            function1Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                            break;
                        case 2:
                            function2Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                            break;
                        case 3:
                            function3Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                            break;
                    }

                    MainActivity.currentSpec--;
                }

                // Deleting after the current tab leaves the current index alone. Example with 4
                // tabs, current 0 and deleted 2: delete F2, rename F3→F2, the count drops to 3,
                // and then F3 is deleted.
                if (deletedSpectrumIndex > currentIndex) {
                    spectrumCount--;
                    XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                            main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                            main.getString(R.string.temp_directory_name), "Function " + deletedSpectrumIndex + ".xml");
                    for (int i = deletedSpectrumIndex + 1; i < 4; i++) {
                        File file = new File(path + fileName + i + ".xml");
                        File newFile = new File(path + fileName + (i - 1) + ".xml");
                        if (file.renameTo(newFile)) {
                            Log.d(TAG, "Rename successfully");
                        } else {
                            Log.d(TAG, "Rename failed");
                        }
                    }
                    XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                            main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                            main.getString(R.string.temp_directory_name), "Function " + spectrumCount + ".xml");
                }

                // Called only after the files are renumbered, with the index as it was before the
                // delete.
                main.deleteSpectrum(deletedSpectrumIndex);
            }

            // Runs even when nothing was deleted.
            if (spectrumCount < 4) {
                addSpectrum.setVisibility(View.VISIBLE);
            }
            // Labels are tied to position (SA1 to SA4), so a delete hides the last visible slot
            // rather than the deleted one. With a count of 4 nothing is hidden, and a count of 1
            // targets slot 1, which is already hidden then.
            switch (spectrumCount) {
                case 3:
                    function3Layout.setVisibility(View.GONE);
                    function3Div.setVisibility(View.GONE);
                    function3Text.setClickable(false);
                    function3Image.setClickable(false);
                    break;
                case 2:
                    function2Layout.setVisibility(View.GONE);
                    function2Div.setVisibility(View.GONE);
                    function2Text.setClickable(false);
                    function2Image.setClickable(false);
                    break;
                case 1:
                    function1Layout.setVisibility(View.GONE);
                    function1Div.setVisibility(View.GONE);
                    function1Text.setClickable(false);
                    function1Image.setClickable(false);
                    break;
            }
        }
    };

    /**
     * Rows handed to SystemSettingDialog; refreshArray rebuilds them just before each open.
     */
    private String[] settingItems;
    private TextView txt_ref;
    private TextView txt_att;
    private TextView txt_rbw;
    private TextView txt_vbw;
    private TextView txt_st;
    private TextView txt_title;
    private BatteryView battery;
    /**
     * The dialog opened most recently from the settings icon; dismissSystemSettingDialog closes
     * it.
     */
    private SystemSettingDialog systemSettingDialog;

    //切换或新建频谱
    private View.OnClickListener spectrumTitleClick = new View.OnClickListener() {
        // Every tab goes dark first. A title tap switches through setCurrentSpectrum and then
        // lights the tapped slot. The add control lights the new slot inside
        // addSpectrumAndShowLayout.
        @Override
        public void onClick(View v) {
            setButtonDark();
            switch (v.getId()) {
                case R.id.function_0_text:
                    setCurrentSpectrum(0);
                    function0Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                    break;
                case R.id.function_1_text:
                    setCurrentSpectrum(1);
                    function1Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                    break;
                case R.id.function_2_text:
                    setCurrentSpectrum(2);
                    function2Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                    break;
                case R.id.function_3_text:
                    setCurrentSpectrum(3);
                    function3Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                    break;
                case R.id.addSpectrum:
                    addSpectrumAndShowLayout();
                    break;
            }
        }
    };
    private TextView function0Text;
    private TextView function1Text;
    private TextView function2Text;
    private TextView function3Text;
    public LinearLayout function0Layout;
    public LinearLayout function1Layout;
    public LinearLayout function2Layout;
    public LinearLayout function3Layout;
    /**
     * Slot 0 has no divider or stored icon field because it is never hidden; its icon gets its
     * listener once in initSpectrumView.
     */
    private View function1Div;
    private View function2Div;
    private View function3Div;
    private ImageView function1Image;
    private ImageView function2Image;
    private ImageView function3Image;

    /**
     * 定义事件处理的回调接口
     */
    public interface OnTopClickListener {
        /**
         * The host activity implements this; onAttach casts the attaching context to it, so a host
         * that does not implement it throws ClassCastException.
         */
        void setSpectrum(int i);

        void addSpectrum(int i);

        void deleteSpectrum(int i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        main = (MainActivity) mCallback;
        parameterBean = MainActivity.getCurrentSpectrum();

        /**
         * 初始化设置标签数据
         */
        functions[0] = main.getString(R.string.spectrum_analyzer);
        functions[1] = main.getString(R.string.vector_signal_analyzer);
        functions[2] = main.getString(R.string.real_time_spectrum_analyzer);
        functions[3] = main.getString(R.string.lte_down_link_signal_analyzer);
        functions[4] = main.getString(R.string.signal_recorder);
        functions[5] = main.getString(R.string.interference_location);
        functions[6] = main.getString(R.string.signal_monitor);

        // Built here as well as in refreshArray, so the settings dialog has rows even before the
        // first refresh.
        settingItems = OtherUtil.initSettingItems(main);

        if (MainActivity.isRotatedForTopFragment) {
            main.initializeLanguage();
            setData();

            //[OK] 更新电池布局
            battery = view.findViewById(R.id.battery);

            //[OK] 更新频谱文件列表布局
            if (spectrumCount == 4) {
                addSpectrum.setVisibility(View.GONE);
            }
            setVisibilityAccordingToFileNumber(spectrumCount);

            //[OK] 更新高亮布局
            lightAccordingToFileIndex(MainActivity.currentSpec);

            Log.e("20190411", "onActivityCreated: " + MainActivity.currentSpec);
            // Cleared only inside the rotation branch, so the next normal creation skips the
            // rebuild.
            MainActivity.isRotatedForTopFragment = false;

        }
    }

    public void setHardwareInterface(HardwareInterface mHardwareInterface) {
        this.mHardwareInterface = mHardwareInterface;
    }

    /**
     * Only slot 0 and the add control get listeners here. Slots 1 to 3 get theirs when
     * addSpectrumAndShowLayout or setVisibilityAccordingToFileNumber shows them, so hidden slots
     * respond to nothing.
     */
    private void initSpectrumView() {
        function0Layout = view.findViewById(R.id.function_0);
        function0Text = view.findViewById(R.id.function_0_text);
        ImageView function0Image = view.findViewById(R.id.function_0_image);
        function0Image.setOnClickListener(spectrumDeleteClick);
        function0Text.setOnClickListener(spectrumTitleClick);

        function1Layout = view.findViewById(R.id.function_1);
        function1Text = view.findViewById(R.id.function_1_text);
        function1Div = view.findViewById(R.id.function_1_div);
        function1Image = view.findViewById(R.id.function_1_image);

        function2Layout = view.findViewById(R.id.function_2);
        function2Text = view.findViewById(R.id.function_2_text);
        function2Div = view.findViewById(R.id.function_2_div);
        function2Image = view.findViewById(R.id.function_2_image);

        function3Layout = view.findViewById(R.id.function_3);
        function3Text = view.findViewById(R.id.function_3_text);
        function3Div = view.findViewById(R.id.function_3_div);
        function3Image = view.findViewById(R.id.function_3_image);

        addSpectrum = view.findViewById(R.id.addSpectrum);
        addSpectrum.setOnClickListener(spectrumTitleClick);
    }

    /**
     * Sets all four tabs to the dark background; callers then light exactly one. Any exception,
     * such as a null layout before the views are bound, is printed and swallowed.
     */
    public void setButtonDark() {
        try {
            function0Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_dark_btn));
            function1Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_dark_btn));
            function2Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_dark_btn));
            function3Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_dark_btn));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示下一个隐藏的频谱标签并新建频谱
    private void addSpectrumAndShowLayout() {
        // Fills the first hidden slot in the order 1, 2, 3. Before the new spectrum takes over,
        // the current bean is written to "Function <currentSpec>.xml" so switching back can reload
        // it. With all three slots visible nothing happens after the darkening.
        setButtonDark();
        if (function1Layout.getVisibility() == View.GONE) {
            function1Layout.setVisibility(View.VISIBLE);
            function1Div.setVisibility(View.VISIBLE);
            function1Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
            function1Image.setOnClickListener(spectrumDeleteClick);
            function1Text.setOnClickListener(spectrumTitleClick);

            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                    main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                    main.getString(R.string.temp_directory_name), "Function " + MainActivity.currentSpec + ".xml", MainActivity.getCurrentSpectrum());

            addSpectrum(1);
        } else if (function2Layout.getVisibility() == View.GONE) {
            function2Layout.setVisibility(View.VISIBLE);
            function2Div.setVisibility(View.VISIBLE);
            function2Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
            function2Image.setOnClickListener(spectrumDeleteClick);
            function2Text.setOnClickListener(spectrumTitleClick);

            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                    main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                    main.getString(R.string.temp_directory_name), "Function " + MainActivity.currentSpec + ".xml", MainActivity.getCurrentSpectrum());

            addSpectrum(2);
        } else if (function3Layout.getVisibility() == View.GONE) {
            function3Layout.setVisibility(View.VISIBLE);
            function3Div.setVisibility(View.VISIBLE);
            function3Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
            function3Image.setOnClickListener(spectrumDeleteClick);
            function3Text.setOnClickListener(spectrumTitleClick);

            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                    main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                    main.getString(R.string.temp_directory_name), "Function " + MainActivity.currentSpec + ".xml", MainActivity.getCurrentSpectrum());

            addSpectrum(3);
        }
    }

    //新建频谱
    private void addSpectrum(int i) {
        // Marks the spectrum as changed and stops BottomFragment's GPS timer and task. It then
        // busy-waits on the calling thread until BottomFragment reports the task finished, so that
        // task is no longer running while the current spectrum is replaced.
        BottomFragment.isSpectrumChanged = true;
        if (BottomFragment.timer != null) {
            MainActivity.myGpsTimeTask.cancel();
            BottomFragment.timer.cancel();
            BottomFragment.timer = null;
            MainActivity.myGpsTimeTask = null;
        }
        while (!BottomFragment.isMyGpsTimerTaskFinished) {
            // 同步
        }
        spectrumCount++;
        // currentSpec must change before message 1 is handled: WindowHandler case 1 then labels
        // the new slot by spectrumCount and installs a fresh default bean for it. The message is
        // queued, so it runs after main.addSpectrum returns.
        MainActivity.currentSpec = i;
        windowHandler.sendEmptyMessage(1);

        main.addSpectrum(i);
        if (spectrumCount == 4) {
            addSpectrum.setVisibility(View.GONE);
        }
    }

    /**
     * Shows slots 0 to i-1 with the labels SA1 to SAi and wires their listeners. It never hides
     * slots beyond i, and a value outside 0 to 4 changes nothing. Counts 0 and 1 both only label
     * slot 0.
     */
    private void setVisibilityAccordingToFileNumber(int i) {
        switch (i) {
            case 0:
                function0Text.setText("SA1");
                break;
            case 1:
                function0Text.setText("SA1");
                break;
            case 2:
                function0Text.setText("SA1");
                function1Layout.setVisibility(View.VISIBLE);
                function1Div.setVisibility(View.VISIBLE);
                function1Text.setOnClickListener(spectrumTitleClick);
                function1Image.setOnClickListener(spectrumDeleteClick);
                function1Text.setText("SA2");
                break;
            case 3:
                function0Text.setText("SA1");
                function1Layout.setVisibility(View.VISIBLE);
                function1Div.setVisibility(View.VISIBLE);
                function1Text.setOnClickListener(spectrumTitleClick);
                function1Image.setOnClickListener(spectrumDeleteClick);
                function1Text.setText("SA2");
                function2Layout.setVisibility(View.VISIBLE);
                function2Div.setVisibility(View.VISIBLE);
                function2Text.setOnClickListener(spectrumTitleClick);
                function2Image.setOnClickListener(spectrumDeleteClick);
                function2Text.setText("SA3");
                break;
            case 4:
                function0Text.setText("SA1");
                function1Layout.setVisibility(View.VISIBLE);
                function1Div.setVisibility(View.VISIBLE);
                function1Text.setOnClickListener(spectrumTitleClick);
                function1Image.setOnClickListener(spectrumDeleteClick);
                function1Text.setText("SA2");
                function2Layout.setVisibility(View.VISIBLE);
                function2Div.setVisibility(View.VISIBLE);
                function2Text.setOnClickListener(spectrumTitleClick);
                function2Image.setOnClickListener(spectrumDeleteClick);
                function2Text.setText("SA3");
                function3Layout.setVisibility(View.VISIBLE);
                function3Div.setVisibility(View.VISIBLE);
                function3Text.setOnClickListener(spectrumTitleClick);
                function3Image.setOnClickListener(spectrumDeleteClick);
                function3Text.setText("SA4");
                break;
        }
    }

    /**
     * Also writes MainActivity.currentSpec, so it changes which tab is current without saving or
     * loading any file. An index outside 0 to 3 leaves every tab dark but is still stored.
     */
    private void lightAccordingToFileIndex(int i) {
        setButtonDark();
        switch (i) {
            case 0:
                function0Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                break;
            case 1:
                function1Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                break;
            case 2:
                function2Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                break;
            case 3:
                function3Layout.setBackground(ContextCompat.getDrawable(main, R.drawable.header_light_btn));
                break;
        }
        MainActivity.currentSpec = i;
    }

    /**
     * Order: stop the GPS task, save the live bean under the old index, switch the index, load the
     * target file, rebuild the mask list, then delete the target file. After each switch the temp
     * directory therefore holds every tab except the current one. Tapping the already-current tab
     * does nothing.
     */
    public void setCurrentSpectrum(int i) {
        if (MainActivity.currentSpec != i) {
            BottomFragment.isSpectrumChanged = true;

            if (BottomFragment.timer != null) {
                MainActivity.myGpsTimeTask.cancel();
                BottomFragment.timer.cancel();
                BottomFragment.timer = null;
                MainActivity.myGpsTimeTask = null;
            }
            while (!BottomFragment.isMyGpsTimerTaskFinished) {
                // 同步
            }

            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                    getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                    getString(R.string.temp_directory_name), "Function " +
                    String.valueOf(MainActivity.currentSpec) + ".xml", MainActivity.getCurrentSpectrum());

            MainActivity.currentSpec = i;
            loadParameterBean("Function " + String.valueOf(i) + ".xml");

            MainActivity.initMaskListView();

            XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                    getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                    getString(R.string.temp_directory_name), "Function " + String.valueOf(MainActivity.currentSpec) + ".xml");
        }
    }

    public void getParameterBean() {
        // Handlers call this first because the current bean object is replaced on every switch or
        // reset, so a field cached earlier can point at a bean that is no longer current.
        parameterBean = MainActivity.getCurrentSpectrum();
    }

    @Override//onCreateView()是Fragment在绘图时调用的重要函数
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater, container and state are kept in static fields. The battery timer starts
        // here with no delay and a 1000 ms period, so the first battery message follows
        // immediately.
        Log.d(TAG, "onCreateView");
        layoutInflater = inflater;
        viewGroup = container;
        bundle = savedInstanceState;

        view = inflater.inflate(R.layout.top_fragment, container, false);

        //频谱文件列表使能按钮
        initSpectrumView();
        // 电池布局
        battery = view.findViewById(R.id.battery);
        // 定时器处理电池事件
        timer = new Timer(true);
        //起始MyTimerTask任务，0s后，启动一次，以后1s一次
        timer.schedule(new MyTimerTask(),0,1000);

        //第一列
        txt_ref = view.findViewById(R.id.ref);
        txt_att = view.findViewById(R.id.att);

        //第二列
        txt_rbw = view.findViewById(R.id.trace);
        txt_vbw = view.findViewById(R.id.vbw);

        //第三列
        txt_st = view.findViewById(R.id.st);
        txt_title = view.findViewById(R.id.title);
        txt_back = view.findViewById(R.id.frequency_back);
        txt_save = view.findViewById(R.id.frequency_save);
        txt_user_title = view.findViewById(R.id.frequency_user_title);
        // Opens the frequency settings dialog with BottomFragment's settingFrequency and this
        // fragment's handler; the instance is kept in the static dialog2.
        txt_user_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2 = new SystemSettingDialog2(main, main,MainActivity.bottomFragment.settingFrequency,handler);
                dialog2.show();
            }
        });
        // Flips the orientation according to the current one, leaves FM record mode and hides its
        // panels, then replaces the current spectrum with a freshly built default bean. After that
        // it refreshes both bars and the canvas and closes the settings dialog.
        txt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MainActivity.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    MainActivity.PtoLandBack();
                }
                else if (MainActivity.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    MainActivity.LandtoPBack();
                }
                MainActivity.isFreqCheck=false;
                MainActivity.bottomFragment.reset();
                MainActivity.FMRecordMode = false;
                MainActivity.FMRecordModeStateChanged = true;
                MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                HardwareInterface mHardwareInterface;
                mHardwareInterface = HardwareInterface.getInstance();
                // The hardware interface is attached before setAllParameter, the same order used
                // wherever a new bean is made current in this class.
                ParameterBean parameterBean = new ParameterBean(); // 新建频谱
                parameterBean.setHardwareInterface(mHardwareInterface);
                parameterBean.setAllParameter();
                MainActivity.setCurrentParameterBean(parameterBean);
                //[OK] 设置 底部栏更新
                MainActivity.bottomFragment.reset();
                MainActivity.bottomFragment.setData();
                //[OK] 设置 顶部栏更新
                MainActivity.topFragment.setData();
                //[OK] 设置 video区域视图更新
                MainActivity.canvasView.refresh();
                MainActivity.initTextViewVisibility();

                MainActivity.topFragment.dismissSystemSettingDialog();
            }
        });
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes to saveFrequency as the file name unchanged; an empty entry
                // is passed on as an empty name.
                final EditText inputServer = new EditText(getContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getContext().getString(R.string.toast_input_file_name)).setView(inputServer)
                        .setNegativeButton(getContext().getString(R.string.Button_Cancel), null);
                builder.setPositiveButton(getContext().getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String fileName = inputServer.getText().toString();
                        saveFrequency(fileName);
                        Toast.makeText(getContext(), getContext().getString(R.string.toast_file_saved, inputServer.getText().toString()) + Environment.getExternalStorageDirectory() + File.separator + getContext().getString(R.string.spectrum_analyzer_directory_name) + File.separator + getContext().getString(R.string.save_directory_name), Toast.LENGTH_LONG).show();
                    }
                });
                builder.show();
            }
        });
        //第四列
        ImageView systemSetting = view.findViewById(R.id.systemSetting);

        IntentFilter batterylFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        //REF设置
        txt_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each label click refreshes parameterBean first so the dialog opens with the
                // current spectrum's value; the dialog reports its result through handler.
                getParameterBean();
                REFDialog refEditDialog = new REFDialog(main,handler,parameterBean.getRefLevel());
                refEditDialog.show();
            }
        });

        //ATT设置
        txt_att.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParameterBean();
                ATTDialog refEditDialog=new ATTDialog(main,handler,""+parameterBean.getAtt());
                refEditDialog.show();
            }
        });

        //RBW设置
        txt_rbw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParameterBean();
                dialogTitle = main.getString(R.string.RBW);
                // The wheel options come from EnumUtil for the RBW title, and the current RBW text
                // is the initial selection. No click listener is set on the VBW label here.
                BWParameterWheelDialog settingWheelDialog = new BWParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getRbw().toString());
                settingWheelDialog.show();
            }
        });


        //SWT设置
        txt_st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParameterBean();
                // The stored sweep time is converted into its current unit size by
                // CommonUtil.changeTime and parsed as a double for the input dialog;
                // Double.valueOf throws on non-numeric text.
                String temp = String.valueOf(parameterBean.getSweepTime());
                String newest = CommonUtil.changeTime(temp, parameterBean.getCurrent_sweepTimeSize());
                double input = Double.valueOf(newest);
                SweepTimeInputDialog sweepTimeInputDialog = new SweepTimeInputDialog(main,handler,main.getString(R.string.SweepTime),input,parameterBean.getCurrent_sweepTimeSize());
                sweepTimeInputDialog.show();
            }
        });

        //系统设置
        systemSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the localized names just before opening, so a language change made since
                // the last open shows up.
                refreshArray();
                systemSettingDialog = new SystemSettingDialog(main, main, settingItems);
                systemSettingDialog.show();
            }
        });

        return view;
    }

    //设置对话框的大小根据展示内容的不同而修改
    public void openDialog(Dialog dialog, int marginLeftAndRightDP, int dialogHeightDP) {
        // Width is the full screen width minus the dp margin, converted once by DensityUtil, so
        // the argument is the total of both sides and not a per-side margin. Height is a fixed dp
        // value. The method calls show() itself.
        Window dialogWindow = dialog.getWindow();
        WindowManager manager = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        //获取屏幕宽度
        int width = dm.widthPixels;
        width -= DensityUtil.dp2px(main, marginLeftAndRightDP);
        params.width = width;
        params.height = DensityUtil.dp2px(main, dialogHeightDP);
        dialogWindow.setAttributes(params);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // Without this the timer thread would keep posting battery messages to handler after the
        // view is gone; a new timer is created on the next onCreateView.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    // 电池电量处理
    private int optimizePower(int value) {
        //每次一个数据，录入五个数据判断最多的那个电量
        if(isInit){
            int middle = 50;
            if(value!=0){
                middle=value;
            }else if(lastBatteryProgress!=0){
                middle=lastBatteryProgress;
            }
            for(int i=0;i<array.length;i++){
                array[i]=middle;
            }
            isInit=false;
        }
        if(value==0&&lastBatteryProgress!=0){
            array[powerIndex]=lastBatteryProgress;
        }else{
            //将新的value塞进数组
            array[powerIndex]=value;
        }
        //索引加一
        power(++powerIndex);
        //统计数字个数，电量百分比一共100个
        int[] numbers = new int[101];
        // Counts how often each percentage occurs in the window. Example: window [40,41,41,40,42]
        // gives 40→2, 41→2, 42→1.
        for (int i : array)
            numbers[i]++;
        //保存出现最多的次数
        int max = numbers[1];
        //保存第一个次数最多的数，后面判断的时候若遇到 == max 的次数,则将其换新。
        int power = array[1];
        //找出中出现最多的次数max
        for (int j = 1; j < 101; j++) {
            if (max<numbers[j]) {
                max = numbers[j];
            }
        }
        //找出 拥有次数max的数
        for(int i = 1; i < 101; i++) {
            if (max == numbers[i])
                power = i;
        }
        lastBatteryProgress=power;
        return power;
    }
    // 数组循环
    private void power(int index){
        if(index==5){
            powerIndex=0;
        }
    }
    /**
     * Majority vote over the last eight charging flags. A 4-4 tie gives false because the
     * comparison is strict. The slots start false, so from a cold start five consecutive true
     * readings are needed before it reports charging (5 true against 3 false).
     */
    private boolean optimizeCharge(boolean value){
        setCharge(value);
        int b=0;
        int c=0;
        for (boolean bo : booleans) {
            if(bo){
                b++;
            }else{
                c++;
            }
        }
        boolean a = b > c ? true : false;
        return a;
    }
    /**
     * Overwrites the oldest slot of the eight-slot ring and wraps the index at 8.
     */
    private void setCharge(boolean b){
        booleans[chargeIndex]=b;
        ++chargeIndex;
        if(chargeIndex==8){
            chargeIndex=0;
        }
    }
    /**
     * Appends one CSV row to battery.csv in the analyzer directory: time, raw level, smoothed
     * level, raw charge flag, smoothed charge flag and orientation. testFlag adds the header row
     * only on the first write per instance. Any exception is printed, and the stream is closed in
     * finally.
     */
    private void saveToFile(int levelOriginal,int level,boolean chargeOriginal ,boolean charge,int screenOrientation){
        File f;
        f = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + "battery.csv");
        FileOutputStream output=null;
        try {
            // 创建文件
            if (!f.exists())
                f.createNewFile();
            StringBuilder data = new StringBuilder();
            if (testFlag) {
                data.append("时间").append(",");
                data.append("原始电量").append(",");
                data.append("处理后的电量").append(",");
                data.append("原始充电标识").append(",");
                data.append("处理后的充电标识").append(",");
                data.append("屏幕状态").append("\n");
                testFlag = false;
            }
            data.append(Utility.get_today_date()).append(",");
            data.append(levelOriginal).append(",");
            data.append(level).append(",");
            data.append(chargeOriginal).append(",");
            data.append(charge).append(",");
            data.append(screenOrientation==Configuration.ORIENTATION_PORTRAIT?"竖屏":"横屏").append("\n");
            output = new FileOutputStream(f,true);
            output.write(data.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Throws ClassCastException if the host does not implement OnTopClickListener.
        mCallback = (OnTopClickListener) context;
        super.onAttach(context);
    }

    // 该任务用于处理电池事件
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (batteryMonitor == null) {
                batteryMonitor = new BatteryMonitor(UsbHost
                        .getInstance(getContext()));
            }

            batteryMonitor.updateBatteryInfo();
            // 电池电量：百分比
            currProgress = batteryMonitor.getBatteryCapPercent();
            progressRow = currProgress;
            currProgress = optimizePower(currProgress);

            isCharge = batteryMonitor.isCharging();
            isChargeRow = isCharge;
            isCharge = optimizeCharge(isCharge);
            // 将电池电量传递给主线程（UI线程）
            Bundle bundle = new Bundle();
            bundle.putString("progress", currProgress + "");
            bundle.putString("charge", isCharge+"");
            Message msg = new Message();
            msg.what = 5;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public void setData() {
        // Skipped entirely while calibrating. The whole body is in one try/catch that prints and
        // swallows any exception, so a failure part-way leaves the earlier labels updated and the
        // later ones as they were.
        try {
            if (main.getCalibrationStatus() == CalibrationStatus.CALIBRATING) {
                return;
            }
            //重置状态
            getParameterBean();
            String rbw= main.getString(R.string.RBW);
            String vbw=main.getString(R.string.VBW);

            //REF
            double ref = parameterBean.getRefLevel();
            //ref unit respond to user
            UnitEnum unit = parameterBean.getUnits();
            // The displayed reference includes BottomFragment's offset, which is applied in dBm
            // before any unit conversion. Example: ref -20 dBm with offset 5 shows "-15.0" with
            // unit dBm.
            ref = ref + BottomFragment.referenceLevelOffsetValue;
            String refUnit;
            switch (unit) {
                case UNIT_DBM:
                    refUnit = "dBm";
                    break;
                case UNIT_DBUV:
                    // Voltage, current and dBμV conversions use a 50.0 ohm impedance, and dBV is
                    // computed as dBμV minus 120. An unknown unit shows 0.0 with no unit text.
                    ref = PowerConvertUtil.DbmToDbuv(ref, 50.0);
                    refUnit = "dB" + '\u03BC' + "V";
                    break;
                case UNIT_DBV:
                    ref = PowerConvertUtil.DbmToDbuv(ref, 50.0) - 120;
                    refUnit = "dBV";
                    break;
                case UNIT_WATT:
                    ref = PowerConvertUtil.DbmToWatt(ref);
                    refUnit = "W";
                    break;
                case UNIT_MILLI_WATT:
                    ref = PowerConvertUtil.DbmToWatt(ref) * 1000;
                    refUnit = "mW";
                    break;
                case UNIT_MICRO_WATT:
                    ref = PowerConvertUtil.DbmToWatt(ref) * 1000000;
                    refUnit = "" + '\u03BC' + "W";
                    break;
                case UNIT_PICO_WATT:
                    ref = PowerConvertUtil.DbmToWatt(ref) * 1000000000000.0;
                    refUnit = "pW";
                    break;
                case UNIT_VOLT:
                    ref = PowerConvertUtil.DbmToVrms(ref, 50.0);
                    refUnit = "V";
                    break;
                case UNIT_MILLI_VOLT:
                    ref = PowerConvertUtil.DbmToVrms(ref, 50.0) * 1000;
                    refUnit = "mV";
                    break;
                case UNIT_MICRO_VOLT:
                    ref = PowerConvertUtil.DbmToVrms(ref, 50.0) * 1000000;
                    refUnit = "" + '\u03BC' + "V";
                    break;
                case UNIT_AMPERE:
                    ref = PowerConvertUtil.DbmToAmpere(ref, 50.0);
                    refUnit = "A";
                    break;
                case UNIT_MILLI_AMPERE:
                    ref = PowerConvertUtil.DbmToAmpere(ref, 50.0) * 1000;
                    refUnit = "mA";
                    break;
                case UNIT_MICRO_AMPERE:
                    ref = PowerConvertUtil.DbmToAmpere(ref, 50.0) * 1000000;
                    refUnit = "" + '\u03BC' + "A";
                    break;
                default:
                    ref = 0.0;
                    refUnit = "";
                    break;
            }

            txt_ref.setText(main.getString(R.string.auto_mode, main.getString(R.string.ref), CommonUtil.dataFormat(ref, "0.0"), refUnit));

            // ATT, RBW, VBW and sweep time all show the manual format only when the value is not
            // auto and the span is non-zero; in zero span the auto format is always used.
            if (!parameterBean.isAttAuto() && !CommonUtil.isZero(parameterBean.getSpan())) {
                txt_att.setText(main.getString(R.string.non_auto_mode, main.getString(R.string.att), parameterBean.getAtt() + "", "dB"));
            } else {
                //ATT
                txt_att.setText(main.getString(R.string.auto_mode, main.getString(R.string.att), parameterBean.getAtt() + "", "dB"));
            }

            //RBW
            if (!parameterBean.isRbwAuto() && !CommonUtil.isZero(parameterBean.getSpan())) {
                txt_rbw.setText(main.getString(R.string.non_auto_containing_unit_mode, rbw, EnumUtil.showEnumItem(main, rbw, EnumUtil.returnEnumIndex(main, rbw, parameterBean.getRbw().toString()))));
            } else {
                txt_rbw.setText(main.getString(R.string.auto_mode_containing_unit_mode, rbw, EnumUtil.showEnumItem(main, rbw, EnumUtil.returnEnumIndex(main, rbw, parameterBean.getRbw().toString()))));
            }

            //VBW
            if (!parameterBean.isVbwAuto() && !CommonUtil.isZero(parameterBean.getSpan())) {
                txt_vbw.setText(main.getString(R.string.non_auto_containing_unit_mode, vbw, EnumUtil.showEnumItem(main, vbw, EnumUtil.returnEnumIndex(main, vbw, parameterBean.getVbw().toString()))));
            } else {
                txt_vbw.setText(main.getString(R.string.auto_mode_containing_unit_mode, vbw, EnumUtil.showEnumItem(main, vbw, EnumUtil.returnEnumIndex(main, vbw, parameterBean.getVbw().toString()))));
            }

            //SWT
            String temp = String.valueOf(parameterBean.getSweepTime());
            String stNew = CommonUtil.changeTime(temp, parameterBean.getCurrent_sweepTimeSize());
            if (!parameterBean.isSweepTimeAuto() && !CommonUtil.isZero(parameterBean.getSpan())) {
                txt_st.setText(main.getString(R.string.non_auto_mode, main.getString(R.string.st), CommonUtil.dataFormat(Double.valueOf(stNew), "0.00"), parameterBean.getCurrent_sweepTimeSize()));
            } else {
                // In zero span the shown sweep time is the hardware's zero-span value, which is
                // written back to the bean when it differs, so the bean follows the hardware.
                if (CommonUtil.isZero(parameterBean.getSpan())) {
                    // checkTimeNumber returns a map whose "value" entry is the scaled number and
                    // whose "size" entry is its unit, starting from seconds.
                    Map<String, String> stMap = CommonUtil.checkTimeNumber(String.valueOf(SweepHWControl.getZeroSpanSweepTime()), "s");
                    txt_st.setText(main.getString(R.string.auto_mode, main.getString(R.string.st), CommonUtil.dataFormat(Double.valueOf(stMap.get("value")), "0.00"), stMap.get("size")));
                } else {
                    Map<String, String> stMap = CommonUtil.checkTimeNumber(String.valueOf(parameterBean.getSweepTime()), "s");
                    txt_st.setText(main.getString(R.string.auto_mode, main.getString(R.string.st), CommonUtil.dataFormat(Double.valueOf(stMap.get("value")), "0.00"), stMap.get("size")));
                }
                if (CommonUtil.isZero(parameterBean.getSpan())) {
                    if (parameterBean.getSweepTime() != SweepHWControl.getZeroSpanSweepTime()) {
                        parameterBean.saveSweepTimeValue(SweepHWControl.getZeroSpanSweepTime());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissSystemSettingDialog() {
        // Does nothing if the settings dialog was never opened. While calibrating, the title is
        // set to the calibrating text in red.
        if (systemSettingDialog != null) {
            systemSettingDialog.dismiss();
            if (main.getCalibrationStatus() == CalibrationStatus.CALIBRATING) {
                if (txt_title != null) {
                    txt_title.setText(main.getString(R.string.calibrating));
                    txt_title.setTextColor(Color.parseColor("#FF0000"));
                }
            }
        }
    }

    //通知handler校准完成
    public void finishCalibrationMessage() {
        // Sends what = 101 to handler, which shows the calibration-done text in green for 500 ms,
        // then clears it and sets the color back to red.
        Message message = Message.obtain();
        Message msg1 = new Message();
        msg1.copyFrom(message);
        msg1.what = 101;
        handler.sendMessage(msg1);
    }

    public void changeReferenceLevelUnit() {
        // setData recomputes the reference label from the bean's current unit, so a unit change
        // only needs a redraw.
        setData();
    }

    private void loadParameterBean(String spectrumXml) {
        // Reads from the same temp directory that setCurrentSpectrum writes to. If the file cannot
        // be read, only a toast is shown and nothing else changes.
        ParameterBean parameterBean = XmlFileUtil.readXmlFile(Environment.getExternalStorageDirectory() + File.separator + this.main.getString(R.string.spectrum_analyzer_directory_name) + File.separator + this.main.getString(R.string.temp_directory_name), spectrumXml);
        if (parameterBean == null) {
            Toast.makeText(main, main.getString(R.string.toast_load_parameter_failed, spectrumXml), Toast.LENGTH_SHORT).show();
        } else {
            isGettingDataSuspended = true;
            // The loaded bean is pushed to the hardware through setAllParameter before it becomes
            // the current spectrum.
            parameterBean.setHardwareInterface(HardwareInterface.getInstance());
            parameterBean.setAllParameter();

            // Clears the static suspend flag after 1500 ms. If a second load happens inside that
            // window, the first thread to finish clears the flag.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    isGettingDataSuspended = false;
                }
            }).start();

            MainActivity.setCurrentParameterBean(parameterBean);
            // The marker-delta state is queried from XmlFileUtil right after readXmlFile; a result
            // that is neither ON nor OFF leaves the marker state as it is.
            if (XmlFileUtil.getMarkerDeltaAction() == MarkerDeltaAction.ON) {
                main.makerDelta(true);
            } else if (XmlFileUtil.getMarkerDeltaAction() == MarkerDeltaAction.OFF) {
                main.makerDelta(false);
            }
            //[OK] 设置 底部栏更新
            MainActivity.bottomFragment.setData();
            //[OK] 设置 顶部栏更新
            MainActivity.topFragment.setData();
            //[OK] 设置 video区域视图更新
            MainActivity.canvasView.refresh();
            MainActivity.initTextViewVisibility();

            main.showTagView();


            //[OK] 设置 video区域视图更新
            main.setMaskData();

            // WaterFall hides the spectrum canvas, SPEC_WF shows both views, and any other display
            // hides the waterfall. Both waterfall modes recycle the shared bitmap, then clear
            // queued data and flag the canvas for clearing only if the bitmap reports recycled.
            if (parameterBean.getDisplay() == DisplayEnum.WaterFall) {
                MainActivity.canvasView_container.setVisibility(View.GONE);
                MainActivity.waterFallView.setVisibility(View.VISIBLE);
                WaterFallView.cb.recycle();
                MainActivity.isPlay = true;
                if (WaterFallView.cb.isRecycled()) {

                    if (WaterFallView.dataQueue != null) {
                        WaterFallView.dataQueue.clear();
                    }
                    MainActivity.clearCanvas = true;
                }
            } else if (parameterBean.getDisplay() == DisplayEnum.SPEC_WF) {
                MainActivity.canvasView_container.setVisibility(View.VISIBLE);
                MainActivity.waterFallView.setVisibility(View.VISIBLE);
                WaterFallView.cb.recycle();
                MainActivity.isPlay = true;
                if (WaterFallView.cb.isRecycled()) {
                    if (WaterFallView.dataQueue != null) {
                        WaterFallView.dataQueue.clear();
                    }
                    MainActivity.clearCanvas = true;
                }
            } else {
                MainActivity.canvasView_container.setVisibility(View.VISIBLE);
                MainActivity.waterFallView.setVisibility(View.GONE);
                MainActivity.isPlay = false;
            }

            // Small marker text only in portrait, and only with the split display, the mask
            // measurement or single carrier-noise loss mode; every other case restores normal
            // size.
            if (MainActivity.getContext().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT && (parameterBean.getDisplay() == DisplayEnum.SPEC_WF || BottomFragment.measurement == Measurement.SPECTRUM_MASK || BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.SINGLE)) {
                MainActivity.setMarkerTextSizeSmall();
            } else {
                MainActivity.setMarkerTextSizeNormal();
            }
        }
    }

    public void refreshArray() {
        // Rebuilt on every settings open so the names follow the current locale.
        functions[0] = main.getString(R.string.spectrum_analyzer);
        functions[1] = main.getString(R.string.vector_signal_analyzer);
        functions[2] = main.getString(R.string.real_time_spectrum_analyzer);
        functions[3] = main.getString(R.string.lte_down_link_signal_analyzer);
        functions[4] = main.getString(R.string.signal_recorder);
        functions[5] = main.getString(R.string.interference_location);
        functions[6] = main.getString(R.string.signal_monitor);

        settingItems = OtherUtil.initSettingItems(main);
    }

    public static boolean isGettingDataSuspended() {
        // Polled from outside this class to tell whether a stored spectrum was applied within the
        // last 1.5 s.
        return isGettingDataSuspended;
    }

    public static boolean isGettingDataSuspended2() {
        return isGettingDataSuspended2;
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment. Message 0 restores the tabs and the saved current spectrum from the temp
     * directory; message 1 labels a newly added tab and resets it to defaults.
     */
    public class WindowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String tag = "WindowHandler";

            switch (msg.what) {
                case 0:
                    // The number of files in the temp directory is taken as the tab count. The
                    // file whose name contains "CurrentSpectrum" holds the spectrum to restore.
                    String path = Environment.getExternalStorageDirectory() + File.separator +
                            main.getString(R.string.spectrum_analyzer_directory_name) + File.separator +
                            main.getString(R.string.temp_directory_name);
                    File file = new File(path);

                    String fileName = null;
                    for (File eachFile : file.listFiles()) {
                        if (eachFile.getName().contains("CurrentSpectrum")) {
                            fileName = eachFile.getName();
                            break;
                        }
                    }

                    // Tabs are shown from the raw file count. An empty directory still counts as
                    // one tab, because slot 0 is always present, and four files hide the add
                    // control.
                    setVisibilityAccordingToFileNumber(file.listFiles().length);
                    spectrumCount = file.listFiles().length;
                    if (spectrumCount == 0) {
                        spectrumCount++;
                    } else if (spectrumCount == 4) {
                        addSpectrum.setVisibility(View.GONE);
                    }

                    // Without a CurrentSpectrum file only the tabs are restored; no bean is
                    // loaded.
                    if (fileName == null) {
                        return;
                    }
                    // The single character at index 16 of that file name is parsed as the slot to
                    // highlight and to make current.
                    lightAccordingToFileIndex(Integer.parseInt(fileName.substring(16, 17)));

                    // An unreadable file falls back to a default ParameterBean.
                    ParameterBean parameterBean = XmlFileUtil.readXmlFile(path, fileName);
                    if (parameterBean == null) {
                        parameterBean = new ParameterBean();
                    }

                    // Only the WaterFall display changes views here; the split display keeps its
                    // current visibility.
                    if (parameterBean.getDisplay() == DisplayEnum.WaterFall) {
                        if (MainActivity.waterFallView.getVisibility() == View.GONE) {
                            MainActivity.waterFallView.setVisibility(View.VISIBLE);
                        }
                        MainActivity.canvasView_container.setVisibility(View.GONE);
                    }

                    if (MainActivity.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && (parameterBean.getDisplay() == DisplayEnum.SPEC_WF || BottomFragment.measurement == Measurement.SPECTRUM_MASK || BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.SINGLE)) {
                        MainActivity.setMarkerTextSizeSmall();
                    } else {
                        MainActivity.setMarkerTextSizeNormal();
                    }

                    isGettingDataSuspended2 = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                Log.e(TAG, e.getMessage());
                            }
                            isGettingDataSuspended2 = false;
                        }
                    }).start();

                    MainActivity.setCurrentParameterBean(parameterBean);
                    // Only ever shows the max-hold layout; a bean without peak-hold zoom leaves it
                    // as it is.
                    if (parameterBean.isPeakholdZoom()) {
                        ((MainActivity) getActivity()).setMaxHoldLayoutVisibility(true);
                    }

                    // The restored file is deleted unless main reports the first start after
                    // booting.
                    if (!main.isFirstStartedAfterBooting()) {
                        XmlFileUtil.deleteXmlFile(path, fileName);
                    }

                    //[OK] 设置 底部栏更新
                    MainActivity.bottomFragment.setData();

                    break;
                case 1:
                    // spectrumCount was already incremented by addSpectrum, so a count of 2 labels
                    // slot 1 as "SA2". In the default branch the tag stays "WindowHandler", which
                    // is not "SA1", so the reset below still runs.
                    switch (spectrumCount) {
                        case 1:
                            tag = "SA1";
                            function0Text.setText(tag);
                            break;
                        case 2:
                            tag = "SA2";
                            function1Text.setText(tag);
                            break;
                        case 3:
                            tag = "SA3";
                            function2Text.setText(tag);
                            break;
                        case 4:
                            tag = "SA4";
                            function3Text.setText(tag);
                            break;
                        default:
                            Log.e("TopFragment", "getSpectrumSize wrong");
                    }

                    // A new tab starts from a default bean pushed to the hardware. Averaging,
                    // reference offset and carrier-noise loss are removed, and the location
                    // display follows SettingAdapter.isGPSOn.
                    if (!tag.equals("SA1")) {
                        HardwareInterface mHardwareInterface;
                        mHardwareInterface = HardwareInterface.getInstance();
                        ParameterBean newParameterBean = new ParameterBean();
                        newParameterBean.setHardwareInterface(mHardwareInterface);
                        newParameterBean.setAllParameter();

                        MainActivity.setCurrentParameterBean(newParameterBean);
                        MainActivity.bottomFragment.reset();

                        //[OK] 设置底部栏
                        MainActivity.bottomFragment.setData();
                        //[OK] 设置顶部栏
                        setData();
                        //[OK] 设置 video区域
                        MainActivity.canvasView.refresh();
                        MainActivity.initTextViewVisibility();

                        main.showTagView();
                        dismissSystemSettingDialog();
                        main.removeAverageSweepCount();
                        main.removeReferenceLevelOffsetValue();
                        main.removeCarrierNoiseRatioLoss();
                        main.reset();
                        if (SettingAdapter.isGPSOn) {
                            main.showLocation(true);
                        } else {
                            main.showLocation(false);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public WindowHandler windowHandler = new WindowHandler();

    /**
     * Broadcast action sent just before the activity finishes because the battery stayed below 8%.
     */
    private String ACTION="com.calnolor.shutdown";
    //数据集散地
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            //获取当前频谱
            getParameterBean();
            //获取msg中的bundle数据
            Bundle bundle = msg.getData();
            //获取bundle中的value和size
            String value = bundle.getString("value");
            String size = bundle.getString("size");


            //REF
            if (msg.what == 508) {
                //若为BottomFragment.measurement==Measurement.SPECTRUM_MASK，则参考标注位置与value相差不超过100的为在范围内的mask
                if (BottomFragment.measurement.equals(Measurement.SPECTRUM_MASK)) {
                    int offMaskCount = 0;
                    for (int i = 0; i < MainActivity.list.size(); i++) {
                        double gonglvMax = Double.parseDouble(MainActivity.list.get(i).get("gonglv")) + MainActivity.mask_power_offset_value;
                        if (Double.parseDouble(value) < gonglvMax || Double.parseDouble(value) - 100 > gonglvMax) {
                            offMaskCount++;
                        }
                    }
                    if (offMaskCount > 0) {
                        Toast.makeText(main, R.string.out_of_bound2, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                //读取msg中的value
                double temp = Double.parseDouble(value);
                //加上底部栏设置的referenceLevelOffsetValue
                temp = temp + BottomFragment.referenceLevelOffsetValue;

                //先与当前参考标志位置进行判断
                if (parameterBean.getDisplay() != DisplayEnum.Spectrum && (Double.parseDouble(value) != parameterBean.getRefLevel())) {
                    MainActivity.clearCanvas = true;
                    WaterFallView.cb.recycle();
                }

                //将参考电平显示出来
                txt_ref.setText(main.getString(R.string.auto_mode, "REF", CommonUtil.dataFormat(temp, "0.0"), "dBm"));
                //操作内存
                parameterBean.setRefLevel(Float.valueOf(value));
            }

            //ATT
            if (msg.what == 509) {
                //先与当前参考标志位置进行判断
                if (parameterBean.getDisplay() != DisplayEnum.Spectrum && Integer.valueOf(value).intValue() != parameterBean.getAtt()) {
                    MainActivity.clearCanvas = true;
                    WaterFallView.cb.recycle();
                }
                //将衰减显示出来
                txt_att.setText(main.getString(R.string.auto_mode, "ATT", value, "dB"));

                int cbText = Integer.valueOf(value);
                //操作内存
                parameterBean.setAtt(cbText);
            }

            //ATT auto
            if (msg.what == 201) {
                //处理ATT的auto情况
                txt_att.setText(txt_att.getText().toString().substring(1));
                //操作内存
                parameterBean.setAttAuto(true);
            }

            //RBW
            if (msg.what == 21) {
                // Both what = 21 blocks run. In video trigger mode this one sets RBW first and
                // then re-applies the trigger with a level relative to the canvas reference line
                // (line minus ref level). The second block then sees an unchanged RBW and does not
                // clear the canvas.
                if (parameterBean.getTrigMode() == TrigMode.TRIG_VIDEO) {
                    parameterBean.setRbw(RBWEnum.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.RBW), value)]);
                    parameterBean.setTrigMode(TrigMode.TRIG_VIDEO, MainActivity.canvasView.referenceLevelLine - parameterBean.getRefLevel());
                }
            }

            //RBW
            if (msg.what == 21) {
                if (BottomFragment.getCarrierNoiseRatioLossMode() != CarrierNoiseRatioLossMode.OFF) {
                    Toast.makeText(main, main.getString(R.string.toast_tip_calibrate), Toast.LENGTH_LONG).show();
                }
                // returnShowIndex maps the shown RBW text to an index into RBWEnum.values(), so
                // the enum's order must match the dialog's list.
                RBWEnum temp = RBWEnum.values()[EnumUtil.returnShowIndex(main,
                        main.getString(R.string.RBW), value)];

                // display is not plain spectrum and RBW changed
                if ((parameterBean.getDisplay() != DisplayEnum.Spectrum) &&
                        !temp.equals(parameterBean.getRbw())) {
                    MainActivity.clearCanvas = true;
                    WaterFallView.cb.recycle();
                }
                //操作内存
                parameterBean.setRbw(RBWEnum.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.RBW), value)]);
            }

            //RBW auto
            if (msg.what == 23) {
                if (BottomFragment.getCarrierNoiseRatioLossMode() != CarrierNoiseRatioLossMode.OFF) {
                    Toast.makeText(main, main.getString(R.string.toast_tip_calibrate), Toast.LENGTH_LONG).show();
                }
                // In zero span RBW cannot be coupled: only a toast is shown and the auto flag is
                // not set. Sweep-time auto (what = 9) follows the same rule.
                if (CommonUtil.isZero(MainActivity.getCurrentSpectrum().getSpan())) {
                    Toast.makeText(main, R.string.zero_span_coupler_RBW, Toast.LENGTH_LONG).show();
                } else {
                    parameterBean.setRbwAuto(true);
                }
            }

            //VBW
            if (msg.what == 22) {
                //操作内存
                parameterBean.setVbw(VBWEnum.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.VBW), value)]);
            }

            //VBW auto
            if (msg.what == 24) {
                //操作内存
                parameterBean.setVbwAuto(true);
            }

            //SweepTime
            if (msg.what == 8) {
                //先与当前参考标志位置进行判断
                if (parameterBean.getDisplay() != DisplayEnum.Spectrum && Double.parseDouble(value) != parameterBean.getSweepTime()) {
                    MainActivity.clearCanvas = true;
                    WaterFallView.cb.recycle();
                }
                //操作内存
                parameterBean.setSweepTime(Double.valueOf(value));
                parameterBean.setCurrent_sweepTimeSize(size);
            }

            //SweepTime auto
            if (msg.what == 9) {
                if (CommonUtil.isZero(MainActivity.getCurrentSpectrum().getSpan())) {
                    Toast.makeText(main, R.string.zero_span_coupler_ST, Toast.LENGTH_LONG).show();
                } else {
                    //操作内存
                    parameterBean.setSweepTimeAuto(true);
                }
            }

            //电池
            if (msg.what == 5) {

                //[OK] bottomFragment更新频率布局
                MainActivity.bottomFragment.updateFrequency(parameterBean);
                //[OK] 默认3次
                if (refreshCount < 3){
                    refreshCount++;
                    try{
                        //[OK] 设置 底部栏更新
                        MainActivity.bottomFragment.setData();
                    } catch (NullPointerException e) {
                        Log.d(TAG, "NullPointerException");
                    }

                }

                String powerStr = bundle.getString("progress");
                String cStr = bundle.getString("charge");
                if(powerStr==null){
                    Log.d(TAG_VALUE_IS_NULL,"progress is null");
                    return;
                }else if(cStr==null){
                    Log.d(TAG_VALUE_IS_NULL,"charge is null");
                    return;
                }
                int powerOptimized = Integer.parseInt(powerStr);
                boolean chargeOptimized = Boolean.parseBoolean(cStr);
                //电量持续低于8%且未充电时关机
                if(below8Count>20&&!chargeOptimized){
                    below8Count=20;
                    Intent intent=new Intent();
                    intent.setAction(ACTION);
                    main.sendBroadcast(intent);
                    main.finish();
                    Intent serviceIntent = new Intent("shut_down");
                    main.sendBroadcast(serviceIntent);
                }else if (powerOptimized < 10&&!isGoingToShutDown&&!chargeOptimized) {
                    main.showAlertDialog("lowPower",null);
                    isGoingToShutDown=true;
                }else if (powerOptimized < 15&&!isLowPower&&!chargeOptimized) {
                    Toast.makeText(main, main.getString(R.string.toast_warning_lower_power), Toast.LENGTH_LONG)
                            .show();
                    isLowPower=true;
                }
                else{
                    if(chargeOptimized){
                        isLowPower=false;
                        isGoingToShutDown=false;
                    }
                    if(powerOptimized>=15){
                        isLowPower=false;
                    }
                    if(powerOptimized>=10){
                        isGoingToShutDown=false;
                    }
                }
                try {
                    // The title shows a clock only in portrait, outside calibration and while the
                    // fragment is attached; getResources on a detached fragment throws
                    // IllegalStateException, which is caught here.
                    if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && main.getCalibrationStatus() != CalibrationStatus.CALIBRATING ) {
                        TextView textView = main.findViewById(R.id.title);
                        if(textView == null) {
                            return;
                        }
                        Calendar calendar = Calendar.getInstance();
                        Date date = calendar.getTime();
                        String dateString = DateFormat.getDateFormat(main).format(date);
                        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(main);
                        String timeString = timeFormat.format(date);

                        int second = calendar.get(Calendar.SECOND);
                        // Seconds are inserted before the space of locale formats such as "3:05
                        // PM", giving "3:05:07 PM"; other formats get them appended, as in
                        // "15:05:07". Single-digit seconds are zero-padded.
                        if (timeString.contains(" ")) {
                            timeString = timeString.replace(" ", ":" + (second < 10 ? "0" + second : second + "") + " ");
                        } else {
                            timeString = timeString + ":" + (second < 10 ? "0" + second : second + "");
                        }
                        textView.setText(dateString + " " + timeString);

                    }
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }

                ImageView chargingThunderImageView = main.findViewById(R.id.charging_thunder);
                TextView power = main.findViewById(R.id.battery_power_percentage);
                // If the battery views are missing the method returns here, so the below-8%
                // counter is not updated on that tick.
                if (chargingThunderImageView == null || power == null) {
                    return;
                }
                if (chargeOptimized) {
                    chargingThunderImageView.setVisibility(View.VISIBLE);
                } else {
                    chargingThunderImageView.setVisibility(View.GONE);
                }
                if(battery==null){
                    return;
                }
                battery.setBatteryPowerPercentage(powerOptimized);
                battery.invalidate();

                power.setText(powerOptimized + "%");

                // Any reading at 8% or above restarts the consecutive count that feeds the
                // shutdown check.
                if (powerOptimized < 8) {
                    below8Count++;
                } else {
                    below8Count = 0;
                }

            }

            //calibration status
            if (msg.what == 101 && txt_title != null) {
                txt_title.setTextColor(Color.parseColor("#00FF00"));
                txt_title.setText(main.getString(R.string.calibration_done));
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txt_title.setText("");
                        txt_title.setTextColor(Color.RED);
                    }
                }, 500);
            }
            //中心频率
            if (msg.what == 1) {
                // Stores the centre frequency and its unit, then re-initializes whichever
                // frequency dialogs report themselves open, so they show the new value.
                parameterBean.setCenterFrequency(Double.valueOf(value));
                parameterBean.setCurrent_centerSize(size);
                if(FrequencyDialog.isOpen){
                    FrequencyDialog.isInit();
                }
                if(FrequencyLteDialog.isOpen){
                    FrequencyLteDialog.isInit();
                }
                if(FrequencyUseDialog.isOpen){
                    FrequencyUseDialog.isInit();
                }
            }
            //span
            if (msg.what == 131) {
                // The span is stored with its unit, and only the frequency-use dialog is
                // re-initialized.
                parameterBean.setSpan(Double.valueOf(Double.valueOf(value)));
                parameterBean.setCurrent_spanSize(size);
                if(FrequencyUseDialog.isOpen){
                    FrequencyUseDialog.isInit2();
                }

            }

            //重新初始化头部界面
            try {
                // Runs for every message that did not return early, so a dialog result always
                // reaches the labels.
                setData();
            } catch (NullPointerException e) {
                Log.d(TAG, "NullPointerException");
            }
        }
    };
    private void saveFrequency(String title) {
        // Builds a two-line CSV text: five localized column titles, then the user title, channel
        // power, OBW with its unit, an empty location and the title text, which holds the clock in
        // portrait.
        String[] titles = new String[5];
        String temp;
        titles[0] = getString(R.string.standard);
        titles[1] = getString(R.string.channel_power);
        titles[2] = getString(R.string.band);
        titles[3] = getString(R.string.location);
        titles[4] = getString(R.string.test_time);
        temp = titles[0] + "," + titles[1] + "," + titles[2] + "," + titles[3] + "," + titles[4];

        double obw = MainActivity.getCurrentSpectrum().getObw();
        String obwFormatString = CommonUtil.getUnit(MainActivity.getContext(), obw);
        String obwValueWithUnit = CommonUtil.matchFrequencyWithUnit(MainActivity.getContext(), obw, obwFormatString);
        // matchFrequencyWithUnit gives the OBW scaled to the unit picked by getUnit; it is then
        // reformatted to two decimals.
        obwValueWithUnit = CommonUtil.dataFormat(Double.parseDouble(obwValueWithUnit), "0.00");

        String userTitleText = txt_user_title.getText().toString();
        String testTimeText = txt_title.getText().toString();
        // Rounded to two decimals and printed back through a double, so trailing zeros drop:
        // -23.456 becomes "-23.46dBm" and -23.5 becomes "-23.5dBm". The channel power comes from
        // the parameterBean field as last refreshed, while the OBW is read from the current
        // spectrum directly.
        String channelPowerText = String.valueOf(Double.parseDouble(CommonUtil.dataFormat(parameterBean.getChannelPower(), "#0.00"))) + "dBm";
        String obwText = obwValueWithUnit + obwFormatString;

        temp = temp + "\r\n" + userTitleText + "," + channelPowerText + "," + obwText + "," + " " + "," + testTimeText;

        // XmlFreqUtil.saveData receives the CSV text and the user's file name.
        XmlFreqUtil.saveData(temp, title, getContext());


    }

    public void UserTitle(String userTitles) {
        // saveFrequency reads the title from this label, so what is set here becomes the first
        // data column.
        txt_user_title.setText(userTitles);
        userTitle = userTitles;
    }
}
