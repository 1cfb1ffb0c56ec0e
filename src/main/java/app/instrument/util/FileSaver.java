/*
 * Writes a text string as a .csv file in a Save folder, under a build-tag folder on external
 * storage, and replaces any existing file of that name. A toast appears when the file cannot be
 * written.
 */
package app.instrument.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件保存工具类，支持 CSV 格式的文件持久化存储。
 * <p>
 * 提供 CSV 文本内容写入外部存储的功能。保存路径为：
 * {外部存储根目录}/{App构造标识}/Save/{文件名}.csv
 * 若目录或文件不存在，将自动创建。
 */
public class FileSaver {

    /**
     * 将字符串内容持久化保存为 CSV 文件到外部存储。
     *
     * @param content   待保存的文本内容
     * @param file_name 文件名称（不包含 .csv 后缀，后缀将自动添加）
     * @param context   Android 上下文，用于获取字符串资源
     */
    public static void saveCsv(String content, String file_name, Context context) {

        // For example, a file_name of trace1 gives the external root, then the build tag, then
        // Save, then trace1.csv.
        String path = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + "Save";
        String fileName = path + File.separator + file_name + ".csv";
        File file = new File(fileName);
        File dir = new File(path);
        // mkdir creates only the Save level, so the build-tag folder must already exist; if it
        // does not, createNewFile below fails and the error is only printed.
        if (!dir.exists())
            dir.mkdir();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // The mount check comes after the folder and file creation, so those attempts still happen
        // before the toast when the card is not mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            FileOutputStream fos = null;
            try {
                // false opens the file in overwrite mode, so an older file's contents are replaced
                // rather than appended to.
                fos = new FileOutputStream(file, false);
                byte[] bytes = content.getBytes();
                fos.write(bytes);
                fos.flush();
                // Asks the system to push the written bytes to the storage device before the
                // stream is closed.
                fos.getFD().sync();
                fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(MainActivity.getInstance(), context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            Toast.makeText(MainActivity.getInstance(), context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
        }
    }
}
