/*
 * Writes encrypted license records into the app's external files directory. updateLicenseFile
 * encrypts the name and the content with StringUtils and the given key. It then compares the first
 * underscore field of any existing record with the new one, and calls writeFile only when the
 * record is new or the change passes that comparison.
 */
package app.license.ui;

import android.os.Environment;

import com.cysarex.edu.instrument.licence_control.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 许可文件管理类，该类可以通过增加、删除、修改的方式改变相关的license文件
 */
public class LicenseFiles {

    /**
     * 根据传入的文件名和文件内容，加密后更新相应的文件
     * @param fileName  文件名
     * @param fileContent   文件内容
     * @param key   加密使用的key
     */
    public static void updateLicenseFile(String fileName, String fileContent, String key) {

        // The encrypted id becomes the file name, so the same id and key always map to the same
        // record file.
        String encryptedName = StringUtils.encrypt(fileName, key);
        String encryptedContent = StringUtils.encrypt(fileContent, key);
        File file;
        File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator +
                "data" + File.separator + "com.cysarex.edu.instrument.activite" + File.separator + "files");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        file = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator +
                "data" + File.separator + "com.cysarex.edu.instrument.activite" + File.separator + "files" + File.separator +
                encryptedName);
        try {
            if(!file.exists()) {
                file.createNewFile();
            } else {
            	// The stored content is decrypted and split on '_'. Field 0 is compared as a
            	// version, and "0" on either side is checked before any number is parsed.
            	String text = StringUtils.getLicence(file);
            	text = StringUtils.decrypt(text, key);
            	String[] content = text.split("_");
            	String[] newContent = fileContent.split("_");
            	if(content[0].equals("0")) {  	//    文件内容为无限次情况下直接返回
            		return;
            	} else {
            		if(newContent[0].equals("0"))  { 	//    新内容是无限次，则删除之前的内容，更新为无限次
            			file.delete();
                		file.createNewFile();
            		} else {
            			// A higher number replaces the record. Against stored "2_...", new "3_..."
            			// is written, while "2_..." or "1_..." returns without writing.
            			if(Integer.parseInt(newContent[0]) > Integer.parseInt(content[0])) {
            				file.delete();
            				file.createNewFile();
            			} else {
            				return;
            			}
            		}
            	}
            }
        } catch (Exception e) {
            // Any exception is only printed, including parseInt failing on a non-numeric field 0.
            // Control then falls through to writeFile, which overwrites the record.
            e.printStackTrace();
        }
        writeFile(encryptedName, encryptedContent, file);
    }


    /**
     * 将更新内容写入到相应的文件中
     * @param fileName    文件名
     * @param fileContent   文件内容
     * @param file  要写入的文件
     */
    public static void writeFile(String fileName, String fileContent, File file) {
        FileOutputStream fos = null;
        try {
            // Passing false opens the file in overwrite mode, so the old content is truncated;
            // getBytes uses the platform default charset.
            fos = new FileOutputStream(file, false);
            fos.write(fileContent.getBytes());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
