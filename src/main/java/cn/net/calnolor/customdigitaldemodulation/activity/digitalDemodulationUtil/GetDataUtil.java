/*
 * Loads a table of doubles on a background thread into a shared 4096-element static array, one
 * parsed value per line. The file is hamming.txt, in the CDD folder under the external-storage
 * directory named by a string resource. startInitData starts the load only while the array is
 * still null, so later calls do nothing. getDatas throws until the completion callback sets the
 * flag, so callers must start the load first and retry later.
 */
package cn.net.calnolor.customdigitaldemodulation.activity.digitalDemodulationUtil;

import android.content.Context;
import android.os.Environment;

import com.cysarex.edu.instrument.datatemplate.savedata.utils.FileRWUtil;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * @Description 在后台线程中从文件读取汉明窗数据
 */
public class GetDataUtil {

    private static final String FILE_NAME = "hamming.txt";
    /**
     * Shared by all instances; being non-null is also what stops a second load from starting.
     */
    private static double[] datas;
    /**
     * Next slot to fill, so the file's first line lands at index 0 and each later line at the
     * following index.
     */
    private static int index = 0;
    /**
     * Set only by the reader's completion callback.
     */
    private static boolean isComplete = false;
    public void startInitData(Context context){
        if (datas == null){
            datas = new double[4096];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String dir = Environment.getExternalStorageDirectory() + File.separator + context.getString(com.cysarex.edu.instrument.activity.R.string.spectrum_analyzer_directory_name) + File.separator + "CDD";
                    FileRWUtil.INSTANCE.readDataByLine(dir + File.separator + FILE_NAME, new Function1<String, Boolean>() {
                        @Override
                        public Boolean invoke(String line) {
                            // Double.parseDouble throws NumberFormatException on a line that is
                            // not a number.
                            datas[index] = Double.parseDouble(line);
                            index++;
                            return true;
                        }
                    }, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean aBoolean) {
                            isComplete = true;
                            return null;
                        }
                    });
                }
            }).start();
        }
    }
   public static double[] getDatas() throws Exception{
       if (isComplete && datas != null){
           return datas;
       }
       throw new Exception("读取数据未完成!");
    };

}
