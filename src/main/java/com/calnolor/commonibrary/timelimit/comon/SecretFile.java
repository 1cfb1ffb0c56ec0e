/*
 * Stores two encrypted timestamps as hidden files in the public Documents directory, plus an empty
 * marker file whose presence alone means expired. The last run time goes in a file named after the
 * app key. The valid-until time goes in a file named from an encrypted mix of the app key and the
 * device's ANDROID_ID. createOrUpdateTime saves now as the run time, deletes the marker and writes
 * a validity of 21 days from now; genInvalidFile creates the marker, and getValidTime reports 0
 * while it exists. Read failures are printed and turned into 0, which callers treat as expired.
 */
package com.calnolor.commonibrary.timelimit.comon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import app.security.AesCipher;
import com.calnolor.commonibrary.utils.FileTransactionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * 保存有效期与运行时间的加密文件
 */
public class SecretFile {
    /**
     * Static, so all instances share it; each constructor call overwrites it with the Documents
     * path before any path below is built from it.
     */
    private static String rootDir = "/sdcard/";
    private Context mContext;
    private String appKey;

    private static final String FILE_CONTENT_PRE = "OBDSIA7H:";
    private String timeFilePath;
    private String filePath;
    private String invalidFilePath;
    private String encryptID;

    public SecretFile(Context context, String appKey) {
        mContext = context;
        this.appKey = appKey;
        // The trailing separator is needed because the paths below are built by plain string
        // concatenation with a leading dot.
        rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator;
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private String getRunTimeFilePath() {
        if (timeFilePath == null) {
            // The run-time file name depends only on appKey, not on the device.
            timeFilePath = rootDir + "." + appKey;
        }
        return timeFilePath;
    }

    /**
     * 运行时间，运行时间如果比上次长，需要判断一下当前的时间，认为过时了
     *
     * @param rtime
     */
    public void saveRuntime(long rtime) {
        try {
            String content = AesCipher.encryptLong(Long.valueOf(rtime));
            FileTransactionHelper.safeWriteToFile(getRunTimeFilePath(), content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 whenever reading, decrypting or parsing throws, e.g. on first use before any run
     * time has been saved.
     */
    public long getSaveRunTime() {
        String filePath = getRunTimeFilePath();
        try {
            String content = FileTransactionHelper.readFromFile(filePath);
            content = AesCipher.decrypt(content);
            long rTime = Long.parseLong(content);
            return rTime;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Cached after the first call; the fallback applies only when the key and device id together
     * concatenate to an empty string.
     */
    @SuppressLint("HardwareIds")
    private String getEncryptID() {
        if (this.encryptID == null) {
            String deviceId = Settings.Secure.getString(this.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            this.encryptID = this.appKey + deviceId;
            if (this.encryptID.isEmpty()) {
                this.encryptID = "YURYP";
            }

            // Slashes become Y and '=' padding is dropped so the text can be used in a file name.
            this.encryptID = AesCipher.encrypt(this.encryptID)
                    .replaceAll("/", "Y")
                    .replaceAll("=", "");
        }
        // Text longer than 15 characters keeps only characters 5 to 14, giving a 10-character
        // name; shorter text is used whole.
        if (this.encryptID.length() > 15) {
            return encryptID.substring(5, 15);
        } else {
            return encryptID;
        }
    }

    private String getFilePath() {
        if (filePath == null) {
            filePath = rootDir + "." + getEncryptID();
        }
        return filePath;
    }

    private String getInvalidFilePath() {
        if (invalidFilePath == null) {
            // Uses the same id as the time file plus a fixed prefix, so both names change together
            // when the key or device changes.
            invalidFilePath = rootDir + ".CCP" + getEncryptID();
        }
        return invalidFilePath;
    }

    /**
     * 生成并重新更新文件时间
     */
    public long createOrUpdateTime() {
        //重设时间，运行时间如果比上次长，需要判断一下当前的时间，认为过时了
        long curTime = System.currentTimeMillis();
        // Resetting the run time to now matters because the timer treats a clock earlier than the
        // saved run time as out of date.
        saveRuntime(curTime);

        //删除过期文件
        String oFilePath = getInvalidFilePath();
        File ofile = new File(oFilePath);
        if (ofile.exists()) {
            // The marker must go, since getValidTime returns 0 whenever it exists, whatever time
            // is stored.
            ofile.delete();
        }

        String filePath = getFilePath();

        //生成新时间
        Calendar cal = Calendar.getInstance();
        // Calendar.add on DATE rolls over months and years, e.g. 20 March plus 21 days gives 10
        // April at the same time of day.
        cal.add(Calendar.DATE, 21);//3weeks
        long lTime = cal.getTimeInMillis();

        // getValidTime checks for this prefix after decrypting and accepts the number only if it
        // is present.
        String content = FILE_CONTENT_PRE + lTime;
        content = AesCipher.encrypt(content);
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
            //带出更新后的时间
            return lTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 means the write failed; by then the run time has already been saved and the marker
        // deleted.
        return 0;
    }

    /**
     * 作废文件生成
     */
    public void genInvalidFile() {
        try {
            // Only the marker's existence is ever checked, so empty content is enough.
            FileOutputStream fos = new FileOutputStream(getInvalidFilePath());
            String content = "";
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取有效时间
     */
    public long getValidTime() {
        String oFilePath = getInvalidFilePath();
        File oFile = new File(oFilePath);
        // The marker takes priority over the time file: while it exists the result is 0 even if a
        // later date is stored.
        if (oFile.exists() && oFile.isFile()) {
            return 0;
        }
        String filePath = getFilePath();
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return 0;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            fis.close();
            String content = sb.toString();
            content = AesCipher.decrypt(content);
            // Decrypted text without the prefix falls through and returns 0.
            if (content.startsWith(FILE_CONTENT_PRE)) {
                content = content.replace(FILE_CONTENT_PRE, "");
                return Long.parseLong(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
