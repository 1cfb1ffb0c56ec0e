package app.instrument.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;

import app.db.MarkerRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class StorageUtils {

    /**
     * Resolved once when the class loads. The trailing separator lets callers append a file name
     * directly.
     */
    public static final String mapDirectory = Environment.getExternalStorageDirectory() +
            File.separator + "Map" + File.separator;
    public static String userSettingDirectory = Environment.getExternalStorageDirectory() +
            File.separator + CrashApplication.buildTag + File.separator + "UserSetting" +
            File.separator;

    /**
     * filePath must end with a separator, because the file path is plain concatenation of filePath
     * and fileName. mkdirs also creates missing parent folders.
     */
    public static void writeLocationFile(MarkerRecord markerRecord, String filePath, String fileName) {

        // Create the target directory if it does not exist. External storage readiness
        // is not checked here.
        File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();

        // Construct the full path to the target file.
        file = new File(filePath + fileName);

        FileOutputStream os = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // append=false truncates the file, so each call replaces the whole file with one
            // record.
            os = new FileOutputStream(file, false);

            // Persist the full marker record string representation.
            os.write(markerRecord.toString().getBytes());
            os.flush();

        } catch (IOException e) {
            // Failures are only printed; the method returns normally and the caller is not told.
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. A path that
     * is neither a file nor a directory is left alone. A null listing still tries to delete the
     * directory itself.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteRecursively(childFiles[i]);
            }
            file.delete();
        }
    }


    public static ArrayList<String> listFileNames(String filePath) {
        File file = new File(filePath);

        // Create the directory if it does not exist.
        if (!file.exists()) {
            // mkdir creates only the last folder. If its parent is missing, nothing is created and
            // an empty list comes back.
            file.mkdir();
        }

        ArrayList<String> fileNames = new ArrayList<>();

        // Enumerate direct entries in the directory; subdirectories are not traversed,
        // so only top-level files are returned.
        File[] files = file.listFiles();

        // listFiles returns null for a missing or unreadable directory, which gives an empty
        // result. Names come in listFiles order, unsorted.
        if (files != null && files.length > 0) {
            for (File child : files) {
                if (child.isFile() == true) {
                    fileNames.add(child.getName());
                }
            }
        }

        return fileNames;
    }

    /**
     * Check whether external/shared storage is currently mounted.
     *
     * @return true if the primary external storage is mounted, otherwise false
     */
    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }

    /**
     * Read a stored location file and parse it into a MarkerRecord. The expected CSV format is:
     * name,frequency,amplitude,index,note
     * If the content does not contain at least 5 components, a user-facing Toast explains the problem.
     *
     * @param context     context for Toast feedback
     * @param filePath    directory containing the file (must end with separator)
     * @param fileName    file name to read
     * @return populated MarkerRecord (empty if the content has fewer than 5 components)
     */
    public static MarkerRecord readLocationFile(Context context, String filePath, String fileName) {

        String mLocationStr;

        // Temporary buffer for character reads.
        char[] buff = new char[1];

        // StringBuilder accumulates full file content.
        StringBuilder mStringBuilder = new StringBuilder();

        MarkerRecord markerRecord = new MarkerRecord();

        // Open the target file for reading.
        File file = new File(filePath + fileName);
        FileReader fileReader = null;

        try {
            // A missing file leaves fileReader null. The exists check below keeps read from being
            // called on it.
            fileReader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // If storage is not available, notify the user; the file is not read.
        if (!isStorageMounted()) {
            Toast.makeText(context, context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
        } else {
            if ((!file.isDirectory()) && file.exists() && file.isFile()) {
                try {
                    while (fileReader.read(buff) != -1) {
                        mStringBuilder.append(buff);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mLocationStr = mStringBuilder.toString();
        Log.d("FilePath", "readLocationFile: " + mLocationStr);

        // Split using comma. Expect at least 5 parts (name, frequency, amplitude, index, note).
        String[] fields = mLocationStr.split(",");

        if (fields.length >= 5) {
            markerRecord.setName((fields[0]));
            // A non-numeric frequency, amplitude or index throws NumberFormatException out of this
            // method.
            markerRecord.setFrequency(Double.valueOf(fields[1]));
            markerRecord.setAmplitude(Double.valueOf(fields[2]));
            markerRecord.setIndex(Integer.parseInt(fields[3]));
            markerRecord.setNote(fields[4]);

        } else {
            // Tell the user that the content is missing or malformed.
            Toast.makeText(context, context.getString(R.string.file_content_wrong), Toast.LENGTH_SHORT).show();
        }

        return markerRecord;

    }

}
