/*
 * Writes a string to a CSV file in SpecAn2/Save under the external storage directory, replacing
 * any earlier content of that file. Missing directories and the file are created first, and I/O
 * errors are printed rather than thrown.
 */
package com.cysarex.edu.instrument.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class XmlFreqUtil {

	/**
	 * @param saveContent 需要保存的字符串
	 * @param filePath 需要保存的文件名（不含扩展名）
	 */
	public static void saveData(String saveContent, String filePath, Context context){
		FileOutputStream fos = null;
		String fileRelativePathName = File.separator+"SpecAn2"+File.separator+"Save";
		// filePath is a bare name: "trace1" becomes <external storage>/SpecAn2/Save/trace1.csv.
		File filePather = new File(Environment.getExternalStorageDirectory()+fileRelativePathName, filePath+".csv");

		try {
			File fileParent = new File(Environment.getExternalStorageDirectory()+fileRelativePathName);
			if (!fileParent.exists()) {

				// mkdirs creates every missing directory level.
				fileParent.mkdirs();
			}
			if (!filePather.exists()) {
				try {
					filePather.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The mounted-state check runs after the directory and file are created; when storage
			// is not mounted, a toast is shown and nothing is written.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(MainActivity.getContext(), context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
				return;
			} else {
				fos = new FileOutputStream(filePather, false);
			}
			// Bytes use the platform default charset, and sync forces them to the device before
			// close. The finally block closes the stream again, which has no effect on a closed
			// stream.
			fos.write(saveContent.getBytes());
			fos.flush();
			fos.getFD().sync();
			fos.close();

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

	public static void save(File filePather, String saveContent){
	}
}
