/*
 * Static helpers for an instrument display: inverted grayscale bitmaps, file checks on external
 * storage, dBm to unit conversion at 50 ohms, trace selection, linear interpolation and a
 * carrier-to-noise loss estimate from one spectrum. The estimate runs a calibration cycle through
 * shared static state: the flags and counters here plus MainActivity's per-channel jFs noise floor
 * and powerOfJamBases baseline. Setting isCalibrationTriggered restarts a call count, so that the
 * 40th following call stores channel i's floor and baseline and posts to
 * MainActivity.calibrateHandler. Setting isMultipleCalibrationTriggered instead stores them on
 * every call until channels have reported in one of two patterns tracked by
 * countForMultipleCalibration. Results come back as maps of strings.
 */
package com.cysarex.edu.instrument.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.DisplayMode;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.calnolor.spectrumer.PowerConvertUtil;
import com.calnolor.spectrumer.UnitEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Miscellaneous {
    /**
     * Rolling windows of recent loss values: the first keeps the last 10, the second the last 3
     * and is filled only in MULTIPLE mode; an exact 0.0 anywhere in the active window forces the
     * reported loss to "0".
     */
    private static List<Double> carrierNoiseRatioLosses = new ArrayList<>(), carrierNoiseRatioLosses1 = new ArrayList<Double>();
    /**
     * Calls since the last single calibration; starting at 41 means noise-floor subtraction
     * applies from the very first call.
     */
    private static int count=41;
    public static boolean isCalibrationTriggered = false, isMultipleCalibrationTriggered = false;//标志是否需要多载波校准
    /**
     * Digit-coded record of which channels have reported during a multiple calibration, laid out
     * in the switch below.
     */
    public static int countForMultipleCalibration = 0;

    /**
     * 彩色转黑白
     * @param bitmap
     * @return
     */
    public static Bitmap convertToBlackWhite(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = pixels[width * i + j];
                int red = ((pixel & 0x00FF0000) >> 16);
                int green = ((pixel & 0x0000FF00) >> 8);
                int blue = pixel & 0x000000FF;
                // Weighted luminance, which the next line inverts, so the result is a negative
                // gray image: white (255,255,255) gives gray 255 and is stored as 0, black.
                int gray = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                gray = 255 - gray;
                gray = (alpha | (gray << 16) | (gray << 8) | gray);
                pixels[width * i + j] = gray;
            }
        }

        // RGB_565 keeps 5, 6 and 5 bits per channel, so gray levels are quantized and the opaque
        // alpha set above is not kept.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);

        return newBmp;
    }

    /**
     * 判断外部存储是否准备完毕
     *
     * @return
     */
    public static boolean isExternalStorageReady() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
    }

    /**
     * 判断是否存在指定文件
     *
     * @param dir      文件所在目录路径
     * @param fileName 文件名
     * @return true 文件存在; false 文件不存在
     */
    public static boolean doesFileExist(Context context, String dir, String fileName) {
        // Returns false both when storage is not mounted (after a toast) and when the name is
        // absent; only direct entries of dir are compared, case-sensitively.
        if (!isExternalStorageReady()) {
            Toast.makeText(context, context.getString(R.string.external_storage_is_not_ready), Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(dir);

            String[] fileNameList = file.list();//返回dir下所有文件名

            // File.list() gives null when dir is missing, is not a directory or cannot be read.
            if (fileNameList == null)
                return false;
            for (String fileNameCell : fileNameList) {
                if (fileNameCell.equals(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 功率单位转换
     *
     * @param power
     * @param mode  Log or Linear
     * @param unit
     * @return
     */
    public static Map<String, String> getPowerValue(double power, DisplayMode mode, UnitEnum unit) {
        // "value" holds the converted number as a string and "unit" its label.
        Map<String, String> map = new HashMap<>();
        String unitInDevice = "mV";

        // In log mode the dBm input is converted to the chosen unit at 50 ohms; prefixed units
        // scale the base-unit result by powers of 1000.
        if (mode == DisplayMode.DISPLAY_MODE_LOG) {
            switch (unit) {
                case UNIT_DBM:
                    unitInDevice = "dBm";
                    break;
                case UNIT_DBUV:
                    //1V=1x10^6 μV
                    unitInDevice = "dB\u03BCV";
                    power = PowerConvertUtil.DbmToDbuv(power, 50);
                    break;
                case UNIT_DBV:
                    unitInDevice = "dBV";
                    // 1 V is 10^6 μV and 20·log10(10^6) is 120, so dBV is dBμV minus 120.
                    power = PowerConvertUtil.DbmToDbuv(power, 50) - 120;
                    break;
                case UNIT_WATT:
                    unitInDevice = "W";
                    power = PowerConvertUtil.DbmToWatt(power);
                    break;
                case UNIT_MILLI_WATT:
                    unitInDevice = "mW";
                    power = PowerConvertUtil.DbmToWatt(power) * 1000;
                    break;
                case UNIT_MICRO_WATT:
                    unitInDevice = "\u03BCW";
                    power = PowerConvertUtil.DbmToWatt(power) * 1000 * 1000;
                    break;
                case UNIT_PICO_WATT:
                    unitInDevice = "pW";
                    power = PowerConvertUtil.DbmToWatt(power) * 1000 * 1000 * 1000 * 1000;
                    break;
                case UNIT_VOLT:
                    unitInDevice = "V";
                    power = PowerConvertUtil.DbmToVrms(power, 50);
                    break;
                case UNIT_MILLI_VOLT:
                    unitInDevice = "mV";
                    power = PowerConvertUtil.DbmToVrms(power, 50) * 1000;
                    break;
                case UNIT_MICRO_VOLT:
                    unitInDevice = "\u03BCV";
                    power = PowerConvertUtil.DbmToVrms(power, 50) * 1000 * 1000;
                    break;
                case UNIT_AMPERE:
                    unitInDevice = "A";
                    power = PowerConvertUtil.DbmToAmpere(power, 50);
                    break;
                case UNIT_MILLI_AMPERE:
                    unitInDevice = "mA";
                    power = PowerConvertUtil.DbmToAmpere(power, 50) * 1000;
                    break;
                case UNIT_MICRO_AMPERE:
                    unitInDevice = "\u03BCA";
                    power = PowerConvertUtil.DbmToAmpere(power, 50) * 1000 * 1000;
                    break;
                // Any other unit yields an empty label and a value of 0.
                default:
                    unitInDevice = "";
                    power = 0;
                    break;
            }
        } else {
            // Outside log mode the unit argument is ignored and the value is always millivolts rms
            // at 50 ohms, matching the initial "mV" label.
            power = PowerConvertUtil.DbmToVrms(power, 50) * 1000;
        }

        map.put("value", power + "");
        map.put("unit", unitInDevice);

        return map;
    }

    public static double transferFromLog2Lin(double dBm) {
        // Inverse pair with transferFromLin2Log, both at 50 ohms.
        return PowerConvertUtil.DbmToVrms(dBm, 50);
    }

    public static double transferFromLin2Log(double Vrms) {
        return PowerConvertUtil.VrmsToDbm(Vrms, 50);
    }

    public static double[] getDataBasedOnTraceType(ParameterBean parameterBean) {
        // Chooses by trace A only and returns the bean's own array, so a caller that writes to it
        // changes the bean; unknown types fall back to data.
        switch (parameterBean.getTraceA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                return parameterBean.data;
            case TRACE_TYPE_MAX_HOLD:
                return parameterBean.maxData;
            case TRACE_TYPE_MIN_HOLD:
                return parameterBean.minData;
            case TRACE_TYPE_AVERAGE:
                return parameterBean.avgData;
            default:
                return parameterBean.data;
        }
    }

    public static Map<String, String> calculateCarrierNoiseRatioLoss(final double[] powerInFrequencyDomainY, double span, double rbw, int i) {
        // A single calibration sets count to 0, so this call counts as 1; calls 1 to 39 run on raw
        // power and call 40 stores the floor. It also clears channel i's floor, baseline and the
        // 10-value window.
        if (isCalibrationTriggered) {
            count = 0;
            MainActivity.powerOfJamBases[i] = 0;
            for (int k = 0; k < 1023; k++)
                MainActivity.jFs[i][k] = 0;
            isCalibrationTriggered = false;
            carrierNoiseRatioLosses = new ArrayList<>();
        }

        // While this flag is set, channel i's floor is zeroed on every call, so the subtraction
        // below removes nothing and the raw density is what gets stored; the 3-value window
        // restarts too.
        if (isMultipleCalibrationTriggered) {
            MainActivity.powerOfJamBases[i] = 0;
            for (int k = 0; k < 1023; k++)
                MainActivity.jFs[i][k] = 0;
            carrierNoiseRatioLosses1 = new ArrayList<>();
        }

        count++;

        // Squared sinc window over N bins: span*tSpan is 2, so the argument reduces to (2j-N)π/N,
        // running from -π at j=0 toward π, with tSpan as scale.
        double[] w = new double[powerInFrequencyDomainY.length];
        double tSpan = 2 / span;
        double sum = 0;
        for (int j = 0; j < w.length; j++) {
            w[j] = Math.sin((2 * j - powerInFrequencyDomainY.length) * Math.PI / 2 / powerInFrequencyDomainY.length * span * tSpan) * tSpan / ((2 * j - powerInFrequencyDomainY.length) * Math.PI / 2 / powerInFrequencyDomainY.length * span * tSpan) *
                    (Math.sin((2 * j - powerInFrequencyDomainY.length) * Math.PI / 2 / powerInFrequencyDomainY.length * span * tSpan) * tSpan / ((2 * j - powerInFrequencyDomainY.length) * Math.PI / 2 / powerInFrequencyDomainY.length * span * tSpan));
            sum = sum + w[j];
        }
        // Rectangle-rule integral with bin width span/N; dividing by it below makes the
        // coefficients integrate to 1 over the span.
        sum = sum * span / w.length;

        double[] filierCoeffY = new double[w.length];
        for (int j = 0; j < filierCoeffY.length; j++) {
            filierCoeffY[j] = w[j] / sum;
        }

        double[] powerInBase = new double[powerInFrequencyDomainY.length];
        for (int j = 0; j < powerInFrequencyDomainY.length; j++) {
            // Converts dB to linear with 10^(y/10) and divides by rbw to get power per unit
            // bandwidth; for example -30 with rbw 1000 gives 0.001/1000 = 1e-6.
            powerInBase[j] = Math.pow(10, (powerInFrequencyDomainY[j] / 10)) / rbw;
            if (count >= 41)
                //jFs为接收机底噪
                powerInBase[j] = powerInBase[j] - MainActivity.getJfs()[i][j];
            // On call 40 after a single calibration, the raw density, clamped at 0, becomes
            // channel i's noise floor; subtraction begins at call 41.
            if (count == 40) {
                if (powerInBase[j] >= 0)
                    MainActivity.jFs[i][j] = powerInBase[j];
                else MainActivity.jFs[i][j] = 0;
            }

            if (count == 42) {
                Log.d("duck88", powerInBase[j] + " " + j);
            }

            if (isMultipleCalibrationTriggered) {
                if (powerInBase[j] >= 0)
                    MainActivity.jFs[i][j] = powerInBase[j];
                else MainActivity.jFs[i][j] = 0;
            }
        }

        // Integrates the density over the span with the same span/N bin width, giving channel i's
        // total in-band power.
        double powerOfJam = 0;
        for (int j = 0; j < powerInBase.length; j++) {
            //pj表示工频点干扰总功率
            powerOfJam = powerOfJam + powerInBase[j] * span / powerInFrequencyDomainY.length;
        }
        // Call 40's total becomes the baseline for jammingNoiseRatio, and message 0 tells
        // MainActivity.calibrateHandler that calibration is done.
        if (count == 40) {
            MainActivity.powerOfJamBases[i] = powerOfJam;
            Log.d("duck787", powerOfJam + " " + MainActivity.powerOfJamBases[i]);
            Log.d("duck88", "powerOfJam " + powerOfJam);
            MainActivity.calibrateHandler.sendEmptyMessage(0);
        }

        if (isMultipleCalibrationTriggered) {
            Log.d("duckQ", "" + i);
            // Each call during multiple calibration overwrites the baseline with the current
            // total.
            MainActivity.powerOfJamBases[i] = powerOfJam;
            // Channels 0–4 add 1 to 10000 and 5–7 add 2, 10, 100, each only while its digit is
            // still 0, so a repeated report adds nothing. The total reaches 112 after one report
            // each from 5, 6 and 7, or 1111 after one each from 0–3. Channels 0 and 5, 1 and 6,
            // and 2 and 7 share a digit. Other indices add nothing.
            switch (i) {
                case 0:
                    if (countForMultipleCalibration % 10 == 0) countForMultipleCalibration += 1;
                    break;
                case 1:
                    if (countForMultipleCalibration / 10 % 10 == 0) countForMultipleCalibration += 10;
                    break;
                case 2:
                    if (countForMultipleCalibration / 100 % 10 == 0) countForMultipleCalibration += 100;
                    break;
                case 3:
                    if (countForMultipleCalibration / 1000 % 10 == 0) countForMultipleCalibration += 1000;
                    break;
                case 4:
                    if (countForMultipleCalibration / 10000 % 10 == 0) countForMultipleCalibration += 10000;
                    break;
                case 5:
                    if (countForMultipleCalibration % 10 == 0) countForMultipleCalibration += 2;
                    break;
                case 6:
                    if (countForMultipleCalibration / 10 % 10 == 0) countForMultipleCalibration += 10;
                    break;
                case 7:
                    if (countForMultipleCalibration / 100 % 10 == 0) countForMultipleCalibration += 100;
                    break;
            }
            // Either completion pattern clears the counter, ends multiple mode and posts the same
            // message 0 as a single calibration.
            if (countForMultipleCalibration == 112) {
                countForMultipleCalibration = 0;
                isMultipleCalibrationTriggered = false;
                MainActivity.calibrateHandler.sendEmptyMessage(0);
            }

            if (countForMultipleCalibration == 1111) {
                countForMultipleCalibration = 0;
                isMultipleCalibrationTriggered = false;
                MainActivity.calibrateHandler.sendEmptyMessage(0);
            }
        }

        // From 44 count steps back to 43, so after startup it alternates between 43 and 44. It
        // never reaches 40 again or overflows, and it stays at least 41, so subtraction continues.
        if (count == 44) count--;

        double[] powerInJam = new double[powerInFrequencyDomainY.length];

        for (int j = 0; j < powerInJam.length; j++) {
            // Density shape normalized to integrate to 1; when powerOfJam is not positive, this
            // value is left unused by the early return below.
            powerInJam[j] = powerInBase[j] / powerOfJam;
        }


        // With no positive in-band power, a 0.0 enters the windows and forces a reported loss of 0
        // until it slides out: 10 calls for the main window, or 3 in MULTIPLE mode. The ratio is
        // then returned as a fixed "-20".
        if (powerOfJam <= 0) {
            if (carrierNoiseRatioLosses.size() == 10) {
                carrierNoiseRatioLosses.remove(0);
            }
            carrierNoiseRatioLosses.add(0.0);
            if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.MULTIPLE) {
                if (carrierNoiseRatioLosses1.size() == 3) {
                    carrierNoiseRatioLosses1.remove(0);
                }
                carrierNoiseRatioLosses1.add(0.0);
            }
            Log.d("duck111", powerOfJam + " " + MainActivity.powerOfJamBases[i] + " 2");

            Map<String, String> map = new HashMap<>();
            map.put("carrierNoiseRatioLoss", "0");
            map.put("jammingNoiseRatio", "-20");
            return map;
        }

        // Arithmetically this is powerOfJam times 10^13, since -30 - (-160) adds 130 dB.
        double powerOfNoise = Math.pow(10, (Math.log10(powerOfJam) * 10 - (30) - (-160)) / 10);

        double sum1 = 0;
        double sum2 = 0;
        for (int j = 0; j < powerInFrequencyDomainY.length; j++) {
            sum1 += filierCoeffY[j];
            sum2 += filierCoeffY[j] * powerInJam[j];
        }
        //beta系数
        double beta = sum1 * span / powerInFrequencyDomainY.length / (sum2 * span / powerInFrequencyDomainY.length);
        // Worked cases: noise/beta of 0 gives 10·log10 = 45 and a loss of 0, while noise/beta
        // equal to 10^-4.5 halves sReF and gives a loss of about 3.01 dB.
        double sReF = 1 / (1 / Math.pow(10, ((45.0) / 10)) + powerOfNoise / beta);
        double carrierNoiseRatioLoss = (10 * Math.log10(sReF));
        Map<String, String> map = new HashMap<>();

        double carrierNoiseRatioLossTmp = 45.0 - carrierNoiseRatioLoss;
        if (carrierNoiseRatioLosses.size() == 10) {
            carrierNoiseRatioLosses.remove(0);
        }
        carrierNoiseRatioLosses.add(carrierNoiseRatioLossTmp);

        if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.MULTIPLE) {
            if (carrierNoiseRatioLosses1.size() == 3) {
                carrierNoiseRatioLosses1.remove(0);
            }
            carrierNoiseRatioLosses1.add(carrierNoiseRatioLossTmp);
            // Reports 0 if any of the last 3 values is exactly 0.0, the current one included.
            if (carrierNoiseRatioLosses1.contains(0.0)) {
                map.put("carrierNoiseRatioLoss", "0");
            } else {
                map.put("carrierNoiseRatioLoss", carrierNoiseRatioLossTmp + "");
            }

        } else {
            if (carrierNoiseRatioLosses.contains(0.0)) {
                map.put("carrierNoiseRatioLoss", "0");
            } else {
                map.put("carrierNoiseRatioLoss", carrierNoiseRatioLossTmp + "");
            }
        }
        Log.d("duck111", powerOfJam + " " + MainActivity.powerOfJamBases[i] + " 1");
        // Present in-band power relative to the calibration baseline in dB; twice the baseline
        // gives about 3.01.
        map.put("jammingNoiseRatio", Math.log10(powerOfJam / MainActivity.powerOfJamBases[i]) * 10 + "");
        return map;
    }

    public static double getPowerValue(double x, double x1, double y1, double x2, double y2) {
        // Line through (x1,y1) and (x2,y2), evaluated at x; for (0,0), (10,20) and x=5, slope 2
        // and intercept 0 give 10.
        double a = (y2 - y1) / (x2 - x1);
        return a * x + (y2 - a * x2);
    }
}
