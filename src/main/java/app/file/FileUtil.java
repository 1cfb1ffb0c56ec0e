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

    /**
     * A missing path is ignored, and the result of delete is not checked.
     */
    public final void deleteFile(String str) {
        Intrinsics.checkNotNullParameter(str, "filePath");
        File file = new File(str);
        if (file.exists()) {
            file.delete();
        }
    }

    public final void readLines(String str, Function1<? super String, Boolean> function1) {
        Intrinsics.checkNotNullParameter(str, "filePath");
        Intrinsics.checkNotNullParameter(function1, "callback");
        readLinesThen(str, function1, null);
    }

    // Reads lines while the callback returns true, then reports completion.
    public final void readLinesThen(String str, Function1<? super String, Boolean> function1, final Function1<? super Boolean, Unit> function12) {
        Intrinsics.checkNotNullParameter(str, "filePath");
        Intrinsics.checkNotNullParameter(function1, "callback");
        File file = new File(str);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                // A false return from the callback stops reading, and the remaining lines are
                // skipped.
                if (readLine != null && function1.invoke(readLine).booleanValue()) {
                    continue;
                }
                bufferedReader.close();
                inputStreamReader.close();
                fileInputStream.close();
                if (function12 != null) {
                    function12.invoke(true);
                    return;
                }
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (function12 != null) {
                function12.invoke(false);
            }
        }
    }

    /**
     * Writes only when external storage is mounted; otherwise the line is dropped silently. With z
     * false the file is truncated first.
     */
    public final void appendLine(String str, String str2, boolean z) {
        Intrinsics.checkNotNullParameter(str, "line");
        Intrinsics.checkNotNullParameter(str2, "filePath");
        if (!Intrinsics.areEqual(Environment.getExternalStorageState(), "mounted")) {
            return;
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(str2, z);
            // Encoded explicitly as UTF-8, and each line ends with a single "\n".
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            fileOutputStream.write(bytes);
            byte[] bytes2 = "\n".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes2, "this as java.lang.String).getBytes(charset)");
            fileOutputStream.write(bytes2);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
