package app.security;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileTransaction {
    /**
     * Helper class to write files using a temporary file approach.
     * Files are first written to a temporary file with a "_.tmp" suffix and then copied
     * to the real file name, after which the temporary file is deleted.
     */

    /**
     * Deletes a temporary file if it exists.
     * 
     * @param tempFileName The filename of the temporary file to delete
     */
    public static void deleteTempFile(String dirPath, String tempFileName) {
        File tempFile = new File(dirPath, tempFileName);
        if (tempFile.exists()) {
            if (tempFile.delete()) {
                Log.d("FileTransactionHelper", "Cleaned up temporary file: " + tempFileName);
            }
        }
    }

    /**
     * Generates a temporary filename using the specified pattern.
     * 
     * @param realFileName The real filename
     * @return The temporary filename (real filename + "_.tmp" suffix)
     */
    public static String tempName(String realFileName) {
        return realFileName + "_" + ".tmp";
    }

    /**
     * Copies a file from source to target and then deletes the source.
     *
     * @param source The source file
     * @param target The target file
     * @return Whether the source file was deleted after copying
     */
    public static boolean copyFile(File source, File target)  {
        if (!source.exists()) return false;
        try {
            target.getParentFile().mkdirs();
            try (FileInputStream fisSource = new FileInputStream(source);
                 FileOutputStream osFile = new FileOutputStream(target)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = fisSource.read(buf)) > 0) {
                    osFile.write(buf, 0, len);
                }

                fisSource.close();
                osFile.close();
            }
            boolean wasDeleted = source.delete();
            return wasDeleted;
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes data followed by a completion marker to a temporary file,
     * then moves it to the target file.
     * 
     * @param filePath The full path to the target file
     */
    public static void writeAtomically(String filePath, String data) {
        File targetFile = new File(filePath);
        String realFileName = targetFile.getName();
        String dirPath = targetFile.getParent();
        String tempFileName = tempName(realFileName);
        File tempFile = new File(dirPath, tempFileName);
        
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            // Write the actual data to the temp file
            out.write(data.getBytes(StandardCharsets.UTF_8));
            // Append the completion marker
            out.write("COMPLETED".getBytes(StandardCharsets.UTF_8));
            // Force file sync to disk
            out.getFD().sync();
            
            // Copy the file to the target with the original name
            copyFile(tempFile, new File(dirPath, realFileName));
            
            Log.d("FileTransactionHelper", "File written successfully: " + realFileName);
        } catch (IOException e) {
            Log.e("FileTransactionHelper", "Error writing file: " + realFileName, e);
            // Attempt to clean up the temporary file on failure
            deleteTempFile(dirPath, tempFileName);
        }
    }
}
