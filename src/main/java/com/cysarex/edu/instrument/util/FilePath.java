package com.cysarex.edu.instrument.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.Frequency;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The user-defined frequency presets of the frequency check (SpecAn2/UserSetting): one text file
 * per preset holding a {@link Frequency} as "title,frequency,bandSpan,system,rbw". The newer
 * generation keeps the same files through app.instrument.util.StorageUtils with MarkerRecord.
 */
public class FilePath {

    /** Folder of the preset files; ends with a separator so a file name can be appended. */
    public static String dir = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2"
            + File.separator + "UserSetting" + File.separator;

    /** Writes the preset to path + fileName, replacing the file. */
    public static void SaveLocationData(Frequency frequency, String path, String fileName) {
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        file = new File(path + fileName);
        try (FileOutputStream os = new FileOutputStream(file, false)) {
            os.write(frequency.toString().getBytes());
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads the preset written by {@link #SaveLocationData}. */
    public static Frequency readLocationFile(Context context, String path, String fileName) {
        StringBuilder sb = new StringBuilder();
        Frequency frequency = new Frequency();
        File file = new File(path + fileName);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
        } else if (file.isFile()) {
            try (FileReader reader = new FileReader(file)) {
                char[] buff = new char[1];
                while (reader.read(buff) != -1) {
                    sb.append(buff);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] str = sb.toString().split(",");
        if (str.length >= 5) {
            frequency.setTitleName(str[0]);
            frequency.setFrequency(Double.valueOf(str[1]));
            frequency.setBandSpan(Double.valueOf(str[2]));
            frequency.setSystem(Integer.parseInt(str[3]));
            frequency.setRbw(str[4]);
        } else {
            Toast.makeText(context, context.getString(R.string.file_content_wrong), Toast.LENGTH_SHORT).show();
        }
        return frequency;
    }

    /** Names of the files directly in path (the folder is made when missing). */
    public static ArrayList<String> getFileDirectoryListName(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        ArrayList<String> names = new ArrayList<>();
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    names.add(f.getName());
                }
            }
        }
        return names;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
