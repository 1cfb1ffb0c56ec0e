/*
 * File helpers reached through one shared instance: deleting a file, streaming a file line by line
 * to a callback with an optional completion callback, and appending one UTF-8 line when external
 * storage is mounted. readLines is readLinesThen with no completion callback, and the callback
 * decides after each line whether reading continues.
 */
package app.file;

import android.os.Environment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtil {
    public static final FileUtil instance = new FileUtil();

    public final void deleteFile(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public final void readLines(String filePath, Function1<? super String, Boolean> callback) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // With null for onDone the caller gets no report of success or failure.
        readLinesThen(filePath, callback, null);
    }

    // Reads lines while the callback returns true, then reports completion.
    public final void readLinesThen(String filePath, Function1<? super String, Boolean> callback, final Function1<? super Boolean, Unit> onDone) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(callback, "callback");
        File file = new File(filePath);
        // A missing path or a directory returns here without invoking onDone, so a caller waiting
        // on it gets no call.
        if (!file.exists() || !file.isFile()) {
            return;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            // The reader decodes with the platform default charset, while appendLine writes UTF-8.
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                // The loop ends at end of file or as soon as the callback returns false; both
                // paths close the streams and report true, so true does not mean every line was
                // read.
                if (readLine != null && callback.invoke(readLine).booleanValue()) {
                    continue;
                }
                bufferedReader.close();
                inputStreamReader.close();
                fileInputStream.close();
                if (onDone != null) {
                    onDone.invoke(true);
                    return;
                }
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An open or read error reports false.
            if (onDone != null) {
                onDone.invoke(false);
            }
        }
    }

    /**
     * Writes only when external storage is mounted; otherwise the line is dropped silently. With
     * append false the file is truncated first.
     */
    public final void appendLine(String line, String filePath, boolean append) {
        Intrinsics.checkNotNullParameter(line, "line");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        if (!Intrinsics.areEqual(Environment.getExternalStorageState(), "mounted")) {
            return;
        }
        try {
            // Each call opens and closes its own stream, so no handle is kept between lines.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath, append);
            byte[] bytes = line.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            fileOutputStream.write(bytes);
            byte[] newlineBytes = "\n".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(newlineBytes, "this as java.lang.String).getBytes(charset)");
            fileOutputStream.write(newlineBytes);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
