package com.calnolor.commonibrary.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes go to a sibling temp file that ends with the COMPLETED marker and is then copied over the
 * target. Reads prefer a temp file that passes containsCompletedFlag and strip the marker from the
 * result.
 */
public class FileTransactionHelper {
    private static final String COMPLETED_FLAG = "COMPLETED";
    private static final String TEMP_FILE_SUFFIX = ".tmp";
    private static final String TAG = "FileTransactionHelper";

    /**
     * Safely writes data to a file using a temporary file and a completed flag.
     * @param filePath The path of the file to write to.
     * @param data The String data to write.
     */
    public static void safeWriteToFile(String filePath, String data) {
        File originalFile = new File(filePath);
        String originalName = originalFile.getName();
        String directoryPath = originalFile.getParent();
        // The name depends only on the target name, e.g. "cfg.json" becomes "cfg.json_.tmp", so
        // every write to the same file uses the same temp file.
        String tempFileName = generateUniqueTempName(originalName);
        File tempFile = new File(directoryPath, tempFileName);

        try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
            outputStream.write(data.getBytes(StandardCharsets.UTF_8));
            // The marker goes after the data, so the file on disk always ends with it.
            // readFromFile removes it again.
            outputStream.write(COMPLETED_FLAG.getBytes(StandardCharsets.UTF_8));
            // Forces data and marker to the device before the copy to the real name starts.
            outputStream.getFD().sync();
            // The boolean from moveFile is not checked, so the success log also follows a failed
            // copy. In that case the temp file stays for readFromFile to find.
            moveFile(tempFile, new File(directoryPath, originalName));
            Log.d(TAG, "File written successfully: " + originalName);
        } catch (IOException e) {
            Log.e(TAG, "Error writing file: " + originalName, e);
            // Runs only on IOException and removes the partial temp file.
            cleanupTemporaryFile(directoryPath, tempFileName);
        }
    }

    /**
     * Moves the file from one location to another.
     * @param oldFile The file to be moved.
     * @param newFile The destination file.
     * @return true if the move is successful, false otherwise.
     */
    public static boolean moveFile(File oldFile, File newFile) {
        // Copies and then deletes instead of renaming. Returns false when the source is missing.
        // An existing destination is truncated and overwritten.
        if (!oldFile.exists()) {
            return false;
        }
        try {
            // A destination with no parent throws NullPointerException here, which the catch below
            // turns into false.
            newFile.getParentFile().mkdirs(); // Ensure parent directories exist
            try (FileInputStream inputStream = new FileInputStream(oldFile);
                 FileOutputStream outputStream = new FileOutputStream(newFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            // False here means the copy finished but the source could not be removed.
            return oldFile.delete(); // Delete the old file
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads data from a file and returns it as a string.
     * @param filePath The path of the file to read.
     * @return The file content as a string.
     */
    public static String readFromFile(String filePath) {
        File file = new File(filePath);
        String originalName = file.getName();
        // A bare name such as "data.txt" has no parent and yields "0" rather than file content.
        if (file.getParent() == null) {
            return "0";
        }
        File folder = new File(file.getParent());
        StringBuilder contentBuilder = new StringBuilder();

        // 尝试查找带有 .tmp 后缀的文件
        File[] files = folder.listFiles((dir, name) -> name.startsWith(originalName) && !name.equals(originalName));
        if (files != null) {
            // 检查所有 .tmp 文件
            for (File tempFile : files) {
                if (tempFile.isFile() && containsCompletedFlag(tempFile)) {
                    // 如果找到 .tmp 文件，重命名为原始文件名
                    if (tempFile.renameTo(new File(filePath))) {
                        // 读取内容
                        try (FileInputStream inputStream = new FileInputStream(filePath)) {
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                contentBuilder.append(new String(buffer, 0, bytesRead, StandardCharsets.UTF_8));
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "Error reading file after renaming: " + originalName, e);
                        }
                        // Stops after the first promoted file, even if reading it failed. The
                        // fallback below then reads the promoted file under the target name.
                        break; // 退出循环
                    }
                }
            }
        }

        // 如果没有读到内容，尝试读取原始文件
        if (contentBuilder.length() == 0) {
            try (FileInputStream inputStream = new FileInputStream(filePath)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    contentBuilder.append(new String(buffer, 0, bytesRead, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // A missing file is only logged, and the method then returns an empty string.
                Log.e(TAG, "Error reading file: " + originalName, e);
            }
        }

        // 去掉结尾的 COMPLETED_FLAG
        String content = contentBuilder.toString();
        // For example, "abcCOMPLETED" becomes "abc". Content without the marker is returned
        // unchanged.
        if (content.endsWith(COMPLETED_FLAG)) {
            contentBuilder.setLength(contentBuilder.length() - COMPLETED_FLAG.length());
        }

        return contentBuilder.toString();
    }

    /**
     * Checks if the temporary file ends with the completed flag.
     */
    private static boolean containsCompletedFlag(File file) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // The marker is ASCII, so its char count equals its UTF-8 byte count (9).
            byte[] buffer = new byte[COMPLETED_FLAG.length()];
            int bytesRead = (int) (inputStream.skip(file.length() - COMPLETED_FLAG.length()) + inputStream.read(buffer));

            if (bytesRead != COMPLETED_FLAG.length()) {
                return false; // 文件写入未完成
            }

            // 检查是否包含 COMPLETED_FLAG
            return COMPLETED_FLAG.equals(new String(buffer, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Error checking completed flag in file: " + file.getName(), e);
            return false; // 读取过程中出现异常，视为未完成
        }
    }

    /**
     * Generates the temporary file name for the original name.
     */
    private static String generateUniqueTempName(String original) {
        // The result ends with TEMP_FILE_SUFFIX, which is what cleanupExpiredTempFiles filters on.
        return original + "_" + TEMP_FILE_SUFFIX; // 使用后缀标识临时文件
    }

    /**
     * Cleans up a temporary file if needed.
     */
    private static void cleanupTemporaryFile(String directoryPath, String tempFileName) {
        File tempFile = new File(directoryPath, tempFileName);
        if (tempFile.exists() && tempFile.delete()) {
            Log.d(TAG, "Cleaned up temporary file: " + tempFileName);
        }
    }

    /**
     * Cleans up expired temporary files older than a specified duration.
     * @param context The context to access files.
     */
    public static void cleanupExpiredTempFiles(Context context) {
        long currentTime = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in int arithmetic.
        long expirationDuration = 24 * 60 * 60 * 1000; // 24小时
        // Scans only the top level of the app's files directory. Temp files written elsewhere are
        // never removed here.
        File[] files = context.getFilesDir().listFiles((dir, name) -> name.endsWith(TEMP_FILE_SUFFIX));

        if (files != null) {
            for (File file : files) {
                if (currentTime - file.lastModified() > expirationDuration) {
                    if (file.delete()) {
                        Log.d(TAG, "Cleaned up expired temporary file: " + file.getName());
                    }
                }
            }
        }
    }
}
