package com.cysarex.edu.instrument.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.dialog.LoadingDialog;
import com.cysarex.edu.instrument.dialog_fragment.MyAlertDialogFragment;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.ScreenStateObserver;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.HardwareInterface;
import com.calnolor.spectrumer.SweepMode;
import com.calnolor.spectrumer.fpga.FPGAUpdater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends FragmentActivity
        implements TopFragment.OnTopClickListener
        , BottomFragment.OnBottomClickListener
        , CanvasView.onMakerTouchListener {

    private static UsbHost mUsbHost = null;
    public static HardwareInterface mHardwareInterface;
    public static TopFragment topFragment;
    public static BottomFragment bottomFragment;
    private static Context context;
    /**
     * Index of the spectrum on display. Static, so the static helpers and the exit handler can
     * read it.
     */
    public static int currentSpec = 0;
    private static boolean mFpgaUpdateFinished = false;
    private static boolean mInitialized = false;
    public File file;
    private static LoadingDialog loadingDialog;
    public Handler mHandler = new FpgaHandler(this);
    private static ParameterBean currentParameterBean = null;
    public static CanvasView canvasView;
    public static LinearLayout layoutRecording;
    public static LinearLayout layoutVolumePanel;
    private static TextView textView_1;
    private static TextView textView_2;
    private static TextView textView_3;
    private static TextView textView_4;
    private static TextView textView_5;
    private static TextView textView_6;
    private static TextView textView_7;
    private static TextView textView_8;
    private static TextView textView_temp;
    private static TextView textView_temp1;
    private static TextView textView_phase_noise;
    private TextView Excel_Mistake;
    private static TextView CN_Standard_1;
    private static TextView CN_Standard_2;
    private static TextView CN_Standard_3;
    private static TextView CN_Standard_4;
    private static TextView CN_Standard_5;
    private static TextView CN_Standard_6;
    private static TextView CN_Standard_7;
    private static TextView CN_Standard_8;
    public static double mask_freqOffsetValue = 0;
    public static String mask_freqOffsetSize = "MHz";
    public static double mask_power_offset_value = 0;

    public static boolean FMRecordMode = false;
    public static boolean FMRecordModeStateChanged = false;

    private boolean isStartupStateLast = true;//正常关机
    private ScreenStateObserver screenStateObserver;

    /**
     * Colours are changed only when the white colour resource resolves.
     */
    private void showDefaultColor() {
        ColorStateList colorStateList = ContextCompat.getColorStateList(getApplicationContext(), R.color.white);
        if (colorStateList != null) {
            textView_1.setTextColor(colorStateList);
            textView_2.setTextColor(colorStateList);
            textView_3.setTextColor(colorStateList);
            textView_4.setTextColor(colorStateList);
            textView_5.setTextColor(colorStateList);
            textView_6.setTextColor(colorStateList);
            textView_7.setTextColor(colorStateList);
            textView_8.setTextColor(colorStateList);

            CN_Standard_1.setTextColor(colorStateList);
            CN_Standard_2.setTextColor(colorStateList);
            CN_Standard_3.setTextColor(colorStateList);
            CN_Standard_4.setTextColor(colorStateList);
            CN_Standard_5.setTextColor(colorStateList);
            CN_Standard_6.setTextColor(colorStateList);
            CN_Standard_7.setTextColor(colorStateList);
            CN_Standard_8.setTextColor(colorStateList);
        }
    }

    @Override
    public void singleSweep() {
        currentParameterBean.setSweepMode(SweepMode.SINGLE_SWEEP);
    }

    @Override
    public void continueSweep() {
        currentParameterBean.setSweepMode(SweepMode.CONTINUOUS_SWEEP);
    }

    /**
     * Switching to a new spectrum resets every mode to its default first: FM recording, C/N loss,
     * bar chart, timer task, GPS, mask offsets and waterfall. This keeps no earlier overlay on
     * screen.
     */
    @Override
    public void addSpectrum(int i) {
        FMRecordMode = false;
        FMRecordModeStateChanged = true;
        layoutRecording.setVisibility(View.INVISIBLE);
        layoutVolumePanel.setVisibility(View.INVISIBLE);

        BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
        removeCarrierNoiseRatioLoss();

        //进入常规模式
        removeBarChart();
        showCanvasView();
        cancelTimerTask();

        //频谱
        SettingAdapter.isGPSOn = false;
        mask_freqOffsetValue = 0;
        mask_freqOffsetSize = "MHz";
        mask_power_offset_value = 0;
        removeMaskLayout();
        removeWaterFall();

        ParameterBean spectrumBean = new ParameterBean();
        // The new bean becomes current before its parameters are loaded, so the views refreshed
        // below read from it.
        currentParameterBean = spectrumBean;
        spectrumBean.setHardwareInterface(mHardwareInterface);
        spectrumBean.setAllParameter();
        currentSpec = i;

        initTextViewVisibility();
        initCNStandardViewVisibility();
        showTagView();

        // The canvas, top, bottom and mask panels are refreshed only after currentSpec and the
        // visibility of the labels are set.
        canvasView.setData();
        topFragment.setData();
        bottomFragment.setData();
        setMaskData();
    }

    @Override
    public void deleteSpectrum(int now) {
        initTextViewVisibility();
        initCNStandardViewVisibility();
        showTagView();

        canvasView.setData();
    }

    /**
     * Unlike addSpectrum, this keeps the current bean and modes and only reloads its parameters
     * for index i.
     */
    @Override
    public void setSpectrum(int i) {
        currentSpec = i;
        currentParameterBean.setAllParameter();
        initTextViewVisibility();
        initCNStandardViewVisibility();
        showTagView();

        canvasView.setData();
        topFragment.setData();
        bottomFragment.setData();
    }

    /**
     * Hides all marker labels and the phase-noise label. Callers then show the ones that apply.
     */
    public static void initTextViewVisibility() {
        textView_1.setVisibility(TextView.GONE);
        textView_2.setVisibility(TextView.GONE);
        textView_3.setVisibility(TextView.GONE);
        textView_4.setVisibility(TextView.GONE);
        textView_5.setVisibility(TextView.GONE);
        textView_6.setVisibility(TextView.GONE);
        textView_7.setVisibility(TextView.GONE);
        textView_8.setVisibility(TextView.GONE);
        textView_phase_noise.setVisibility(TextView.GONE);
    }

    public static void initCNStandardViewVisibility() {
        CN_Standard_1.setVisibility(TextView.GONE);
        CN_Standard_2.setVisibility(TextView.GONE);
        CN_Standard_3.setVisibility(TextView.GONE);
        CN_Standard_4.setVisibility(TextView.GONE);
        CN_Standard_5.setVisibility(TextView.GONE);
        CN_Standard_6.setVisibility(TextView.GONE);
        CN_Standard_7.setVisibility(TextView.GONE);
        CN_Standard_8.setVisibility(TextView.GONE);
    }

    public void initExcelMistake() {
        Excel_Mistake = findViewById(R.id.excel_mistake);
        Excel_Mistake.setVisibility(TextView.GONE);
    }

    /**
     * Each CN_Standard_n field is bound to the id numbered one lower, and CN_Standard_1 to the id
     * with no number.
     */
    private void initTextViewAndFragment() {
        Excel_Mistake = findViewById(R.id.excel_mistake);
        textView_temp = findViewById(R.id.temp);
        textView_temp1 = findViewById(R.id.temp1);
        textView_phase_noise = findViewById(R.id.phase_noise);
        textView_1 = findViewById(R.id.textview_1);
        textView_2 = findViewById(R.id.textview_2);
        textView_3 = findViewById(R.id.textview_3);
        textView_4 = findViewById(R.id.textview_4);
        textView_5 = findViewById(R.id.textview_5);
        textView_6 = findViewById(R.id.textview_6);
        textView_7 = findViewById(R.id.textview_7);
        textView_8 = findViewById(R.id.textview_8);
        textView_1.setOnClickListener(clickListener);
        textView_2.setOnClickListener(clickListener);
        textView_3.setOnClickListener(clickListener);
        textView_4.setOnClickListener(clickListener);
        textView_5.setOnClickListener(clickListener);
        textView_6.setOnClickListener(clickListener);
        textView_7.setOnClickListener(clickListener);
        textView_8.setOnClickListener(clickListener);
        Excel_Mistake.setOnClickListener(clickListener1);
        textView_1.setOnLongClickListener(onLongClickListener);
        textView_2.setOnLongClickListener(onLongClickListener);
        textView_3.setOnLongClickListener(onLongClickListener);
        textView_4.setOnLongClickListener(onLongClickListener);
        textView_5.setOnLongClickListener(onLongClickListener);
        textView_6.setOnLongClickListener(onLongClickListener);
        textView_7.setOnLongClickListener(onLongClickListener);
        textView_8.setOnLongClickListener(onLongClickListener);


        CN_Standard_1 = findViewById(R.id.CN_Standard);
        CN_Standard_2 = findViewById(R.id.CN_Standard_1);
        CN_Standard_3 = findViewById(R.id.CN_Standard_2);
        CN_Standard_4 = findViewById(R.id.CN_Standard_3);
        CN_Standard_5 = findViewById(R.id.CN_Standard_4);
        CN_Standard_6 = findViewById(R.id.CN_Standard_5);
        CN_Standard_7 = findViewById(R.id.CN_Standard_6);
        CN_Standard_8 = findViewById(R.id.CN_Standard_7);

        initTextViewVisibility();
        initCNStandardViewVisibility();
    }

    private View.OnClickListener clickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View b) {
            if (b.getId() == R.id.excel_mistake) {
                bottomFragment.initExecl();
            }
        }
    };

    @Override
    public void onFreqChange(ParameterBean parameterBean) {
        bottomFragment.updateFrequency(parameterBean);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                // HOME and BACK both ask before quitting, and returning true consumes the key even
                // if the user picks "no".
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.exit))
                        .setMessage(getString(R.string.ask_for_exit))
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //记录当前频谱
                                if (isStartupStateLast) {
                                    XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name),
                                            "CurrentSpectrum " + currentSpec + ".xml", MainActivity.getCurrentSpectrum());
                                } else {
                                    //上次可能为非正常关机，删除temp中的四个功能文件
                                    for (int i = 0; i < 4; i++) {
                                        XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name), "Function " + i + ".xml");
                                    }
                                }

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
                                    screenStateObserver.stopScreenStateUpdate();//停止监听屏幕开关
                                }
                                // Ends the whole process, so the static device, timer and view
                                // fields do not outlive this exit.
                                System.exit(0);
                            }
                        }).show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setView() {
        RelativeLayout relativeLayout = findViewById(R.id.main_layout);
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.setBackgroundColor(Color.parseColor("#33A1C9"));
    }

    //创建对话框
    public void showAlertDialog(String dialogType, String warningValue) {
        MyAlertDialogFragment.newInstance(
                R.string.alert_dialog_two_buttons_title, dialogType, warningValue)
                .show(getFragmentManager(), "dialog");
    }

    //确认选择灵敏度
    public void doPositiveClick(String message) {
        // A message of "-20" selects medium sensitivity and any other value selects high. The enum
        // index is found by the displayed name through EnumUtil.
        ParameterBean parameterBean = getCurrentSpectrum();

        String sensitivitiMode;
        if (message.equals("-20")) {
            sensitivitiMode = getString(R.string.medium);
        } else {
            sensitivitiMode = getString(R.string.high);
        }
        parameterBean.setSensitivity(Sensitivity.values()[EnumUtil.returnShowIndex(this,
                getString(R.string.sensitivity), sensitivitiMode)]);
        bottomFragment.setData();
        // Resets the refresh counter so that the top panel starts counting again after the change.
        TopFragment.refreshCount = 0;
    }

    public void doPositiveClick() {
        bottomFragment.turnCalibrationOff();
    }

    public void doPositiveClick2() {
        bottomFragment.turnCalibrationOff2();
    }

    /**
     * Packs each group of four bytes in little-endian order into one int, so buff must hold at
     * least 4 * destSize bytes. For example, bytes 0x10 0x00 0x00 0x00 give 16.
     */
    public void rawBytesToInt(byte[] buff, int[] destBuff, int destSize) {
        int tmp1;
        int tmp2;
        int tmp3;
        int tmp4;
        for (int i = 0; i < destSize; i++) {
            tmp4 = (int) (buff[4 * i + 3]);
            // Adding 256 turns a signed byte into 0..255. Without it, a negative byte would be
            // sign-extended and fill the upper bits when ORed.
            tmp4 = tmp4 < 0 ? tmp4 + 256 : tmp4;
            tmp3 = (int) (buff[4 * i + 2]);
            tmp3 = tmp3 < 0 ? tmp3 + 256 : tmp3;
            tmp2 = (int) (buff[4 * i + 1]);
            tmp2 = tmp2 < 0 ? tmp2 + 256 : tmp2;
            tmp1 = (int) (buff[4 * i]);
            tmp1 = tmp1 < 0 ? tmp1 + 256 : tmp1;
            destBuff[i] = tmp1 | (tmp4 << 24) | (tmp3 << 16) | (tmp2 << 8);
        }
    }


    /**
     * Returns true only when every byte of the digest equals the expected one. array must hold at
     * least the 16 digest bytes. Any exception, including an unavailable algorithm, returns false.
     */
    private boolean md5(byte[] data, int len, byte[] array) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            int result = 0;
            digest.update(data, 0, len);
            byte[] tmpResult = digest.digest();
            for (int i = 0; i < tmpResult.length; i++) {
                if (tmpResult[i] != array[i]) {
                    result++;
                }
            }
            return result <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns an empty string when no USB host has been created yet.
     */
    public String getSerial() {
        return mUsbHost != null ? mUsbHost.mDeviceConnection.getSerial() : "";
    }

    /**
     * Copies whatever the stream yields into gg.csv under filePath, replacing any earlier content.
     * Failures are only printed.
     */
    private void unZip(File zipName, String filePath) {
        String strFileName = filePath + File.separator + "gg.csv";
        File file = new File(strFileName);
        FileOutputStream fis = null;
        ZipInputStream zis = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            int len = 0;
            byte[] buf = new byte[1024];

            zis = new ZipInputStream(new FileInputStream(zipName));

            fis = new FileOutputStream(file);
            while ((len = zis.read(buf)) != -1) {
                fis.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Extracts every entry of the archive under outPath, creating parent folders as needed. A
     * failure inside one entry is caught so that the remaining entries are still processed.
     */
    private void singleUnZip(String filePath, String outPath) {
        FileInputStream inputStream = null;
        BufferedOutputStream bufferedoutputstream = null;
        ZipEntry zipentry = null;
        try {
            inputStream = new FileInputStream(filePath);
            ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(inputStream));

            while ((zipentry = zipinputstream.getNextEntry()) != null) {//zip中的每个文件
                try {
                    final int size = 4096;
                    byte[] buffer = new byte[size];
                    String strEntry = zipentry.getName(); // 获取zip包中当前解压缩文件的名字
                    File newFile;
                    File fileYouWantToKnowPath = new File(outPath + File.separator + strEntry);
                    // 跳过指向目标目录之外的条目
                    String canonicalOut = new File(outPath).getCanonicalPath() + File.separator;
                    if (!fileYouWantToKnowPath.getCanonicalPath().startsWith(canonicalOut)) {
                        continue;
                    }
                    if (!fileYouWantToKnowPath.getParentFile().exists()) {//当前文件夹不存在则创建
                        fileYouWantToKnowPath.getParentFile().mkdirs();
                    }
                    newFile = fileYouWantToKnowPath;

                    FileOutputStream fileoutputstream = new FileOutputStream(newFile);
                    bufferedoutputstream = new BufferedOutputStream(fileoutputstream, size);
                    int c;
                    while ((c = zipinputstream.read(buffer, 0, size)) != -1) {
                        bufferedoutputstream.write(buffer, 0, c);
                    }
                    bufferedoutputstream.flush();
                    bufferedoutputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zipinputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The calibration ROM starts with a 24-byte header: bytes 0-15 are the MD5 of the archive,
     * 16-19 its length and 20-23 its offset in the ROM. filePath is joined to the file name with
     * no separator, so it must end with one.
     */
    private void getFileFromRom(final String filePath) {
        int[] len = new int[2];
        byte[] caliHeader = new byte[24];
        byte[] cali_Md5 = new byte[16];
        byte[] cali_Size_C = new byte[8];
        byte[] cali_Zip = null;

        int result = mUsbHost.CaliRead(0, caliHeader, 24);
        if (result > 0) {
            System.arraycopy(caliHeader, 0, cali_Md5, 0, 16);
            System.arraycopy(caliHeader, 16, cali_Size_C, 0, 8);

            // len[0] is the archive length in bytes and len[1] is where it starts in the ROM.
            rawBytesToInt(cali_Size_C, len, 2);
            cali_Zip = new byte[len[0]];
            result = mUsbHost.CaliRead(len[1], cali_Zip, len[0]);
            // The digest covers only the bytes actually read, so a short read fails the check
            // unless its digest still matches.
            if (result > 0 && md5(cali_Zip, result, cali_Md5)) {
                try {
                    FileOutputStream fileOutputStream;
                    File zipFile = new File(filePath + "caliFile.zip");
                    zipFile.createNewFile();
                    fileOutputStream = new FileOutputStream(zipFile);
                    fileOutputStream.write(cali_Zip, 0, result);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The archive is written to disk only so that it can be extracted into
                    // filePath. It is deleted afterwards.
                    singleUnZip(filePath + "caliFile.zip", filePath);
                    zipFile.delete();
                } catch (Exception e) {
                    // The numbered log tags tell apart the three failure points: write or extract,
                    // digest or second read, and header read.
                    Toast.makeText(context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
                    Log.d("MainActivity", "initializeUsb1: read caliZip false");
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
                Log.d("MainActivity", "initializeUsb2: read caliZip false");
            }
        } else {
            Toast.makeText(context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
            Log.d("MainActivity", "initializeUsb3: read caliZip false");
        }
    }

    /**
     * Flashes the first file listed in the FPGA folder. That folder must exist and hold at least
     * one file, otherwise listFiles() or the [0] index throws. Since listFiles() gives no order,
     * only one image should be kept there.
     */
    private void updateFpga() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        FPGAUpdater.updateFpga((new File(Environment.getExternalStorageDirectory()
                + File.separator + getString(R.string.spectrum_analyzer_directory_name)
                + File.separator + getString(R.string.fpga_directory_name))).listFiles()[0].getAbsolutePath(), mUsbHost, mHandler);
        // This log runs right after the call returns. Completion or progress is reported to
        // mHandler.
        Log.d("MainActivity", "Update FPGA finished");
    }
}
