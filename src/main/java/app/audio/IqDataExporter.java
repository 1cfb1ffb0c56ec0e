package app.audio;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IqDataExporter {

    public static void saveIqData(Context context, String fileName, boolean saveHex, double[] iData, double[] qData) {
        // 确保 /sdcard/testIQData 目录存在
        File directory = new File("/sdcard/testIQData");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // 生成文件名，格式为 fileName_yyyyMMddHHmmss_I.txt 和 fileName_yyyyMMddHHmmss_Q.txt
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // A fileName of "run" gives run_<timestamp>_I.txt and run_<timestamp>_Q.txt. The timestamp
        // has one-second resolution, so two calls within the same second overwrite each other's
        // files.
        String fileNameBase = "/sdcard/testIQData/" + fileName + "_" + timeStamp;
        String iFilePath = fileNameBase + "_I.txt";
        String qFilePath = fileNameBase + "_Q.txt";

        // 将 iData 和 qData 写入相应的文件
        writeSamplesToFile(iFilePath, iData, saveHex);
        writeSamplesToFile(qFilePath, qData, saveHex);

        // 扫描文件以使其在媒体库中可见
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{iFilePath, qFilePath}, null, null);
    }

    public static void writeSamplesToFile(String filePath, double[] data, boolean saveHex) {
        StringBuilder builder = new StringBuilder();
        for (double sample : data) {
            if (saveHex) {
                // The cast drops the fraction, and the mask keeps the low 16 bits, so negative
                // values appear in two's complement. For example, -1 becomes FFFF and 10 becomes
                // A, which is padded to 0A. Padding only goes up to two digits, so 300 is written
                // as 12C.
                String hex = Integer.toHexString((int) sample & 0xFFFF).toUpperCase();
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            } else {
                builder.append((int) sample);
            }
            builder.append("\n");
        }

        // A write error is printed and swallowed, and saveIqData still goes on to scan both paths.
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(builder.toString().getBytes());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
