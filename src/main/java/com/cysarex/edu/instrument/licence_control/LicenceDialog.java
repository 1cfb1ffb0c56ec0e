/*
 * Shows a dialog listing licensed functions, and derives from licence files which functions are
 * licensed and until when. On creation it asks StringUtils for the functions flagged as logged in
 * and merges them with MainActivity.dirData, logged-in names first. It hands the names and
 * matching button labels to a LicenceAdapter, along with a Handler that rebuilds the list.
 * getDESlicence decrypts each licence file, checks it against per-function record files, creates
 * or extends expiry records through LicenseFiles, and fills the static licenseList.
 */
package com.cysarex.edu.instrument.licence_control;

import app.license.ui.LicenseFiles;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenceDialog extends Dialog{

	private Context context;
	
	private MainActivity main;

	/**
	 * Shared with LicenceAdapter. addTemp appends one map per new id, with isLogined set to "0".
	 * Because the list is static and is only appended to here, entries outlive calls and dialog
	 * instances.
	 */
	public static List<Map<String, String>> licenseList = new ArrayList<Map<String, String>>();;
	
	public LicenceDialog(Context context, MainActivity main) {
		super(context);
		this.context = context;
		this.main = main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.licence_dialog);
		setCanceledOnTouchOutside(false);
		initView();
	}

	/**
	 * getListData gives the names and getButtonTextData gives the label at the same index.
	 * REFRESH_LIST runs this again, replacing the adapter and the OK listener. Any exception shows
	 * the license_fail toast and leaves the list as it was.
	 */
	private void initView() {
		ListView view_list = (ListView) this.findViewById(R.id.file_list_location);
		Button btnOK = (Button) this.findViewById(R.id.file_list_OK_location);
		try {
			ArrayList<String> key_data = StringUtils.getFuncLoginedLicence();
			ArrayList<String> buttonTextData = getButtonTextData(key_data, MainActivity.dirData); 
			view_list.setAdapter(new LicenceAdapter(context, R.layout.list_item, 
					 getListData(key_data, MainActivity.dirData), buttonTextData, handler, main, licenseList));
		} catch (Exception e) {
			Toast.makeText(context, R.string.license_fail, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LicenceDialog.this.dismiss();
				MainActivity.topFragment.dismissSystemSettingDialog();
			}
		});
	}


	/**
	 * 获取所有的能解出来的功能授权
	 * @param local
	 * @return
	 * @throws Exception 
	 */
	public static ArrayList<String> getDESlicence(ArrayList<String> local) throws Exception {
		// local needs at least three keys. Licence contents are decrypted with get(0), then
		// get(1), then get(2), giving "id,version,days". Record file names and contents use get(0)
		// alone, and contents read "version_yyyy-MM-dd".
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar  cc    = Calendar.getInstance(); 
		Date date = new Date(System.currentTimeMillis());
		String pathName = Environment.getExternalStorageDirectory()+File.separator+
			    "Android"+File.separator+
			    "data"+File.separator+
			    "com.cysarex.edu.instrument.activite"+File.separator+
			    "files";
		File file = new File(pathName);
		if(!file.exists()) {
			file.mkdirs();
		}
		File[] listFiles = file.listFiles();
		ArrayList<String> temp = new ArrayList<String>();
		// If this directory is missing, listFiles returns null and the loop below throws
		// NullPointerException to the caller.
		String localDir = Environment.getExternalStorageDirectory()+File.separator+"SpecAn2"+File.separator+"License"+File.separator;
		File ff = new File(localDir);
		File[] fff = ff.listFiles();
		for (File f : fff) {
			if(f.isFile()) {
				@SuppressWarnings("unused")
				String title = f.getName();//标题
				String data = StringUtils.decrypt(StringUtils.decrypt(StringUtils.decrypt(StringUtils.getLicence(f), local.get(0)), local.get(1)), local.get(2));
				String dd[] = data.split(",");
				StringBuilder str = new StringBuilder();
				// With no record files the licence starts today. For example, days 30 gives an
				// expiry of today plus 30, written as "version_expiry" and kept in dd[2].
				if(listFiles.length == 0) {
					cc.setTime(date);
					cc.add(Calendar.DATE, Integer.parseInt(dd[2]));
					String tmep_date = sdf3.format(cc.getTime());
					str.append(dd[1]).append("_").append(tmep_date);
					dd[2] = tmep_date;
					addTemp(temp, dd);
					LicenseFiles.updateLicenseFile(dd[0], str.toString(), local.get(0));
				}else {
					int count= 0;
					for (File f_encry : listFiles) {
						if(f_encry.isFile()) {
							String name = StringUtils.decrypt(f_encry.getName(), local.get(0));
							if(name.equals(dd[0])) {
								String ll[] = StringUtils.decrypt(StringUtils.getLicence(f_encry), local.get(0)).split("_");
								// A recorded version "0" is used as is, with no expiry check.
								if(ll[0].equals("0")) {
									dd[1] = ll[0];
									dd[2] = ll[1];
									addTemp(temp, dd);
								}else {
									// If the licence version is not newer than the record, the
									// record stands, and the function is listed only while its
									// recorded expiry is after now. An expired record adds
									// nothing.
									if(Integer.parseInt(dd[1])<=Integer.parseInt(ll[0])) {
										SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
										Date exd2=sdf.parse(ll[1]);
										if(exd2.after(date)) {
											dd[1] = ll[0];
											dd[2] = ll[1];
											addTemp(temp, dd);
										}
									}else {
										// A newer version adds its days to the recorded expiry if
										// that is still ahead, otherwise to today. For example, a
										// record 10 days ahead plus 30 days gives 40 days from
										// today.
										DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
										if(df.parse(ll[1]).after(date)) {
											cc.setTime(df.parse(ll[1]));
											cc.add(Calendar.DATE, Integer.parseInt(dd[2]));
											String tmep_date = sdf3.format(cc.getTime());
											str.append(dd[1]).append("_").append(tmep_date);
											LicenseFiles.updateLicenseFile(dd[0], str.toString(), local.get(0));
											dd[2] = tmep_date;
										}else {
											cc.setTime(date);
											cc.add(Calendar.DATE, Integer.parseInt(dd[2]));
											String tmep_date = sdf3.format(cc.getTime());
											str.append(dd[1]).append("_").append(tmep_date);
											LicenseFiles.updateLicenseFile(dd[0], str.toString(), local.get(0));
											dd[2] = tmep_date;
										}
										addTemp(temp, dd);
									}
								}
							}else {
								count++;
							}

						}
						
					}
					
					// No record file matched this id, so a fresh record is made from today.
					if(count == listFiles.length) {
						cc.setTime(date);
						cc.add(Calendar.DATE, Integer.parseInt(dd[2]));
						String tmep_date = sdf3.format(cc.getTime());
						str.append(dd[1]).append("_").append(tmep_date);
						dd[2] = tmep_date;
						addTemp(temp, dd);
						LicenseFiles.updateLicenseFile(dd[0], str.toString(), local.get(0));
					}
				}
			}
		}
		// Sorts ids ascending by the integer that starts at the first '0'. For example, "b03" (3)
		// comes before "a012" (12). Each id must contain a '0' followed only by digits, or parsing
		// throws. licenseList keeps its insertion order.
		for (int i = 1; i < temp.size(); i++) { // 升序排列
			int v = Integer.parseInt(temp.get(i).substring(temp.get(i).indexOf("0")));
			String tt = temp.get(i);
			int j = i - 1;
			for (; j >= 0; j--) {
				int vv = Integer.parseInt(temp.get(j).substring(temp.get(j).indexOf("0")));
				String ttt = temp.get(j);
				if (vv > v) {
					temp.set(j+1, ttt);
					temp.set(j, tt);
				}
			}
		}

		return temp;
	}

	/**
	 * Adds the entry only if the id is not yet in temp. licenseList gets a map exactly when temp
	 * gets the id.
	 */
	private static void addTemp(ArrayList<String> temp, String[] dd) {
		if(temp.size() == 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", dd[0]);
			map.put("version", dd[1]);
			map.put("validity", dd[2]);
			map.put("isLogined", "0");
			licenseList.add(map);
			temp.add(dd[0]);
		}else {
			int count = 0;
			for (int k = 0; k < temp.size(); k++) {
				if(!temp.get(k).equals(dd[0])) {
					count++;
				}else {
					break;
				}
			}
			if(count == temp.size()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", dd[0]);
				map.put("version", dd[1]);
				map.put("validity", dd[2]);
				map.put("isLogined", "0");
				licenseList.add(map);
				temp.add(dd[0]);
			}
		}
	}

	/**
	 * Returns key_data first, then each temp entry missing from key_data. For example, key_data
	 * [b] and temp [a, b, c] give [b, a, c]. With null key_data, temp itself is returned, not a
	 * copy.
	 */
	public ArrayList<String> getListData(ArrayList<String> key_data, ArrayList<String> temp) {
		ArrayList<String> listData = new ArrayList<String>();
		if(key_data == null) {
			return temp;
		}else {
			for (int i = 0; i < key_data.size(); i++) {
				listData.add(key_data.get(i));
			}
			for (int i = 0; i < temp.size(); i++) {
				int count = 0;
				for (int j = 0; j < key_data.size(); j++) {
					if(!temp.get(i).toString().equals(key_data.get(j).toString())) {
						count++;
					}
				}
				if(count == key_data.size()) {
					listData.add(temp.get(i));
				}
			}
		}
		return listData;
	}
	
	
	/**
	 * Builds labels index for index with getListData: "logined" for each key_data entry, then
	 * "unlogined" for each temp entry missing from it. The example above gives [logined,
	 * unlogined, unlogined].
	 */
	public ArrayList<String> getButtonTextData(ArrayList<String> key_data, ArrayList<String> temp) {
		ArrayList<String> listData = new ArrayList<String>();
		if(key_data == null) {
			for (int i = 0; i < temp.size(); i++) {
				listData.add(context.getString(R.string.unlogined));
			}
		}else {
			for (int i = 0; i < key_data.size(); i++) {
				listData.add(context.getString(R.string.logined));
			}
			for (int i = 0; i < temp.size(); i++) {
				int count = 0;
				for (int j = 0; j < key_data.size(); j++) {
					if(!temp.get(i).toString().equals(key_data.get(j).toString())) {
						count++;
					}
				}
				if(count == key_data.size()) {
					listData.add(context.getString(R.string.unlogined));
				}
			}
		}
		return listData;
	}

	/**
	 * Created on the thread that builds the dialog and passed to LicenceAdapter. REFRESH_LIST
	 * rebuilds the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageWhat.REFRESH_LIST:
				initView();
				break;
			}
		}
	};

	public static ArrayList<String> getLicenceItem() {
		return null;
	}

}
