/*
 * Writes and reads fixed-layout binary measurement records and reports file sizes. writeBinary
 * appends one RecordDataEntity as big-endian fields through DataOutputStream. readBinData splits
 * the file into RecordDataEntity.RecordSize chunks and lets readEmp decode each chunk in the same
 * field order, so a change to field order or types must be made in both methods and reflected in
 * RecordSize. writeData appends raw text. The size methods sum byte counts, recursing into
 * folders, and format the total through the two FormetFileSize overloads.
 */
package com.welmetix.interference.localization;

import android.util.Log;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	/**
	 * Unit selectors for getFileOrFilesSize; any other value makes it return 0.
	 */
	public static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
	public static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值
	private static final String TAG = "FileUtil";
	
	/**
	 * 写记录
	 * @param entity
	 * @param path
	 * @param filename
	 * @throws IOException
	 */
	public static void writeBinary(RecordDataEntity entity,String path,String filename) throws IOException {
		// path must end with a separator, since the file is path + filename. The header fields
		// take 2+1+2+1+1+1+1+1+2+8+8+4+8+4+4 = 48 bytes, followed by 8 bytes for each test value.
		// readEmp reads back exactly 1023 values, so only records with that many values decode in
		// line.
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(path + filename);
		if (!file.exists()) {
			file.createNewFile();
		}
		// Opened in append mode, so each call adds one record after those already in the file.
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(path + filename,true));
		dos.writeShort(entity.getCarCode());
		dos.writeByte(entity.getDeviceInfo());
		dos.writeShort(entity.getYear());
		dos.writeByte(entity.getMouth());
		dos.writeByte(entity.getDay());
		dos.writeByte(entity.getHour());
		dos.writeByte(entity.getMinute());
		dos.writeByte(entity.getSecond());
		dos.writeShort(entity.getMiniSecond());
		dos.writeDouble(entity.getLongitude());
		dos.writeDouble(entity.getLatitude());
		dos.writeInt(entity.getHeight());
		dos.writeLong(entity.getBeginHz());
		dos.writeInt(entity.getHzPoint());
		dos.writeInt(entity.getStep());
		for (int i = 0; i < entity.getTestData().length; i++) {
			dos.writeDouble(entity.getTestData()[i]);
		}
		dos.flush();
		dos.close();
	}
	
	/**
	 * 写数据
	 * @param content
	 * @param path
	 * @param filename
	 * @throws IOException
	 */
	public static void writeData(String content,String path,String filename) throws IOException {
		// Appends the text in the platform default charset and adds no separator, so callers must
		// include their own line breaks.
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(path + filename);
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream out = new FileOutputStream(file, true);
		out.write(content.getBytes());
		out.flush();
		out.close();
	}
	
	public static List<RecordDataEntity> readBinData(String path, String filename) throws FileNotFoundException, IOException,Exception {
		RandomAccessFile raf = new RandomAccessFile(path+filename, "r");
		try {
		List<RecordDataEntity> list = new ArrayList<RecordDataEntity>();
		// Integer division drops a trailing partial record; a file 2.5 records long yields 2.
		// Seeking to i * RecordSize places each read at a record boundary, whatever readEmp
		// consumed before. A missing file makes RandomAccessFile throw FileNotFoundException.
		int recNum = (int) (raf.length() / RecordDataEntity.RecordSize);
		for (long i = 0; i < recNum; i++) {
			raf.seek(i * RecordDataEntity.RecordSize);
			RecordDataEntity recordData = readEmp(raf);
			list.add(recordData);
			Log.e(TAG, "readBinData: "+recordData.toString());
		}
		return list;
		} finally {
			raf.close();
		}
	}

	/**
	 * 按字节读bin文件
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static RecordDataEntity readEmp(DataInput in) throws Exception { 
		RecordDataEntity entity = new RecordDataEntity();
		entity.setCarCode(in.readShort());
		entity.setDeviceInfo(in.readByte());
		entity.setYear(in.readShort());
		entity.setMouth(in.readByte());
		entity.setDay(in.readByte());
		entity.setHour(in.readByte());
		entity.setMinute(in.readByte());
		entity.setSecond(in.readByte());
		entity.setMiniSecond(in.readShort());
		entity.setLongitude(in.readDouble());
		entity.setLatitude(in.readDouble());
		entity.setHeight(in.readInt());
		entity.setBeginHz(in.readLong());
		entity.setHzPoint(in.readInt());
		entity.setStep(in.readInt());
		// The count of 1023 test values is fixed here and is not read from the record.
		double data[] = new double[1023];
		for (int j = 0; j < data.length; j++) {
			double testData = in.readDouble();
			data[j] = testData;
		}
		entity.setTestData(data);
		return entity; 
	} 
	
	/**
	 * 得到指定文件目录下所有文件路径
	 * @param filepath
	 * @return
	 */
	public static List<String> getPath_FileNameList(String filepath) {
		// Returns null when the path does not exist, the path itself when it is a file, and the
		// immediate children's paths, without recursion, when it is a directory. Each entry is
		// also logged.
		List<String> listFileName = new ArrayList<String>();
		File file = new File(filepath);
		if (!file.exists()) {
			return null;
		}
		if (file.isFile()) {
			listFileName.add(file.getPath());
		}
		if (file.isDirectory()) {
			File[] childfiles = file.listFiles();
			for (File childFile : childfiles) {
				listFileName.add(childFile.getPath());
			}
		}
		for (int i = 0; i < listFileName.size(); i++) {
			Log.e(TAG, "getPath_FileNameList: "+listFileName.get(i));
		}
		return listFileName;
	}

	/**
	 * 得到指定文件目录下所有文件名
	 * @param filepath
	 * @return
	 */
	public static List<String> getFileName(String filepath) {
		// Same as getPath_FileNameList, but gives bare names instead of full paths.
		List<String> listFileName = new ArrayList<String>();
		File file = new File(filepath);
		if (!file.exists()) {
			return null;
		}
		if (file.isFile()) {
			listFileName.add(file.getName());
		}
		if (file.isDirectory()) {
			File[] childfiles = file.listFiles();
			for (File childFile : childfiles) {
				listFileName.add(childFile.getName());
			}
		}
		for (int i = 0; i < listFileName.size(); i++) {
			Log.e(TAG, "getFileName: "+listFileName.get(i));
		}
		return listFileName;
	}

	/**
	 * 获取文件指定文件的指定单位的大小
	 * 
	 * @param filePath
	 *            文件路径
	 * @param sizeType
	 *            获取大小的类型1为B、2为KB、3为MB、4为GB
	 * @return double值的大小
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		// Any exception while measuring is logged and the size stays 0, so a failure looks like an
		// empty file.
		File file = new File(filePath);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getFileSizes(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return FormetFileSize(blockSize, sizeType);
	}

	/**
	 * 自动获取文件大小单位进行转换
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		// Same measuring as getFileOrFilesSize, but the unit is chosen from the size and the
		// result is formatted text.
		File file = new File(filePath);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getFileSizes(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return FormetFileSize(blockSize);
	}

	/**
	 * 获取指定文件大小
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	private static long getFileSize(File file) throws Exception {
		// The size comes from FileInputStream.available(), the bytes left to read from the start.
		// A missing file is created empty as a side effect and counts as 0.
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 获取指定文件夹大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	private static long getFileSizes(File f) throws Exception {
		// Sums every file under f, recursing into subfolders. A folder that cannot be listed makes
		// flist null and throws, which the callers catch, leaving 0.
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS
	 * @return
	 */
	private static String FormetFileSize(long fileS) {
		// Each unit is a power of 1024, and "#.00" always shows two decimals. For example, 512
		// gives "512.00B", 1536 gives "1.50KB", and 0 gives "0B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 转换文件大小,指定转换的类型
	 * 
	 * @param fileS
	 * @param sizeType
	 * @return
	 */
	private static double FormetFileSize(long fileS, int sizeType) {
		// Rounds to two decimals by formatting and parsing back. For example, 1536 bytes as KB
		// gives 1.5, and 500 bytes as MB gives 0.0. An unknown sizeType gives 0.
		DecimalFormat df = new DecimalFormat("#.00");
		double fileSizeLong = 0;
		switch (sizeType) {
		case SIZETYPE_B:
			fileSizeLong = Double.valueOf(df.format((double) fileS));
			break;
		case SIZETYPE_KB:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
			break;
		case SIZETYPE_MB:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
			break;
		case SIZETYPE_GB:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
			break;
		default:
			break;
		}
		return fileSizeLong;
	}
}
