package com.cysarex.edu.instrument.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.dialog.ParameterInputDialog;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.AssetsFilePathModel;
import com.cysarex.edu.instrument.util.AssetsToSdcardAndReplaceUtil;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import com.calnolor.spectrumer.EdgeTrigMode;
import com.calnolor.spectrumer.RBWEnum;
import com.calnolor.spectrumer.TrigMode;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Map;

/**
 * Main instrument screen. It receives clicks from the top and bottom fragments and marker touches
 * from the canvas. Its state and views are static, so other classes can use the static methods
 * without an instance; the view fields must be assigned before those methods run.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener,
        BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

    /**
     * Must be set before a trigger edge is tapped, since the edge listeners send the mode through
     * it.
     */
    private static ParameterBean currentParameterBean = null; //当前参数设置

    /**
     * Holds one trace of 1023 points.
     */
    private static double[] data = new double[1023];

    //边沿触发
    private static EdgeTrigMode edgeTrigMode = EdgeTrigMode.POSITIVE_EDGE;

    public static CanvasView canvasView;

    /**
     * Two fixed decimals, e.g. -12.3456 prints as -12.35.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    private static Context context;

    public File file;

    //N dB
    private static double nDb = 3;
    private static double nDbBandwidth;

    /**
     * Cap on the calibration counter. Once it is reached, the mean keeps moving with a fixed
     * weight of 1/10 per frame.
     */
    private static int averageCountForCalibration = 10;
    private static int countForCalibration = 0;


    /**
     * Shared by all three ACPR parameter dialogs.
     */
    private static AcprHandler acprHandler = new AcprHandler();

    public static void showAcpr(boolean isAcpr) {
        if (isAcpr) {
            acprRelativeLayout.setVisibility(View.VISIBLE);
            // Shows the powers last stored by setAcprParameters, so that must run before the panel
            // is refreshed. Each map is read by its "value" and "unit" keys and re-formatted to
            // two decimals.
            Map<String, String> carrierPowerValueUnit = Miscellaneous.getPowerValue(carrierPower,
                    BottomFragment.displayMode, getCurrentSpectrum().getUnits());
            Map<String, String> lowerPowerValueUnit = Miscellaneous.getPowerValue(lowerPower,
                    BottomFragment.displayMode, getCurrentSpectrum().getUnits());
            Map<String, String> upperPowerValueUnit = Miscellaneous.getPowerValue(upperPower,
                    BottomFragment.displayMode, getCurrentSpectrum().getUnits());
            String carrierPowerString = CommonUtil.dataFormat(Double.parseDouble(carrierPowerValueUnit.get("value")), "0.00")
                    + carrierPowerValueUnit.get("unit");
            String lowerPowerString = CommonUtil.dataFormat(Double.parseDouble(lowerPowerValueUnit.get("value")), "0.00")
                    + lowerPowerValueUnit.get("unit");
            String upperPowerString = CommonUtil.dataFormat(Double.parseDouble(upperPowerValueUnit.get("value")), "0.00")
                    + upperPowerValueUnit.get("unit");
            final String integratedBandWidthUnit = CommonUtil.getUnit(context, BottomFragment.getIntegratedBandWidth());
            final String integratedBandWidthValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getIntegratedBandWidth(), integratedBandWidthUnit);
            integratedBandWidthTextView.setText(context.getString(R.string.integrated_bandwidth, integratedBandWidthValue, integratedBandWidthUnit));
            integratedBandWidthTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens with the value captured when showAcpr last ran, not with
                    // whatever the value is at tap time. Each call of showAcpr replaces the
                    // listener. All three dialogs report back through the same handler.
                    new ParameterInputDialog(context, acprHandler, context.getString(R.string.integrated_bandwidth_title),
                            Double.valueOf(integratedBandWidthValue), integratedBandWidthUnit, getCurrentSpectrum()).show();
                }
            });
            final String referenceBandWidthUnit = CommonUtil.getUnit(context, BottomFragment.getReferenceBandWidth());
            final String referenceBandWidthValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getReferenceBandWidth(), referenceBandWidthUnit);
            referenceBandWidthTextView.setText(context.getString(R.string.reference_bandwidth, referenceBandWidthValue, referenceBandWidthUnit));
            referenceBandWidthTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ParameterInputDialog(context, acprHandler, context.getString(R.string.reference_bandwidth_title),
                            Double.valueOf(referenceBandWidthValue), referenceBandWidthUnit, getCurrentSpectrum()).show();
                }
            });
            final String offsetFrequencyUnit = CommonUtil.getUnit(context, BottomFragment.getOffsetFrequency());
            final String offsetFrequencyValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getOffsetFrequency(), offsetFrequencyUnit);
            offSetFrequencyTextView.setText(context.getString(R.string.offset_frequency, offsetFrequencyValue, offsetFrequencyUnit));
            offSetFrequencyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ParameterInputDialog(context, acprHandler, context.getString(R.string.offset_frequency_title),
                            Double.valueOf(offsetFrequencyValue), offsetFrequencyUnit, getCurrentSpectrum()).show();
                }
            });

            carrierPowerTextView.setText(carrierPowerString);
            lowerAcprTextView.setText(context.getString(R.string.lower_acpr, DECIMAL_FORMAT.format(lowerAcpr), lowerPowerString));
            upperAcprTextView.setText(context.getString(R.string.upper_acpr, DECIMAL_FORMAT.format(upperAcpr), upperPowerString));
            lowerAcprTextView.getText();
            upperAcprTextView.getText();
        } else {
            acprRelativeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides the edge selection for video trigger. The edge listeners are replaced on
     * every show.
     */
    public static void showVideoTrigger(boolean isVideTrigger) {
        if (isVideTrigger) {
            videoTriggerRelativeLayout.setVisibility(View.VISIBLE);
            // The context field must hold this activity, since the views are looked up through a
            // cast to MainActivity.
            final TextView positiveTextView = ((MainActivity) context).findViewById(R.id.positive_trigger);
            final TextView negativeTextView = ((MainActivity) context).findViewById(R.id.negative_trigger);
            positiveTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the edge that is already active sends nothing to the instrument.
                    if (edgeTrigMode == EdgeTrigMode.POSITIVE_EDGE) {
                        return;
                    }
                    positiveTextView.setBackgroundColor(Color.CYAN);
                    negativeTextView.setBackgroundColor(Color.WHITE);
                    edgeTrigMode = EdgeTrigMode.POSITIVE_EDGE;
                    // The trigger level is sent relative to the reference level, as red-line level
                    // minus reference level. For example, a red line at -20 and a reference level
                    // of -10 give -10.
                    currentParameterBean.setTrigMode(TrigMode.TRIG_VIDEO, canvasView.referenceLevelForRedLine - currentParameterBean.getRefLevel());
                }
            });
            negativeTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (edgeTrigMode == EdgeTrigMode.NEGTIVE_EDGE) {
                        return;
                    }
                    negativeTextView.setBackgroundColor(Color.CYAN);
                    positiveTextView.setBackgroundColor(Color.WHITE);
                    edgeTrigMode = EdgeTrigMode.NEGTIVE_EDGE;
                    currentParameterBean.setTrigMode(TrigMode.TRIG_VIDEO, canvasView.referenceLevelForRedLine - currentParameterBean.getRefLevel());
                }
            });

            // The edge mode is static, so it outlives the panel. The highlight is restored from it
            // each time the panel is shown.
            if (edgeTrigMode == EdgeTrigMode.POSITIVE_EDGE) {
                positiveTextView.setBackgroundColor(Color.CYAN);
                negativeTextView.setBackgroundColor(Color.WHITE);
            } else {
                positiveTextView.setBackgroundColor(Color.WHITE);
                negativeTextView.setBackgroundColor(Color.CYAN);
            }
        } else {
            videoTriggerRelativeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Folds a new 1023-point trace into the stored one. In calibration mode it keeps a running
     * mean: frame 1 replaces the old values, frame 2 gives (old + new) / 2, and so on. Otherwise
     * the counter resets and the next calibration starts from scratch.
     */
    private static void setData(double[] data, boolean isCalibration) {
        if (isCalibration) {
            if (countForCalibration < averageCountForCalibration) {
                countForCalibration = countForCalibration + 1;
            }
            for (int i = 0; i < MainActivity.data.length; i++) {
                // The weight of the old value grows until the counter reaches its cap of 10. After
                // that each frame counts 1/10, e.g. old 9.0 and new 19.0 give (9.0 * 9 + 19.0) /
                // 10 = 10.0. The loop runs over all 1023 stored points, so the incoming array must
                // hold at least that many.
                MainActivity.data[i] = (MainActivity.data[i] * (countForCalibration - 1) + data[i]) / countForCalibration;
            }
        } else {
            countForCalibration = 0;
            // copyOf always yields exactly 1023 values. Longer input is cut and shorter input is
            // padded with zeros, so the calibration loop always sees a full-length array.
            MainActivity.data = Arrays.copyOf(data, 1023);
        }
    }

    public static EdgeTrigMode getEdgeTrigMode() {
        return edgeTrigMode;
    }

    /**
     * Builds the working folder tree under external storage and copies the bundled assets into it.
     * A failed mkdirs or createNewFile is only logged, and a failed copy surfaces as the
     * IOException.
     */
    private void configureTheAndroidDevice() throws IOException {
        String spectrumAnalyserDirectoryPath = Environment.getExternalStorageDirectory() + File.separator +
                getString(R.string.spectrum_analyzer_directory_name) + File.separator;
        String[] spectrumAnalyzerSubFolder = new String[]{
                getString(R.string.cnrloss_directory_name),
                getString(R.string.fpga_directory_name),
                getString(R.string.license_directory_name),
                getString(R.string.save_directory_name),
                getString(R.string.manual_directory_name),
                getString(R.string.antenna_file),
                getString(R.string.screen_copy_directory_name),
                getString(R.string.print_directory_name),
                getString(R.string.temp_directory_name),
                getString(R.string.log_directory_name),
        };

        File spectrumAnalyzerDirectoryFile = new File(spectrumAnalyserDirectoryPath);
        if (!spectrumAnalyzerDirectoryFile.exists() ||
                !spectrumAnalyzerDirectoryFile.isDirectory()) {
            boolean result = spectrumAnalyzerDirectoryFile.mkdirs();
            if (result) {
                Log.d("MainActivity", "Making directories succeeded");
            } else {
                Log.d("MainActivity", "Making directories failed");
            }
        }
        for (int i = 0; i < spectrumAnalyzerSubFolder.length; i++) {
            String subFolderName = spectrumAnalyzerSubFolder[i];
            File subFolderFile = new File(spectrumAnalyserDirectoryPath + subFolderName);
            if (!subFolderFile.exists() || !subFolderFile.isDirectory()) {
                boolean result = subFolderFile.mkdirs();
                if (result) {
                    Log.d("MainActivity", "Making directories succeeded");
                } else {
                    Log.d("MainActivity", "Making directories failed");
                }
            }
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        AssetManager assets = getAssets();
        String[] cnrlossFiles = assets.list("cnrloss");
        String[] antennaFiles = assets.list("antenna");
        String[] fpgaFiles = assets.list("fpga");
        String[] cnFreqFiles = assets.list("CNfreq");
        assets.list("manuals");

        String cnrlossDirectory = spectrumAnalyserDirectoryPath +
                getString(R.string.cnrloss_directory_name);
        String fpgaDirectory = spectrumAnalyserDirectoryPath +
                getString(R.string.fpga_directory_name);
        // The antenna entry is used as a folder name here.
        String antennaDirectory = spectrumAnalyserDirectoryPath +
                getString(R.string.antenna_file);
        String saveDirectory = spectrumAnalyserDirectoryPath + getString(R.string.save_directory_name);
        String manualDirectory = spectrumAnalyserDirectoryPath + getString(R.string.manual_directory_name);

        // The manual folder is emptied on every start. The manuals sync further down then fills it
        // again, so these two steps must stay in this order.
        File manualDirecotryFile = new File(manualDirectory);
        File[] manualFileList = manualDirecotryFile.listFiles();
        if (manualFileList != null) {
            for (File file : manualFileList) {
                file.delete();
            }
        }

        // Copy buffers are allocated once per start. Their sizes bound how much the single-read
        // copies below can transfer.
        byte[] datas7K = new byte[24064];
        byte[] datas1M = new byte[1025000];
        byte[] datas500K = new byte[525000];
        byte[] cnFreqDatas = new byte[1025000];

        File cnFreqFile = new File(saveDirectory + File.separator + cnFreqFiles[0]);
        // CnFreq is copied only when the file with the current asset name is missing. Any other
        // file whose name contains "CnFreq" is deleted first, so only one such file is left in the
        // save folder.
        if (!cnFreqFile.exists() || !cnFreqFile.isFile()) {
            File saveDirectoryFile = new File(saveDirectory);
            File[] cnFreqFileList = saveDirectoryFile.listFiles();
            if (cnFreqFileList.length != 0) {
                for (File file : cnFreqFileList) {
                    if (file.getName().contains("CnFreq")) {
                        boolean result = file.delete();
                        if (result) {
                            Log.d("MainActivity", "Clean the CnFreq directory successfully");
                        } else {
                            Log.d("MainActivity", "Cleaning the CnFreq directory failed");
                        }
                    }
                }
            }
            boolean result = cnFreqFile.createNewFile();
            if (result) {
                Log.i("MainActivity", "Create CnFreq file successfully");
            } else {
                Log.i("MainActivity", "Creating CnFreq file failed");
            }
            try {
                inputStream = assets.open(cnFreqFiles[0]);
                fileOutputStream = new FileOutputStream(saveDirectory + File.separator + cnFreqFiles[0]);
                while (inputStream.read(cnFreqDatas) != -1) {
                    fileOutputStream.write(cnFreqDatas);
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }

        // The demodulation files are only added when missing, while the manuals are kept in sync
        // on every start.
        AssetsToSdcardAndReplaceUtil.copyIfNotExist(new AssetsFilePathModel("digitaldemodulation", "SpecAn2/CDD"));
        AssetsToSdcardAndReplaceUtil.syncFiles(new AssetsFilePathModel("manuals", "SpecAn2/Manual"));

        for (String cnrlossFile : cnrlossFiles) {
            File file = new File(cnrlossDirectory + File.separator + cnrlossFile);
            if (!file.exists() || !file.isFile()) {
                boolean fileNew = file.createNewFile();
                if (fileNew) {
                    Log.d("MainActivity", "Create a file successfully");
                } else {
                    Log.d("MainActivity", "Creating a file failed");
                }
                try {
                    inputStream = assets.open(cnrlossFile);
                    fileOutputStream = new FileOutputStream(cnrlossDirectory + File.separator + cnrlossFile);
                    // Only a single buffer is copied per file
                    if (inputStream.read(datas7K) != -1) {
                        fileOutputStream.write(datas7K);
                        // A fresh zero-filled buffer per file keeps bytes of the previous file out
                        // of the data written for the next one.
                        datas7K = new byte[24064];
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
            }
        }

        // If several asset names contain "fpga", the last one listed is the one installed.
        String fpgaString = null;
        for (String fpga : fpgaFiles) {
            if (fpga.contains("fpga")) {
                fpgaString = fpga;
            }
        }

        File fpgaDirectoryFile1 = new File(fpgaDirectory + File.separator + fpgaString);
        // Same rule as for CnFreq: when the current FPGA file is missing, every file containing
        // "fpga" in that folder is removed before the new one is copied.
        if (!fpgaDirectoryFile1.exists() || !fpgaDirectoryFile1.isFile()) {
            File fpgaDirectoryFile = new File(fpgaDirectory);
            File[] fpgaFileList = fpgaDirectoryFile.listFiles();
            if (fpgaFileList.length != 0) {
                for (File file : fpgaFileList) {
                    if (file.getName().contains("fpga")) {
                        boolean result = file.delete();
                        if (result) {
                            Log.d("MainActivity", "Clean the FPGA directory successfully");
                        } else {
                            Log.d("MainActivity", "Cleaning the FPGA directory failed");
                        }
                    }
                }
            }
            boolean result = fpgaDirectoryFile1.createNewFile();
            if (result) {
                Log.i("MainActivity", "Create fpga file successfully");
            } else {
                Log.i("MainActivity", "Creating fpga file failed");
            }
            try {
                inputStream = assets.open(fpgaString);
                fileOutputStream = new FileOutputStream(fpgaDirectory + File.separator + fpgaString);
                while (inputStream.read(datas1M) != -1) {
                    fileOutputStream.write(datas1M);
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
        for (String antennaFile : antennaFiles) {
            File file = new File(antennaDirectory + File.separator + antennaFile);
            if (!file.exists() || !file.isFile()) {
                boolean fileNew = file.createNewFile();
                if (fileNew) {
                    Log.d("MainActivity", "Create a file successfully");
                } else {
                    Log.d("MainActivity", "Creating a file failed");
                }
                try {
                    inputStream = assets.open(antennaFile);
                    fileOutputStream = new FileOutputStream(antennaDirectory + File.separator + antennaFile);
                    // Only a single buffer is copied per file
                    if (inputStream.read(datas500K) != -1) {
                        fileOutputStream.write(datas500K);
                        // The buffer is reset for the same reason as the cnrloss buffer above.
                        datas500K = new byte[525000];
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
            }
        }


        //创建数字解调需要的文件
        createDemodFiles();
    }

    /**
     * Installs the IQ file from the fpga assets into the FPGA folder. As with the FPGA file, older
     * files containing "IQ" are removed first, and nothing is copied if the file already exists.
     */
    private void createDemodFiles() throws IOException {
        String spectrumAnalyserDirectoryPath = Environment.getExternalStorageDirectory() + File.separator +
                getString(R.string.spectrum_analyzer_directory_name) + File.separator;
        String[] spectrumAnalyzerSubFolder = new String[]{
                "FPGA",
        };
        String IqNamePrefix = "IQ";

        File spectrumAnalyzerDirectoryFile = new File(spectrumAnalyserDirectoryPath);
        if (!spectrumAnalyzerDirectoryFile.exists() ||
                !spectrumAnalyzerDirectoryFile.isDirectory()) {
            spectrumAnalyzerDirectoryFile.mkdirs();
        }
        for (int i = 0; i < spectrumAnalyzerSubFolder.length; i++) {
            String subFolderName = spectrumAnalyzerSubFolder[i];
            File subFolderFile = new File(spectrumAnalyserDirectoryPath + subFolderName);
            if (!subFolderFile.exists() || !subFolderFile.isDirectory()) {
                subFolderFile.mkdirs();
            }
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        AssetManager assets = getAssets();
        String[] digitalDemodulationFiles = assets.list("fpga");

        byte[] dementFiles = new byte[1025000];

        String persetName = null;
        // The last asset name containing "IQ" wins.
        for (String s : digitalDemodulationFiles) {
            if (s.contains(IqNamePrefix)) {
                persetName = s;
            }
        }
        File personNameFile = new File(spectrumAnalyserDirectoryPath + spectrumAnalyzerSubFolder[0] + File.separator + persetName);
        if (!personNameFile.exists() || !personNameFile.isFile()) {
            File persetListFile = new File(spectrumAnalyserDirectoryPath + spectrumAnalyzerSubFolder[0]);
            File[] persetLists = persetListFile.listFiles();
            // If the folder cannot be listed, no IQ file is installed and the method returns
            // without an error.
            if (persetLists == null) return;
            if (persetLists.length != 0) {
                for (File oldPersetListFile : persetLists) {
                    if (oldPersetListFile.getName().contains(IqNamePrefix)) {
                        oldPersetListFile.delete();
                    }
                }
            }
            personNameFile.createNewFile();
            try {
                inputStream = assets.open(persetName);
                fileOutputStream = new FileOutputStream(spectrumAnalyserDirectoryPath + spectrumAnalyzerSubFolder[0] + File.separator + persetName);
                while (inputStream.read(dementFiles) != -1) {
                    fileOutputStream.write(dementFiles);
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }

    }


    private static TextView carrierPowerTextView;
    private static TextView lowerAcprTextView;
    private static TextView upperAcprTextView;
    private static TextView integratedBandWidthTextView;
    private static TextView referenceBandWidthTextView;
    private static TextView offSetFrequencyTextView;
    private static RelativeLayout acprRelativeLayout;
    private static RelativeLayout videoTriggerRelativeLayout;
    private static double carrierPower;
    private static double lowerPower;
    private static double upperPower;
    private static double lowerAcpr;
    private static double upperAcpr;

    /**
     * Only stores the ACPR results. Nothing on screen changes until showAcpr(true) runs again.
     */
    public static void setAcprParameters(double carrierPower, double lowerPower, double lowerAcpr, double upperPower, double upperAcpr) {
        MainActivity.carrierPower = carrierPower;
        MainActivity.lowerPower = lowerPower;
        MainActivity.lowerAcpr = lowerAcpr;
        MainActivity.upperPower = upperPower;
        MainActivity.upperAcpr = upperAcpr;
    }

    /**
     * Converts an RBW setting to hertz, e.g. RBW_300_HZ gives 300 and RBW_5000000_HZ gives
     * 5,000,000. Any value not listed returns 0.
     */
    private long getValue(RBWEnum rbw) {
        long value = 0;
        switch (rbw) {
            case RBW_10_HZ:
                value = 10;
                break;
            case RBW_20_HZ:
                value = 20;
                break;
            case RBW_30_HZ:
                value = 30;
                break;
            case RBW_50_HZ:
                value = 50;
                break;
            case RBW_100_HZ:
                value = 100;
                break;
            case RBW_200_HZ:
                value = 200;
                break;
            case RBW_300_HZ:
                value = 300;
                break;
            case RBW_500_HZ:
                value = 500;
                break;
            case RBW_1000_HZ:
                value = 1000;
                break;
            case RBW_2000_HZ:
                value = 2000;
                break;
            case RBW_3000_HZ:
                value = 3000;
                break;
            case RBW_5000_HZ:
                value = 5000;
                break;
            case RBW_10000_HZ:
                value = 10000;
                break;
            case RBW_20000_HZ:
                value = 20000;
                break;
            case RBW_30000_HZ:
                value = 30000;
                break;
            case RBW_50000_HZ:
                value = 50000;
                break;
            case RBW_100000_HZ:
                value = 100000;
                break;
            case RBW_200000_HZ:
                value = 200000;
                break;
            case RBW_300000_HZ:
                value = 300000;
                break;
            case RBW_500000_HZ:
                value = 500000;
                break;
            case RBW_1000000_HZ:
                value = 1000000;
                break;
            case RBW_2000000_HZ:
                value = 2000000;
                break;
            case RBW_3000000_HZ:
                value = 3000000;
                break;
            case RBW_5000000_HZ:
                value = 5000000;
                break;
            default:
                break;
        }
        return value;
    }


    public static double getNDb() {
        return nDb;
    }

    public static void setNDb(double nDb) {
        MainActivity.nDb = nDb;
    }

    public static void setNDbBandwidth(double nDbBandwidth) {
        MainActivity.nDbBandwidth = nDbBandwidth;
    }

    /**
     * Clears the bandwidth to NaN. Any comparison with NaN is false, so a check like "> 0" rejects
     * it.
     */
    public static void setNDbBandwidth() {
        MainActivity.nDbBandwidth = Double.NaN;
    }
}
