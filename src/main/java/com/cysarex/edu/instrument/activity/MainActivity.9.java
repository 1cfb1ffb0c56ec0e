package com.cysarex.edu.instrument.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.dialog.LoadingDialog;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.CalibrationStatus;
import com.cysarex.edu.instrument.others.ScreenStateObserver;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.DetMode;
import com.calnolor.spectrumer.DynamicMode;
import com.calnolor.spectrumer.HardwareInterface;
import com.calnolor.spectrumer.RBWEnum;
import com.calnolor.spectrumer.fpga.FPGAUpdater;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener, BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

    public static BottomFragment bottomFragment;
    public static CanvasView canvasView;
    public static TopFragment topFragment;
    public File file;
    private static UsbHost mUsbHost = null;
    private static boolean mFpgaUpdateFinished = false;

    public static HardwareInterface mHardwareInterface;
    private static ParameterBean currentParameterBean = null;
    private ScreenStateObserver screenStateObserver;
    private static double frequencyStepping = 0;
    private static boolean isZeroSpan = false;
    private static double[] data = new double[1023];
    private static boolean isAverageForCalibration = false;
    private static int averageCountForCalibration = 10;
    private static int countForCalibration = 0;
    private CalibrationStatus calibrationStatus = CalibrationStatus.NO_CALIBRATING;
    private static double baseFrequencyForCalibration = 0;
    private static double centerFrequencyForCalibration = 0;
    private double spanForCalibration;
    private int peakMarkerPositionForCalibration = 0;
    private int phaseMarkerPositionForCalibration = 0;
    private double peakValue;
    private static LoadingDialog loadingDialog;
    public Handler mHandler = new FpgaHandler(this);

    /* 初始化Usb相关 */
    private void initializeUsb() {
        mUsbHost = UsbHost.getInstance(this);
        loadingDialog = new LoadingDialog(this);
        if (mUsbHost != null && !mUsbHost.isConnected)
            mUsbHost.CheckDeviceList();
        if (mUsbHost != null && mUsbHost.isConnected) {
            final String calibrationDirectoryStringName = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.calibration_directory_name) + File.separator;
            File calibrationDirectory = new File(calibrationDirectoryStringName);
            if (calibrationDirectory.exists() && calibrationDirectory.isDirectory()) {
                File[] listFile = calibrationDirectory.listFiles();
                if (listFile.length != 0) {
                    int count = 0;
                    for (File aListFile : listFile) {
                        if (!aListFile.getName().contains("."))
                            count++;
                    }
                    if (count != 1) {
                        calibrationDirectory.delete();
                        calibrationDirectory.mkdirs();
                        getFileFromRom(calibrationDirectoryStringName);
                    }
                } else
                    getFileFromRom(calibrationDirectoryStringName);
            } else {
                calibrationDirectory.mkdirs();
                getFileFromRom(calibrationDirectoryStringName);
            }
        }
        if (mUsbHost != null && mUsbHost.isConnected) {
            Log.d("MainActivity", "mUsbHost is isConnected");
            mHardwareInterface = HardwareInterface.getInstance();
            if (mFpgaUpdateFinished) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = 0;
                mHandler.sendMessage(message);
                Log.d("MainActivity", "Send FPGA finished message without update fpga");
            } else {
                loadingDialog.show();
                String dirName = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.fpga_directory_name);
                File dirFile = new File(dirName);
                String fileName = dirFile.listFiles()[0].getAbsolutePath();
                FPGAUpdater.updateFpga(fileName, mUsbHost, mHandler);
                Log.d("MainActivity", "Update FPGA finished");
            }
        } else if (mUsbHost == null)
            Log.d("MainActivity", "mUsbHost is null");
    }

    /* 初始化ScreenObserver */
    private void initializeScreenStateObserver() {
        screenStateObserver = new ScreenStateObserver(this);
        screenStateObserver.observeScreenStateUpdate(new ScreenStateObserver.ObserverScreenStateUpdateListener() {
            @Override
            public void onScreenOn() {
                doWhenScreenOn();
            }

            @Override
            public void onScreenOff() {
                doWhenScreenOff();
            }
        });
    }

    /* doWhenScreenOn */
    private void doWhenScreenOn() {
        initializeUsb();
    }


    /* 校准相关 */
    /* 仪器开始校准 */
    public void startCalibration() {
        if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
            calibrationStatus = CalibrationStatus.CALIBRATING;
            topFragment.dismissSystemSettingDialog();
            bottomFragment.startCalibration();
            topFragment.setData();
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled() && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING)
                wifiManager.setWifiEnabled(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (
                            ServerSocket server = new ServerSocket(5025);
                            Socket socket = server.accept();
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(socket.getInputStream()));
                            PrintWriter out = new PrintWriter(socket.getOutputStream(), true)
                    ) {
                        centerFrequencyForCalibration = currentParameterBean.getCenterFrequency();
                        while (true) {
                            final String input = in.readLine();
                            if (input.contains("STOP")) {//停止校准测计
                                break;
                            } else if (input.contains("FREQ:CENT")) {//设置中心频率
                                if (mHardwareInterface != null) {
                                    centerFrequencyForCalibration = Double.parseDouble(input.substring(9));
                                    double mStart = centerFrequencyForCalibration - spanForCalibration / 2;
                                    double mStop = centerFrequencyForCalibration + spanForCalibration / 2;
                                    mHardwareInterface.setStartFreq(mStart);
                                    mHardwareInterface.setStopFreq(mStop);
                                }
                            } else if (input.contains("FREQ:SPAN")) {//设置频率跨度
                                spanForCalibration = Double.parseDouble(input.substring(9));
                                if (mHardwareInterface != null) {
                                    double mStart = centerFrequencyForCalibration - spanForCalibration / 2;
                                    double mStop = centerFrequencyForCalibration + spanForCalibration / 2;
                                    mHardwareInterface.setStartFreq(mStart);
                                    mHardwareInterface.setStopFreq(mStop);
                                }
                            } else if (input.contains("BAND")) {//设置分辨率
                                setRbwForCalibration(input.substring(4));
                            } else if (input.contains("DISP:TRAC:Y:RLEV")) {//设置参考电平
                                if (mHardwareInterface != null)
                                    mHardwareInterface.setRefLevel(Float.parseFloat(input.substring(16)));
                            } else if (input.contains("INP:ATT")) {
                                setAttForCalibration(input.substring(7));//设置衰减
                            } else if (input.equals("CALC:MARK1:ON")) {//一号标志打开
                                addMarker();//add1号标志
                            } else if (input.equals("CALC:MARK1:MAX")) {//将一号标志移动到最大值处
                                double max = -240;
                                for (int i = 0; i < data.length; i++) {
                                    if (data[i] > max) {
                                        max = data[i];
                                        peakMarkerPositionForCalibration = i;
                                    }
                                }
                                if (peakMarkerPositionForCalibration == data.length)
                                    peakMarkerPositionForCalibration -= 1;
                                peakValue = data[peakMarkerPositionForCalibration];
                            } else if (input.equals("CALC:MARK1:Y?")) {//读取一号标志幅度
                                out.println(peakValue);
                            } else if (input.contains("INP:GAIN:STAT")) {//设置灵敏度
                                setSensitivityForCalibration(input.substring(13));
                            } else if (input.equals("*RST")) {//预置
                                Message msg = new Message();
                                msg.what = 0x123456;
                                handler.sendMessage(msg);
                            } else if (input.equals("CALC:MARK1:FREQ"))//返回一号标志频率
                            {
                                baseFrequencyForCalibration =
                                        mHardwareInterface.getStartFreq() +
                                                (1.0 * peakMarkerPositionForCalibration / data.length) *
                                                        (mHardwareInterface.getStopFreq() -
                                                                mHardwareInterface.getStartFreq());
                                out.println(baseFrequencyForCalibration);
                            } else if (input.equals("AVERAGE:ON")) {//开启平均
                                isAverageForCalibration = true;
                            } else if (input.equals("AVERAGE:OFF")) {//关闭平均
                                averageCountForCalibration = 10;
                                countForCalibration = 0;
                                isAverageForCalibration = false;
                            } else if (input.contains("AVERAGE:COUNT:")) {//设置平均次数
                                try {
                                    int temp = Integer.parseInt(input.substring(14));
                                    averageCountForCalibration = temp;
                                } catch (NumberFormatException e) {
                                    averageCountForCalibration = 100_0000;
                                }
                            } else if (input.equals("PHASE:NOISE:ON")) {//切换到采样
                                mHardwareInterface.setDetMode(DetMode.DET_MODE_SAMPLE);
                            } else if (input.equals("PHASE:NOISE:OFF")) {
                                mHardwareInterface.setDetMode(DetMode.DET_MODE_POSITIVE);
                            } else if (input.contains("CALC:MARK:OFFSET:FREQ:"))//设置偏移量
                            {
                                double freqMarker2 = baseFrequencyForCalibration + Double.parseDouble(input.substring(22));
                                //calculate position of marker2
                                phaseMarkerPositionForCalibration = (int) (1.0 * (freqMarker2 - mHardwareInterface.getStartFreq())
                                        / (mHardwareInterface.getStopFreq() - mHardwareInterface.getStartFreq())
                                        * data.length);
                                phaseMarkerPositionForCalibration = Math.max(0, Math.min(phaseMarkerPositionForCalibration, data.length - 1));
                            } else if (input.equals("CALC:PHASE:NOISE"))//返回相位噪声幅度值
                            {
                                double carrierLevel = data[peakMarkerPositionForCalibration];
                                double noiseOffsetLevel = data[phaseMarkerPositionForCalibration];
                                double rbw = getValue(getCurrentSpectrum().getRbw());
                                double ref = 10 * Math.log10(rbw);
                                double relativeNoiseLevel = noiseOffsetLevel - ref;
                                double phaseNoise = CommonUtil.calculateValue(carrierLevel, relativeNoiseLevel);
                                out.println(phaseNoise);
                            } else {
                                Toast.makeText(getApplicationContext(), "Calibration Suspended", Toast.LENGTH_SHORT).show();
                            }
                        }
                        topFragment.finishCalibrationMessage();
                        calibrationStatus = CalibrationStatus.NO_CALIBRATING;
                    } catch (Exception e) {
                        Log.d("MainActivity", String.valueOf(e));
                    }
                }
            }).start();
        } else
            Toast.makeText(getApplicationContext(), "Calibrating is ongoing", Toast.LENGTH_SHORT).show();
    }

    /* 校准时预置 */
    public void presetForCalibration() {
        HardwareInterface hardwareInterface = HardwareInterface.getInstance();
        ParameterBean resetCalibrationParameterBean = new ParameterBean();
        resetCalibrationParameterBean.setHardwareInterface(hardwareInterface);
        resetCalibrationParameterBean.setAllParameter();
        currentParameterBean = resetCalibrationParameterBean;
        bottomFragment.resetForCalibration();
        if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
            bottomFragment.setData();
            topFragment.setData();
            canvasView.setData();
        }
        reset();
    }

    /* 获取当前校准状态 */
    public CalibrationStatus getCalibrationStatus() {
        return calibrationStatus;
    }

    /* 校准时设置分辩 */
    public void setRbwForCalibration(String rbwString) {
        if (mHardwareInterface == null)
            return;
        switch (rbwString) {
            case "Rbw10Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_10_HZ);
                break;
            case "Rbw20Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_20_HZ);
                break;
            case "Rbw30Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_30_HZ);
                break;
            case "Rbw50Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_50_HZ);
                break;
            case "Rbw100Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_100_HZ);
                break;
            case "Rbw200Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_200_HZ);
                break;
            case "Rbw300Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_300_HZ);
                break;
            case "Rbw500Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_500_HZ);
                break;
            case "Rbw1000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_1000_HZ);
                break;
            case "Rbw2000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_2000_HZ);
                break;
            case "Rbw3000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_3000_HZ);
                break;
            case "Rbw5000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_5000_HZ);
                break;
            case "Rbw10000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_10000_HZ);
                break;
            case "Rbw20000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_20000_HZ);
                break;
            case "Rbw30000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_30000_HZ);
                break;
            case "Rbw50000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_50000_HZ);
                break;
            case "Rbw100000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_100000_HZ);
                break;
            case "Rbw200000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_200000_HZ);
                break;
            case "Rbw300000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_300000_HZ);
                break;
            case "Rbw500000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_500000_HZ);
                break;
            case "Rbw1000000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_1000000_HZ);
                break;
            case "Rbw2000000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_2000000_HZ);
                break;
            case "Rbw3000000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_3000000_HZ);
                break;
            case "Rbw5000000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_5000000_HZ);
                break;
            default: {
                Toast.makeText(this.getApplicationContext(), "Wrong parameter", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /* 校准时设置衰减 */
    private void setAttForCalibration(String att) {
        int att_temp = Integer.parseInt(att);
        if (mHardwareInterface != null)
            mHardwareInterface.setRfAtten(att_temp);
    }

    /* 校准时设置灵敏度 */
    private void setSensitivityForCalibration(String sensitivityForCalibration) {
        if (mHardwareInterface == null)
            return;
        switch (sensitivityForCalibration) {
            case "0":
                mHardwareInterface.setPreAmpOff();
                mHardwareInterface.setDynamicMode(DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS);
                break;
            case "1":
                mHardwareInterface.setPreAmpOff();
                mHardwareInterface.setDynamicMode(DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY);
                break;
            case "2":
                mHardwareInterface.setPreAmpOn();
                mHardwareInterface.setDynamicMode(DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY);
                break;
            default:
                Toast.makeText(this.getApplicationContext(), "Wrong branch in sensitivity", Toast.LENGTH_SHORT).show();
        }
    }

    /* 获取步进频率 */
    public static double getFrequencyStepping() {
        return frequencyStepping;
    }

    /* 设置步近频率 */
    public void setFrequencyStepping(double frequencyStepping) {
        MainActivity.frequencyStepping = frequencyStepping;
    }

    /* 是否为零频扫描 */
    public static void setIsZeroSpan(boolean isZeroSpan) {
        MainActivity.isZeroSpan = isZeroSpan;
    }

    public static boolean getIsZeroSpan() {
        return isZeroSpan;
    }
}
