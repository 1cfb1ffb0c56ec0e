/*
 * Turns one spectrum frame in dB into a carrier-to-noise loss and a jamming-to-noise ratio,
 * keeping per-channel baselines in MainActivity's static arrays plus static counters and histories
 * here, so successive calls depend on each other. A frame counter decides when the baseline is
 * captured and when noise-floor subtraction starts. Reset and quick mode are requested by setting
 * the static flags before the next call. The other helpers convert dBm amplitudes to display units
 * for a 50 ohm load, pick a trace array by trace mode, invert a bitmap to gray, look for a file on
 * external storage and interpolate linearly.
 */
package jam.analysis;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import d.h.a.a.l.BandSelectMode;
import app.db.DisplayMode;
import app.db.SweepSettings;
import app.detection.PowerUnits;
import app.renvezo.strategy.AmplitudeUnit;
import app.ui.bottom.BottomFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 干扰噪声比计算及频谱相关的工具方法。
 */
public class NoiseRatioCalc {
    /**
     * The next computeNoiseRatioLoss call consumes the request: it zeroes the counter,
     * noiseHistory and the baseline of the channel passed in that call only, then clears the flag.
     */
    public static boolean resetPending = false;

    /**
     * After a reset this counts up from 1: the baseline is captured on frame 40 and the noise
     * floor is subtracted from frame 41 on. Starting at 41 means a fresh start skips the capture
     * and subtracts from the first call.
     */
    public static int jamCount = 41;

    /**
     * 快速模式的 索引。
     */
    public static int quickIndex;

    /**
     * 是否 快速模式
     */
    public static boolean quickMode = false;


    /**
     * Last results of computeNoiseRatioLoss, at most 10, with 0 recorded for frames without
     * positive power; outside MULTIPLE marker mode any 0 in it forces the reported loss to "0".
     */
    public static List<Double> noiseHistory = new ArrayList<>();

    /**
     * Like noiseHistory but at most 3 entries, fed only in MULTIPLE marker mode and replaced on
     * every quick-mode call.
     */
    public static List<Double> multiHistory = new ArrayList<>();

