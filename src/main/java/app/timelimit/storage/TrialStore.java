/*
 * Persists a trial expiry time as encrypted text in hidden files under the public Documents
 * directory. The file names come from an encrypted, shortened device code built from the account
 * id and ANDROID_ID. writeExpiry stamps the current time into a separate file, deletes the .CCP
 * file and stores now plus 21 days; readExpiry returns 0 whenever that .CCP file exists and
 * otherwise decrypts the main file. Path getters cache their result, so storageDir, context and
 * accountId must be settled before the first call.
 */
package app.timelimit.storage;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import app.security.AesCipher;
import app.security.FileTransaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * 试用期存储读写管理.
 */
public class TrialStore {

    /**
     * Static and overwritten by every constructor call, so all instances share the last directory
     * set; the literal applies only until the first instance is built.
     */
    public static String storageDir = "/sdcard/";
    public String accountId;
    public String deviceCode;
    public String filePath;
    public String backupFilePath;
    public String plainFilePath;
    public Context context;

    public TrialStore(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
        // The directory is created if missing; the mkdirs result is not checked.
        storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator;
        File file = new File(storageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public long writeExpiry(){
        // Records the current time through writeEncoded first; its failures are swallowed and do
        // not stop the expiry write.
        writeEncoded(System.currentTimeMillis());

        String backupFilePath = getBackupFilePath();
        File file = new File(backupFilePath);
        // Removing the .CCP file lets readExpiry return the stored value again, since that file's
        // presence alone forces 0.
        if (file.exists()) {
            file.delete();
        }

        String filePath = getFilePath();
        Calendar calendar = Calendar.getInstance();
        // Adds 21 calendar days in the default time zone, so a write at 10:00 on the 1st gives
        // 10:00 on the 22nd.
        calendar.add(Calendar.DATE, 21);
        long expiryDate = calendar.getTimeInMillis();
        // The fixed prefix lets readExpiry tell a correctly decrypted record from other content.
        String expiryDateStr = "OBDSIA7H:" + expiryDate;
        String expiryDateStr2 = AesCipher.encryptString(expiryDateStr);

        try {
            // The file is overwritten each time; any exception makes the method return 0, which
            // callers treat as failure.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(expiryDateStr2.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            return expiryDate;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0L;
    }

    public final String getDeviceCode() {
        // The encoded code is computed once and cached; only the trimming below runs on each call.
        if (deviceCode == null) {
            // String concatenation turns a null account id or a null ANDROID_ID into the text
            // null, so the fallback applies only when both are empty strings.
            deviceCode = accountId + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (deviceCode.isEmpty()) {
                deviceCode = "YURYP";
            }
            deviceCode = AesCipher.encryptString(deviceCode);
            // Slashes become Y and padding equals signs are dropped so the result can serve in a
            // file name.
            deviceCode = deviceCode.replaceAll("/", "Y");
            deviceCode = deviceCode.replaceAll("=", "");
        }
        int length = deviceCode.length();
        // Codes longer than 15 characters are cut to the ten at positions 5 through 14; a
        // 24-character code yields characters 5 to 14, while a 12-character code is returned
        // whole.
        if (length > 15) {
            return deviceCode.substring(5, 15);
        }
        return deviceCode;
    }

    public final String getFilePath() {
        if (filePath == null) {
            // The leading dot makes this a hidden file on Unix-style file systems.
            filePath = storageDir + "." + getDeviceCode();
        }
        return filePath;
    }

    public final String getBackupFilePath() {
        if (backupFilePath == null) {
            backupFilePath = storageDir + ".CCP" + getDeviceCode();
        }
        return backupFilePath;
    }

    public final String getPlainFilePath() {
        if (plainFilePath == null) {
            // Named by the plain account id rather than the device code.
            plainFilePath = storageDir + "." + accountId;
        }
        return plainFilePath;
    }

    public long readExpiry(){
        String backupFilePath = getBackupFilePath();
        File file = new File(backupFilePath);
        // An existing .CCP file means expired, whatever the main file holds.
        if (file.exists() && file.isFile()) {
            return 0L;
        }

        String fileName = getFilePath();

        file = new File(fileName);
        if (file.exists() && !file.isDirectory()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                StringBuilder stringBuffer = new StringBuilder();
                String line;
                // Lines are joined without separators, so line breaks in the stored text are
                // dropped before decryption.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                bufferedReader.close();
                fileInputStream.close();
                String decrypt = AesCipher.decrypt(stringBuffer.toString());
                if (decrypt.startsWith("OBDSIA7H:")) {
                    // Returns the absolute expiry in epoch milliseconds, not a remaining duration.
                    long startDate = Long.parseLong(decrypt.replace("OBDSIA7H:", ""));
                    return startDate;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A missing file, a read error or unrecognised content all yield 0.
        return 0L;
    }

    /**
     * Encrypts the given time and writes it through FileTransaction.writeAtomically to the
     * account-named file; any exception is printed and swallowed.
     */
    public void writeEncoded(long startDate) {
        try {
            String content = AesCipher.encryptLong(startDate);
            FileTransaction.writeAtomically(getPlainFilePath(), content);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


}
