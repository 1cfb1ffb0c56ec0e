/*
 * Static helpers for files under the app's external-storage folder named by
 * CrashApplication.buildTag. They build directory paths, list a directory's files newest first,
 * delete and rename files, convert times to and from text, and append a line to a file.
 * getSpectrumDir is the directory that listFiles uses when given null.
 */
package app.file;

import android.os.Environment;

import com.cysarex.edu.instrument.activity.CrashApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StorageUtil {
    /**
     * Shared by formatTime; it formats to the second, while parseTime reads only to the minute.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; a directory or a missing path is left as it is.
        if (file.isFile()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static String getSpectrumDir() {
        // Resolves to <external storage>/<CrashApplication.buildTag>/SpectrumData. getSubDir uses the
        // same root.
        return String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + "SpectrumData";
    }

    public static String getSubDir(String subDir) {
        return String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + subDir;
    }

    public static List<File> listDefaultFiles() {
        return listFiles(null);
    }

    // Lists the files of the directory, newest first; creates the directory when missing.
    public static List<File> listFiles(String subDir) {
        String dirPath;
        if (subDir == null) {
            dirPath = getSpectrumDir();
        } else {
            dirPath = getSubDir(subDir);
        }
        File file = new File(dirPath);
        if (!file.exists()) {
            // The mkdirs result is not checked; the exists test below catches a failed creation
            // and returns an empty list.
            file.mkdirs();
        }
        List<File> result = new ArrayList<>();
        if (!file.exists() || !file.isDirectory()) {
            return result;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                // Subdirectories are skipped.
                if (child.exists() && child.isFile()) {
                    result.add(child);
                }
            }
            // Collections.sort is stable, so files with equal modification times keep the order
            // that listFiles gave them.
            Collections.sort(result, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        return result;
    }

    public static String formatTime(long time) {
        return dateFormat.format(new Date(time));
    }

    //只解析yyyy-MM-dd HH:mm
    public static long parseTime(String dateTime) {
        // DateFormat.parse stops after the minutes, so text in formatTime's pattern parses with
        // its seconds ignored.
        SimpleDateFormat throughDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = throughDateFormat.parse(dateTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 marks unparseable text, and callers cannot tell it apart from the epoch itself.
            return 0;
        }
    }

    public static boolean renameFile(String newFileName, String oldFileName) {
        // The new name comes first and the old name second; the result is false when the old file
        // is missing or renameTo fails.
        File file = new File(oldFileName);
        if (file.exists()) {
            return file.renameTo(new File(newFileName));
        }
        return false;
    }

    public static void appendLine(String line, String filePath, boolean append) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath, append);
            // Bytes use the platform default charset, unlike the UTF-8 used by
            // FileUtil.appendLine.
            fos.write(line.getBytes());
            fos.write("\n".getBytes());
            fos.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released even when a write fails.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