    /**
     * 计算载噪比损失与干扰噪声比。
     *
     * @param exp  频谱数据（dB）
     * @param hz   带宽
     * @param EO   参考功率
     * @param idx  通道索引
     * @return 含 carrierNoiseRatioLoss 与 jammingNoiseRatio 的结果
     */
    public static Map<String, String> computeNoiseRatioLoss(
            double[] exp,
            double hz,
            double EO,
            int idx) {
        // 复位基准数据
        if (resetPending) {
            jamCount = 0;
            MainActivity.baselinePower[idx] = 0;
            for(int i = 0 ; i<1023 ; i++ )
                MainActivity.baselineSpectrum[idx][i] = 0;
            resetPending = false;
            noiseHistory = new ArrayList<>();
        }
        // Quick mode rebuilds the channel baseline from this single frame, so it is cleared here
        // and refilled below.
        if(quickMode) {
            MainActivity.baselinePower[idx] = 0;
            for(int i = 0 ; i<1023 ; i++ )
                MainActivity.baselineSpectrum[idx][i] = 0;
            multiHistory = new ArrayList<>();
        }
        jamCount++;
        int fftw = exp.length;
        double[] window = new double[fftw];
        double windowSum = 0;
        // sinc² 窗
        double w = 2 / hz;
        for (int i = 0; i < fftw; i++) {
            window[i] = Math.sin((2 * i - fftw) * Math.PI / 2 / fftw * hz * w) * w / ((2 * i - fftw) * Math.PI / 2 / fftw * hz * w) * (Math.sin((2 * i - fftw) * Math.PI / 2 / fftw * hz * w) * w / ((2 * i - fftw) * Math.PI / 2 / fftw * hz * w));
            windowSum += window[i];
        }
        //归一化处理
        windowSum = windowSum * hz / fftw;
        for (int i = 0; i < fftw; i++) {
            window[i] /= windowSum;
        }
        // dB 转线性功率，并按基准处理
        double[] fftPower = new double[exp.length];
        // dB to linear power relative to EO, e.g. -30 dB with EO = 1 gives 0.001. From frame 41
        // on, the channel's noise floor is subtracted per bin, so values can go negative.
        for (int i = 0; i < exp.length; i++) {
            fftPower[i] = Math.pow(10, exp[i] / 10) / EO;
            if(jamCount>= 41) fftPower[i] = fftPower[i] - MainActivity.getNoiseFloor()[idx][i];
            // The stored baseline spectrum keeps positive bins and stores 0 for negative ones.
            if(jamCount==40) {
                if(fftPower[i]>=0) MainActivity.baselineSpectrum[idx][i] = fftPower[i] ;
                else MainActivity.baselineSpectrum[idx][i] = 0;
            }
            if(jamCount==42) Log.d("duck88",fftPower[i] +" "+ i);
            if(quickMode) {
                if(fftPower[i]>=0) MainActivity.baselineSpectrum[idx][i] = fftPower[i] ;
                else MainActivity.baselineSpectrum[idx][i] = 0;
            }
        }

        double powerOfJam = 0;

        // Each bin counts hz/exp.length wide; four bins of 0.5 with hz = 8 give 4 * 0.5 * 2 = 4.
        for (int i = 0; i < fftPower.length; i++) {
            powerOfJam += fftPower[i] * hz / exp.length;
        }
        // On the capture frame the integrated power becomes the channel baseline and
        // MainActivity.db gets message 0.
        if(jamCount==40) {
            MainActivity.baselinePower[idx] = powerOfJam;
            Log.d("duck787",powerOfJam+" "+MainActivity.baselinePower[idx]);
            Log.d("duck88","powerOfJam " + powerOfJam);
            MainActivity.db.sendEmptyMessage(0);
        }

        if(quickMode) {
            Log.d("duckQ",""+idx);
            MainActivity.baselinePower[idx] = powerOfJam;
            // Each channel adds its own weight; quick mode ends when the sum reaches 112 (channels
            // 5, 6, 7 once each: 2 + 10 + 100) or 1111 (channels 0 to 3 once each: 1 + 10 + 100 +
            // 1000).
            switch(idx)  {
                case 0:quickIndex++;break;case 1:quickIndex+=10;break;case 2:quickIndex+=100;break;case 3:quickIndex+=1000;break;case 4:quickIndex+=10000;break;
                case 5:quickIndex+=2;break;case 6:quickIndex+=10;break;case 7:quickIndex+=100;break;
            }

            if(quickIndex==112) {quickIndex = 0;quickMode = false;MainActivity.db.sendEmptyMessage(0);}
            if(quickIndex==1111)   {quickIndex = 0;quickMode = false;MainActivity.db.sendEmptyMessage(0);}
        }
        // Once past 43 the counter drops back from 44 to 43 after each call, so it never returns
        // to 40; only a reset restarts the capture.
        if(jamCount==44) jamCount--;

        double[] expNorm = new double[exp.length];
        for (int i = 0; i < exp.length; i++)
            expNorm[i] = fftPower[i] / powerOfJam;

        // A 0 goes into the histories and fixed strings are returned; the loss stays "0" until 10
        // newer results (3 in MULTIPLE mode) have pushed that 0 out.
        if (powerOfJam <= 0) {
            if(noiseHistory.size()==10) noiseHistory.remove(0);
            noiseHistory.add(0d);
            if(BottomFragment.getMarkerTrackMode() == BandSelectMode.MULTIPLE) {
                if(multiHistory.size()==3) multiHistory.remove(0);
                multiHistory.add(0d);
            }
            Log.d("duck111",powerOfJam+" "+MainActivity.baselinePower[idx] + " 2");
            Map<String, String> map = new HashMap<>();
            map.put("carrierNoiseRatioLoss", "0");
            map.put("jammingNoiseRatio", "-20");
            return map;
        }
        // Simplifies to powerOfJam * 10^13, since (10*log10 P - 30 + 160)/10 = log10 P + 13.
        double N = Math.pow(10, (Math.log10(powerOfJam) * 10 - 30 - -160) / 10);
        double n = 0.0;
        double z = 0.0;
        // n sums the normalized window, so m comes out as 1; p is the window-weighted sum of each
        // bin's power share.
        for (int i = 0; i < exp.length; i++) {
            n += window[i];
            z += window[i] * expNorm[i];
        }
        double m = n * hz / exp.length;
        double p = z * hz / exp.length;
        double s = N / (m / p);
        double NF = 10 * Math.log10(1 / (1 / Math.pow(10, 4.5) + s));

        Map<String, String> map = new HashMap<>();
        // 45 - NF simplifies to 10*log10(1 + s*10^4.5): 0 when s is 0, about 3.01 when s equals
        // 10^-4.5.
        double v = 45 - NF;
        if(noiseHistory.size()==10) noiseHistory.remove(0);
        noiseHistory.add(v);
        // noiseHistory is fed in every mode, but in MULTIPLE mode only multiHistory decides the
        // reported loss.
        if(BottomFragment.getMarkerTrackMode() == BandSelectMode.MULTIPLE) {
            if(multiHistory.size()==3) multiHistory.remove(0);
            multiHistory.add(v);
            if(multiHistory.contains(0d))
                map.put("carrierNoiseRatioLoss", "0");
            else
                map.put("carrierNoiseRatioLoss", "" + v);
        }
        else {
            if(noiseHistory.contains(0d))
                map.put("carrierNoiseRatioLoss", "0");
            else
                map.put("carrierNoiseRatioLoss", "" + v);
        }
        Log.d("duck111",powerOfJam+" "+MainActivity.baselinePower[idx] + " 1");
        // Power relative to the channel baseline in dB; twice the baseline gives about 3.01.
        map.put("jammingNoiseRatio", "" + Math.log10(powerOfJam / MainActivity.baselinePower[idx]) * 10);
        return map;
    }

