/*
 * Stores and lists location measurements on external storage under a "Map" folder, kept as text
 * files named point_N.txt inside group subfolders. getLocationData stamps a LocationData with the
 * current time, SaveLocationData writes it as the only content of a file, and readLocationFile
 * reads it back by splitting on commas, expecting lat, lng, direction, power and date in that
 * order. getGroupListName and getChildListName turn subfolders and their three point slots into
 * maps for an expandable list. deleteFirstPoint shifts the files in Map/Point down by one number,
 * and locationReport writes stored points plus a result position into an .xls sheet.
 */
package com.welmetix.interference.localization;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.cysarex.edu.instrument.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class FilePath {
	private static final String TAG = "FilePath";
	/**
	 * Root folder, computed once when the class loads; it ends with a separator, so callers append
	 * names directly, as in path + "Point".
	 */
	public static final String path = Environment
			.getExternalStorageDirectory().toString() + File.separator + "Map"
			+ File.separator;

	/**
	 * 检验外部存储是否可以使用
	 * 
	 * @return
	 */
	public static boolean isExternalStorageReady() {
		// Only MEDIA_MOUNTED counts as ready, so storage mounted read-only also returns false.
		String ret = Environment.getExternalStorageState();
		if (ret.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断指定路径中的指定文件是否存在
	 * 
	 * @param path
	 * @param filename
	 * @return
	 */
	public static boolean doesFileExist(Context context, String path, String filename) {
		// context is never read and callers pass null. Returns false when storage is not mounted
		// or when list() gives null because the folder is missing or not a directory. Names are
		// compared exactly, including case.
		if (isExternalStorageReady()) {
			File fileDir = new File(path);
			if (fileDir.list() == null) {
				return false;
			}
			String[] str = fileDir.list();
			for (String s : str) {
				if (s.equals(filename)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 删除文件夹或者文件
	 * 
	 * @param file
	 */
	public static void delete(File file) {
		// Children are deleted depth-first before their folder, because File.delete fails on a
		// non-empty directory. The boolean results of delete are ignored, so a failure leaves
		// entries behind silently.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// 如果文件夹为空，则删除，并且返回
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	/**
	 * 搜索文件夹,判断文件是否存在
	 */
	public static String searchFileWithKeyWord(int keyWordCount, String filePath) {
		// Every loop pass tests the same entry dirFile[keyWordCount], so the result depends on
		// that one entry alone: its name if it contains "point", otherwise a single space. A
		// single space is also returned when the folder can't be listed or the index is out of
		// range. The order of listFiles is not defined, so an index does not name a fixed file.
		File[] dirFile = null;
		String filename;
		File dir = new File(filePath);
		dirFile = dir.listFiles();
		filename = " ";
		if (dirFile != null) {
			int count = dirFile.length;
			for (int i = 0; i < count; i++) {
				if (keyWordCount >= count) {
					break;
				}
				if (dirFile[keyWordCount].exists()) {
					if (dirFile[keyWordCount].getName().indexOf("point") >= 0) {
						filename = dirFile[keyWordCount].getName();
						break;
					}
				}
			}
		}
		return filename;
	}

	/**
	 * 将指定目录下的所有子目录名添加到ArrayList列表 用于GroupList里的数据
	 * 
	 * @param path
	 * @return
	 */

	public static ArrayList<String> getFileDirectoryListName(String path) {
		// path must name an existing readable directory; otherwise listFiles returns null and
		// files.length throws NullPointerException. A folder with no entries yields a list holding
		// one empty string, while a folder holding only files yields an empty list.
		File dirFile = new File(path);
		// 获取子目录名列表
		ArrayList<String> listName = new ArrayList<String>();
		// 所有子文件列表
		File[] files;
		files = dirFile.listFiles();
		if (files.length > 0) {
			for (File filesChild : files) {
				if (filesChild.isDirectory()) {
					listName.add(filesChild.getName());
				}
			}
		} else {
			listName.add("");
		}
		return listName;
	}

	/**
	 * 创建指定文件，若存在，不创建
	 * 
	 * @param filePath
	 */
	public static void createFile(String filePath) {
		// Missing parent folders are made first so that createNewFile can succeed; an existing
		// file is left untouched. filePath needs a parent component, since getParentFile is used
		// without a null check. IOException is only printed.
		File dirFile = new File(filePath);
		if (!dirFile.getParentFile().exists()
				|| !dirFile.getParentFile().isDirectory()) {
			dirFile.getParentFile().mkdirs();
		}
		if (!dirFile.exists() || !dirFile.isFile()) {
			try {
				dirFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将指定路径下的所有子目录名放入groupList中，用于ExpandableListView的groupList
	 * 
	 * @param filePath
	 * @return
	 */
	public static List<Map<String, String>> getGroupListName(String filePath) {
		// Each subfolder becomes one map under the key "Group". getChildListName walks the same
		// listing, so the two lists line up by position only while the folder's contents stay the
		// same between the calls.
		List<Map<String, String>> groupList = new ArrayList<Map<String, String>>();
		File dirFile = new File(filePath);
		// 所有子文件列表
		File[] files;
		files = dirFile.listFiles();
		if (files.length > 0) {
			for (File filesChild : files) {
				if (filesChild.isDirectory()) {
					String group = filesChild.getName();
					Map<String, String> map = new HashMap<String, String>();
					map.put("Group", group);
					groupList.add(map);
				}
			}
		}
		return groupList;
	}

	/**
	 * 将指定路径下的所有子目录中的文件名放入childList
	 * 
	 * @param filePath
	 * @return
	 */
	public static List<List<Map<String, String>>> getChildListName(
			String filePath) {
		// Each subfolder always gets exactly three entries, point_1 to point_3, and an entry is
		// suffixed "  已有数据" when its point_i.txt exists. For example, a subfolder holding only
		// point_2.txt gives "point_1", "point_2  已有数据", "point_3". An empty subfolder skips the
		// existence checks and gives the three plain names.
		List<List<Map<String, String>>> childList = new ArrayList<List<Map<String, String>>>();
		File dirFile = new File(filePath);
		File[] files;
		files = dirFile.listFiles();
		if (dirFile.isDirectory()) {
			if (files.length > 0) {
				// 判断子目录属性是否是文件夹
				for (File filesChild : files) {
					if (filesChild.isDirectory()) {
						File dirChild = new File(filePath + File.separator
								+ filesChild.getName());
						File[] filesChild2 = dirChild.listFiles();
						List<Map<String, String>> groupItem = new ArrayList<Map<String, String>>();
						// 测试点（3个）
						if (filesChild2.length > 0) {
							for (int i = 1; i < 4; i++) {

								// doesFileExist returns false while storage is unmounted, so every
								// slot then shows as empty.
								if (doesFileExist(null, filePath
										+ File.separator
										+ filesChild.getName()
										+ File.separator, "point_" + i + ".txt")) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("Child", "point_" + i + "  " + "已有数据");
									groupItem.add(map);
								} else {
									Map<String, String> map = new HashMap<String, String>();
									map.put("Child", "point_" + i);
									groupItem.add(map);
								}
							}
							childList.add(groupItem);
						} else {
							for (int i = 1; i < 4; i++) {
								// 测试点名
								String point = "point_" + i;
								Map<String, String> map = new HashMap<String, String>();
								map.put("Child", point);
								groupItem.add(map);
							}
							childList.add(groupItem);
						}
					}
				}
			}
		}
		return childList;
	}

	/**
	 * Only builds and logs the record; saving it is a separate call to SaveLocationData.
	 */
	public static LocationData getLocationData(double lat, double lng,
			double direction, double power) {
		// "HH" is the 24-hour clock, so 01:00 and 13:00 show "01" and "13". The
		// pattern has no comma, so the date survives the comma split in readLocationFile.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd-HH:mm:ss");
		Date date = new Date();
		LocationData location = new LocationData();
		location.setLat(lat);
		location.setLng(lng);
		location.setDirection(direction);
		location.setPower(power);
		location.setDate(formatter.format(date));
		Log.d(TAG, location.toString());
		return location;
	}

	/**
	 * 向SD卡中存入当前数据
	 * 
	 * @param location
	 * @param path
	 * @param filename
	 */
	@SuppressWarnings("static-access")
	public static void SaveLocationData(LocationData location, String path,
			String filename) {
		// path must end with a separator, because the file is opened as path + filename.
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(path + filename);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// append is false, so the file is truncated and holds just this one record, and the
			// latest save replaces the earlier one. The text is encoded with the platform default
			// charset.
			FileOutputStream out = new FileOutputStream(file, false);
			try {
				out.write(location.toString().getBytes());
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从文件中读位置信息
	 * 
	 * @return
	 */
	public static LocationData readLocationFile(Context context, String path,
			String filename) {
		// Reads the whole file, splits it on commas and fills a LocationData from the first five
		// fields; any extra fields are ignored. For "30.5,114.3,90.0,-45.2,T", lat is 30.5, lng
		// 114.3, direction 90.0, power -45.2 and the date is "T". When the file is missing,
		// unreadable or has fewer than five fields, a toast is shown and a LocationData with
		// default values is returned. A non-numeric field throws NumberFormatException to the
		// caller. context must be non-null on the toast paths.
		StringBuilder builder = new StringBuilder();
		// A buffer of one char means each read returns at most one character, and append(cbuf)
		// adds that one character.
		char[] cbuf = new char[1];
		LocationData data = new LocationData();
		File file = new File(path + filename);
		FileReader reader = null;
		try {
			reader = new FileReader(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// When storage is unmounted, this toast is followed by the wrong-content toast below,
		// because the builder stays empty.
		if (!isExternalStorageReady()) {
			Toast.makeText(context, context.getString(R.string.cannot_store),
					Toast.LENGTH_SHORT).show();
		} else {
			if (file.isDirectory()) {
				
			} else {
				if (!file.exists()) {
					
				} else {
					if (file.isFile()) {
						try {
							while (reader.read(cbuf) != -1) {
								builder.append(cbuf);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String[] values = builder.toString().split(",");
		if (values.length >= 5) {
			data.setLat(Double.valueOf(values[0]));
			data.setLng(Double.valueOf(values[1]));
			data.setDirection(Double.valueOf(values[2]));
			data.setPower(Double.valueOf(values[3]));
			data.setDate(values[4]);
		} else {
			Toast.makeText(context,
					context.getString(R.string.file_content_wrong),
					Toast.LENGTH_SHORT).show();
		}
		return data;
	}

	/**
	 * 返回指定目录下的数据个数
	 * 
	 * @param file
	 * @return
	 */
	public static final int countOfFileInDir(String file) {
		// file is a subfolder name relative to path, and the result runs from 0 to 3 because only
		// point_1 to point_3 are checked.
		int count = 0;
		for (int i = 1; i < 4; i++) {
			if (FilePath.doesFileExist(null, path + file, "point_" + i + ".txt")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取指定目录下数据
	 * 
	 * @param file
	 * @return
	 */
	public static final List<LocationData> getDataOfFileInDir(Context context,
			String file, int count) {
		// The loop tests i from 1 to count - 1, so count 4 reads point_1 to point_3, and count 3
		// reads only point_1 and point_2. Missing files are skipped, so the list keeps ascending
		// index order but may be shorter. A separator is added because readLocationFile joins path
		// and filename directly.
		List<LocationData> locationDatas = new LinkedList<LocationData>();
		for (int i = 1; i < count; i++) {
			if (FilePath
					.doesFileExist(null, FilePath.path + file, "point_" + i + ".txt")) {
				LocationData data = FilePath.readLocationFile(context,
						FilePath.path + file + File.separator, "point_" + i + ".txt");
				locationDatas.add(data);
			}
		}
		return locationDatas;
	}

	/**
	 * 返回指定目录下点数据文件的个数，目录不存在或为文件时重建目录
	 * 
	 * @param filePath
	 * @return
	 */
	public static final int fileCountOfDir(String filePath) {
		// Counts entries whose names contain "point_" anywhere. A missing folder is created and a
		// plain file in its place is replaced by a folder; both cases return 0.
		int count = 0;
		File dirFile = new File(filePath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		} else {
			if (dirFile.isFile()) {
				dirFile.delete();
				dirFile.mkdirs();
			} else if (dirFile.isDirectory()) {
				File[] files = dirFile.listFiles();
				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().indexOf("point_") >= 0) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * 删除Point目录下的第一个点数据并将后面的点所在数据重命名
	 * 
	 * @return
	 */
	public static boolean deleteFirstPoint() {
		// Acts only on Map/Point, and only when that folder holds at least six entries of any
		// kind. Returns true whenever that check passes, whatever the delete and rename calls
		// report.
		boolean flag = false;
		File dirFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "Map" + File.separator + "Point"
				+ File.separator);
		if (!dirFile.exists()) {
			return flag;
		}
		File[] files = dirFile.listFiles();
		// 判断Point文件夹中的点数据是否大于等于6个
		if (files.length < 6) {
			return flag;
		}
		// Sorting puts point_1 before point_2 and so on, so each target name point_(j-1) is
		// already deleted or renamed away before point_j is moved onto it. For point_1 to point_6
		// the result is point_1 to point_5, holding the old points 2 to 6.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			// 删除Point文件夹中第一个点数据
			if (files[i].getName().indexOf("_1") >= 0) {
				files[i].delete();
			} else {
				// 将后面点数据重命名
				for (int j = 2; j < 7; j++) {
					if (files[i].getName().indexOf("_" + j) >= 0) {
						String pointx = "point_" + (j - 1) + ".txt";
						File newFile = new File(path + "Point" + File.separator
								+ pointx);
						files[i].renameTo(newFile);
					}
				}
			}
		}
		flag = true;
		return flag;
	}

	/**
	 * 删除指定目录下的所有文件
	 * 
	 * @param filePath
	 */
	public static void deleteFileFromDir(String filePath) {
		// Deletes only direct children; a subfolder that still has contents stays, because
		// File.delete fails on it. Afterwards the folder exists, either created or made again in
		// place of a plain file.
		File dirFile = new File(filePath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		} else {
			if (dirFile.isDirectory()) {
				File[] files = dirFile.listFiles();
				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
				}
			} else if (dirFile.isFile()) {
				dirFile.delete();
				dirFile.mkdirs();
			}
		}
	}

	/**
	 * 生成定位信息Excel表格文档
	 */
	public static void locationReport(final List<LocationData> point,
			LatLng result) {
	    // Row 0 holds the titles, and stored points fill rows 1 to n labelled "点1" to "点n". One
	    // row is left blank before the result, so 3 points put the result in row 5. Longitude goes
	    // to column 1 and latitude to column 2, matching the title order. Every cell is a text
	    // label, and the direction is cut to an int, so 87.9 is written as "87".
	    // Workbook.createWorkbook writes the file afresh. A null result or point throws inside the
	    // try, is only printed, and stops before workbook.write.
	    File file = new File(path + "locationReport.xls");     
	    String[] title = { "测试点","经度","维度","方向角","通道功率","时间"}; 
	    try {            
	        if (!file.exists()) {                
	            file.createNewFile();            
	    }            
	        // 创建Excel工作簿           
	        WritableWorkbook workbook = Workbook.createWorkbook(file);           
	        // 创建一个工作表              
	        WritableSheet sheet = workbook.createSheet("sheet1", 0);            

	        // 添加表格的标题 
	        for (int i = 0; i < title.length; i++) {     
	            jxl.write.Label label_XuHao = new jxl.write.Label(i, 0,title[i]);                
	            sheet.addCell(label_XuHao);            
	        }    
	        // 添加表格里面的内容 
	        int row= 0;
	        for (int i = 0; i < point.size(); i++) {                
	            // 添加序号
	        	row++;
	            jxl.write.Label label_PoiNum = new jxl.write.Label(0, row,"点"+row);                
	            sheet.addCell(label_PoiNum);                
	            // 添加经度                
	            jxl.write.Label label_PoiInfo = new jxl.write.Label(1, row, String.valueOf(point.get(i).lng));                
	            sheet.addCell(label_PoiInfo);                
	            // 添加纬度                
	            jxl.write.Label label_PoiCity = new jxl.write.Label(2,    row, String.valueOf(point.get(i).lat));                
	            sheet.addCell(label_PoiCity);     
	            // 添加方向角                
	            jxl.write.Label label_PoiAddress = new jxl.write.Label(3, row, String.valueOf((int)point.get(i).direction));                
	            sheet.addCell(label_PoiAddress);  
	            // 添加通道功率                
	            jxl.write.Label label_PoiTel = new jxl.write.Label(4,   row, String.valueOf(point.get(i).power));                
	            sheet.addCell(label_PoiTel);            
	            // 添加时间                
	            jxl.write.Label label_loc = new jxl.write.Label(5,    row, String.valueOf(point.get(i).date));                
	            sheet.addCell(label_loc);                
	        }  
	        // 空一行后写定位结果
        	row += 2;
	        jxl.write.Label label_result = new jxl.write.Label(0, row,"定位结果");                
            sheet.addCell(label_result);                
            // 添加经度                
            jxl.write.Label label_lng = new jxl.write.Label(1, row, String.valueOf(result.longitude));                
            sheet.addCell(label_lng);                
            // 添加纬度                
            jxl.write.Label label_lat = new jxl.write.Label(2, row, String.valueOf(result.latitude));                
            sheet.addCell(label_lat);     
	        
	        // 写入数据            
	        workbook.write();            
	        // 关闭文件           
	        workbook.close();     
	    } catch (Exception e) {            
	    	e.printStackTrace();              
	    }       
	    // Printed after the try block, so it also appears when writing failed.
	    System.out.println("表格生成！");
	}
	public static void Test(String string){
		String msg = string;
    	String str[] = msg.split(",");
    	//预设中心频率
    	if (str[0].toString().equals("center")) {
    		double sweepAccuracy1 = Double.parseDouble(str[1]);
    		if (str[2].toString().equals("MHz")) {// MHZ
			}
    		
		}else if (str[0].toString().equals("span")||str[0].toString().equals("start")) {
			
		}else if (str[0].toString().equals("stop")) {
			
		}
	}
}