    /**
     * 将图片转换为反色灰度图。
     */
    public static Bitmap toInvertedGray(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        int gr;
        int[] pix = new int[w * h];
        bm.getPixels(pix, 0, w, 0, 0, w, h);
        int alpha = 0xFF << 24;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int gp = pix[w * i + j];
                int red = ((gp & 0x00FF0000) >> 16);
                int green = ((gp & 0x0000FF00) >> 8);
                int blue = (gp & 0x000000FF);
                // Weighted luminance truncated to int; pure red gives 76.5, so 76, which inverts
                // to 179. Source alpha is ignored.
                gr = (int) ((red * 0.3) + (green * 0.59) + (blue * 0.11));

                // 将gr数值反转
                gr = 255 - gr;

                gr = alpha | (gr << 16) | (gr << 8) | gr;
                pix[w * i + j] = gr;
            }
        }

        // RGB_565 keeps 5 or 6 bits per channel and no alpha; the input bitmap is not written.
        Bitmap inverted = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        inverted.setPixels(pix, 0, w, 0, 0, w, h);
        return inverted;
    }

    /**
     * 判断目录中是否存在指定文件；外部存储不可用时提示并返回 false。
     */
    public static boolean hasStorageFile(Context context, String path, String fileName) {
        if (!NoiseRatioCalc.isExternalStorageReady()) {
            Toast.makeText(context, context.getString(R.string.external_storage_is_not_ready), Toast.LENGTH_SHORT).show();
        } else {
            File directory = new File(path);
            // File.list returns null when the path is not a readable directory, which counts as
            // not found.
            if (directory.list() == null) {
                return false;
            }
            String[] names = directory.list();
            for (String name : names) {
                // Exact, case-sensitive match against direct entries only.
                if (name.equals(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前跟踪模式对应的 trace 数组。
     *
     * @param settingsDb {@link SweepSettings} 数据对象
     * @return trace 数组
     */
    public static double[] getTraceData(SweepSettings settingsDb) {
        double[] trace;
        // Returns the SweepSettings array field itself, so writes into it change the settings; an
        // unlisted mode falls back to traceData.
        switch (settingsDb.getTraceModeA()) {
            case TRACE_TYPE_CLEAR_WRITE:
                trace = settingsDb.traceData;
                break;
            case TRACE_TYPE_MAX_HOLD:
                trace = settingsDb.maxHoldTrace;
                break;
            case TRACE_TYPE_MIN_HOLD:
                trace = settingsDb.minHoldTrace;
                break;
            case TRACE_TYPE_AVERAGE:
                trace = settingsDb.averageTrace;
                break;
            default:
                trace = settingsDb.traceData;
                break;
        }

        return trace;
    }

    /**
     * Converts a dBm amplitude to the chosen unit for a 50 ohm load, returned as "value" and
     * "unit" strings; outside log display mode the unit is ignored and millivolts are returned. An
     * unhandled unit gives 0 with an empty unit.
     */
    public static Map<String, String> formatAmplitude(
            double amplitude,
            DisplayMode displayMode,
            AmplitudeUnit ampUnit) {
        String unit = "mV";
        if (displayMode == DisplayMode.DISPLAY_MODE_LOG) {
            switch (ampUnit) {
                case UNIT_VOLT:
                    amplitude = PowerUnits.dbmToVoltage(amplitude, 50);
                    unit = "V";
                    break;
                case UNIT_WATT:
                    amplitude = PowerUnits.dbmToWatts(amplitude);
                    unit = "W";
                    break;
                case UNIT_MICRO_AMPERE:
                    amplitude = PowerUnits.dbmToCurrent(amplitude, 50) * 1000000d;
                    unit = "\u03BC" + "A";
                    break;
                case UNIT_AMPERE:
                    amplitude = PowerUnits.dbmToCurrent(amplitude, 50);
                    unit = "A";
                    break;
                case UNIT_DBUV:
                    amplitude = PowerUnits.addLinearRatioToDbmOffset(amplitude, 50);
                    unit = "dB" + "\u03BC" + "V";
                    break;
                case UNIT_MILLI_AMPERE:
                    amplitude = PowerUnits.dbmToCurrent(amplitude, 50) * 1000;
                    unit = "mA";
                    break;
                case UNIT_MILLI_VOLT:
                    amplitude = PowerUnits.dbmToVoltage(amplitude, 50) * 1000d;
                    break;
                case UNIT_MILLI_WATT:
                    amplitude = (PowerUnits.dbmToWatts(amplitude)) * 1000d;
                    unit = "mW";
                    break;
                case UNIT_DBV:
                    // dBV sits 120 dB below dBμV because one volt is 10^6 microvolts.
                    amplitude = PowerUnits.addLinearRatioToDbmOffset(amplitude, 50) - 120d;
                    unit = "dBV";
                    break;
                case UNIT_DBM:
                    unit = "dBm";
                    break;
                case UNIT_MICRO_VOLT:
                    amplitude = PowerUnits.dbmToVoltage(amplitude, 50) * 1000000d;
                    unit = "\u03BC" + "V";
                    break;
                case UNIT_MICRO_WATT:
                    amplitude = PowerUnits.dbmToWatts(amplitude) * 1000000d;
                    unit = "\u03BC" + "W";
                    break;
                case UNIT_PICO_WATT:
                    amplitude = PowerUnits.dbmToWatts(amplitude) * 1000000000000d;
                    unit = "pW";
                    break;
                default:
                    amplitude = 0;
                    unit = "";
                    break;
            }
        } else {
            amplitude = PowerUnits.dbmToVoltage(amplitude, 50) * 1000;
        }

        Map<String, String> keySetMap = new HashMap<>();
        keySetMap.put("value", String.valueOf(amplitude));
        keySetMap.put("unit", unit);
        return keySetMap;
    }

    /**
     * Only the fully mounted state counts; a read-only mount returns false.
     */
    public static boolean isExternalStorageReady() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static double toPower(double voltage) {
        return PowerUnits.voltageToDbm(voltage, 50.0);
    }

    public static double toVoltage(double power) {
        return PowerUnits.dbmToVoltage(power, 50.0);
    }

    /**
     * Evaluates the line through (x1, y1) and (x2, y2) at x, also outside that interval; (0, 0)
     * and (10, 20) at x = 5 give 10. x1 must differ from x2.
     */
    public static double interpolate(double x, double x1, double y1, double x2, double y2) {
        double m = (y2 - y1) / (x2 - x1);
        double a = y2 - m * x2;
        return (m * x) + a;
    }
}
