/*
 * Shows a dialog listing license ids, each with a button that switches its login state, and loads
 * license records from storage. populateList combines the ids from DesUtils.listValidEntries with
 * MainActivity.licenseIds into two index-aligned lists, ids and labels. It passes them to
 * LicenseListAdapter together with the static licenseList. After a toggle the adapter posts
 * message 0 to handler, which rebuilds the list. The static loadLicenses decrypts the license
 * files, reconciles them with the per-id records through LicenseFiles.updateLicenseFile, and fills
 * licenseList via addLicense.
 */
package app.license.ui;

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

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 *
 * 自定义Dialog，用于显示证书列表并切换证书的登录状态
 */
public class LicenseDialog extends Dialog {

	public Context context;
	/**
	 * Static, so every dialog and every loadLicenses call share it; addLicense appends maps with
	 * keys id, version, validity and isLogined, and the adapter changes isLogined in place.
	 */
	public static List<Map<String, String>> licenseList = new ArrayList<Map<String, String>>();		// 获取所有有效证书的属性
	public MainActivity activity;

	public LicenseDialog(Context context, MainActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}

	/**
	 * LicenseListAdapter sends message 0 after a state toggle; the handler rebuilds the whole
	 * adapter from fresh data rather than editing single rows.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				refreshList(LicenseDialog.this);
			}
		}
	};

	public static void refreshList(LicenseDialog dialog) {
		dialog.populateList();
	}

	/**
	 * 创建对话框时加载布局并填充证书列表
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.licence_dialog);
		this.setCanceledOnTouchOutside(false);
		// populateList must run after setContentView, because it looks up the list and the button
		// by id in this layout.
		populateList();
	}
	/**
	 * 在界面中显示证书id及其登录状态
	 */
	@SuppressWarnings("deprecation")
	public final void populateList() {
		ListView list = (ListView) findViewById(R.id.file_list_location);
		Button btnOK = (Button) findViewById(R.id.file_list_OK_location);
		try {
			// A null result means no id is logged in; both helpers below then label every id as
			// unlogined.
			ArrayList<String> loginedIds = DesUtils.listValidEntries();
			// Both helpers walk their inputs in the same order, so label i belongs to id i. For
			// logged [A,B] and all [B,C], the ids are [A,B,C] and the labels are logined, logined,
			// unlogined.
			ArrayList<String> labelsList = buildStatusList(loginedIds, MainActivity.licenseIds);
			ArrayList<String> idsList = mergeLicenseLists(loginedIds, MainActivity.licenseIds);
			list.setAdapter(new LicenseListAdapter(context, R.layout.list_item, idsList, labelsList, handler, activity, licenseList));
		} catch (Exception e) {
			Toast.makeText(context, R.string.license_fail, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LicenseDialog.this.dismiss();

				MainActivity.instance.reload();
			}
		});
	}

	/**
	 * 构造读取的license证书信息
	 * @param licensesIds 已登录的证书id
	 * @param idsList	所有证书id
	 * @return	证书列表的信息
	 */
	public ArrayList<String> buildStatusList(ArrayList<String> licensesIds, ArrayList<String> idsList) {
		ArrayList<String> labelsList = new ArrayList<String>();

		// 如果用户未填写过证书
		if(licensesIds == null) {
			for(int i = 0; i < idsList.size(); i++) {
				labelsList.add(context.getString(R.string.unlogined));
			}
		} else {
			// 将已登录的证书状态加入到列表中
			for(int i = 0; i < licensesIds.size(); i++) {
				// Logged ids come first, in the same order mergeLicenseLists uses, which keeps
				// each label at the index of its id.
				labelsList.add(context.getString(R.string.logined));
			}
			// An id gets an unlogined label only when count equals the size of licensesIds,
			// meaning it differed from every logged id. With an empty licensesIds, count 0 equals
			// size 0, so every id is labelled unlogined.
			for(int x = 0; x < idsList.size(); x++) {
				int count = 0;
				for(int y = 0; y < licensesIds.size(); y++) {
					if(!idsList.get(x).toString().equals(licensesIds.get(y).toString())) {
						count++;
					}
				}

				if(count == licensesIds.size()) {
					labelsList.add(context.getString(R.string.unlogined));
				}
			}
		}

		return labelsList;
	}

	/**
	 * 将所有的证书id信息进行合并，把没有重复证书id的列表进行返回
	 * @param licensesIds	已登录的证书id
	 * @param idsList	所有证书id
	 * @return	合并后的证书id列表
	 */
	public ArrayList<String> mergeLicenseLists (ArrayList<String> licensesIds, ArrayList<String> idsList) {

		ArrayList<String> mergeList = new ArrayList<String>();

		if(licensesIds == null) {
			// The same list object is returned, so the adapter then holds MainActivity.licenseIds
			// itself.
			return idsList;
		} else {
			for(int item = 0; item < licensesIds.size(); item++) {
				mergeList.add(licensesIds.get(item));
			}

			// Same rule as in buildStatusList: an id is appended only if it matched none of the
			// logged ids. Duplicates inside either input are kept.
			for(int itemOne = 0; itemOne < idsList.size(); itemOne++) {
				int flag = 0;
				for(int itemTwo = 0; itemTwo < licensesIds.size(); itemTwo++) {
					if(!idsList.get(itemOne).toString().equals(licensesIds.get(itemTwo).toString())) {
						flag++;
					}
				}

				if(flag == licensesIds.size()) {
					mergeList.add(idsList.get(itemOne));
				}
			}
		}

		return mergeList;
	}

	/**
	 * 根据传入的条件获取所有的证书id和其对应的属性
	 * @param mEncode	解密使用的key
	 * @return			获取所有有效的id
	 */
	public static ArrayList<String> loadLicenses(ArrayList<String> mEncode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, ParseException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// Expiry dates are written in this pattern and parsed back with the same pattern further
		// down.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Date nowDate = new Date(System.currentTimeMillis());

		// Record directory. Each file name is a license id encrypted with key 0, and its content
		// is "version_expiry" encrypted with the same key, as written by
		// LicenseFiles.updateLicenseFile.
		File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator +
				"data" + File.separator + "com.cysarex.edu.instrument.activite" + File.separator + "files");
		if(!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// This listing is taken once, so records written during the loop are not seen by later
		// iterations. A second license file with the same id is compared with the old record, and
		// addLicense keeps only the first entry for that id.
		File[] files = dirFile.listFiles();
		File filePath = new File(Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + "License" + File.separator);
		// listFiles gives null when the License directory is absent, so the loop below needs that
		// directory to exist.
		File[] fileList = filePath.listFiles();
		String finalStr = "";
		ArrayList<String> mLicense = new ArrayList<String>();

		/*
		 * 遍历证书目录下的文件，然后进行解密，获取其相应的属性值
		 */
		for(File file : fileList) {
			if(file.isFile()) {
				String text = DesUtils.readFileText(file);
				// Three decryption passes run with keys 0, 1 and 2 in that order. The plain text
				// is comma separated: id, version, and a number of days that is added to a date.
				finalStr = DesUtils.decryptDes(text, mEncode.get(0));
				finalStr = DesUtils.decryptDes(finalStr, mEncode.get(1));
				finalStr = DesUtils.decryptDes(finalStr, mEncode.get(2));
				String[] content = finalStr.split(",");
				StringBuilder builder = new StringBuilder();

				// 没有外部文件file，那么就创建
				if(files.length == 0) {
					calendar.setTime(nowDate);
					calendar.add(Calendar.DATE, Integer.parseInt(content[2]));
					String afterDate = format.format(calendar.getTime());
					builder.append(content[1] + "_" + afterDate);
					content[2] = afterDate;

					addLicense(mLicense, content);
					LicenseFiles.updateLicenseFile(content[0], builder.toString(), mEncode.get(0));
				} else {
					int count = 0;
					for (File mFile : files) {
						if(mFile.isFile()) {
							String fileContent = mFile.getName();
							fileContent = DesUtils.decryptDes(fileContent, mEncode.get(0));
							// Record names are decrypted and compared with the license id; count
							// tracks the records that did not match.
							if(fileContent.equals(content[0])) {
								fileContent = DesUtils.readFileText(mFile);
								fileContent = DesUtils.decryptDes(fileContent, mEncode.get(0));
								String[] text1 = fileContent.split("_");
								/*
								 * 已有记录为无限次（0）时沿用已有记录；
								 * 证书版本号更大时延长有效期并更新文件；
								 * 否则仅在已有记录未过期时沿用已有记录
								 */
								if(text1[0].equals("0")) {
									content[1] = text1[0];
									content[2] = text1[1];
									addLicense(mLicense, content);
								} else {
									// A higher license version extends validity, from the stored
									// expiry if it is still in the future, otherwise from today.
									// With stored version 2, a version 3 license with 30 days adds
									// 30 days; a version 2 or 1 license takes the else branch.
									if(Integer.parseInt(content[1]) > Integer.parseInt(text1[0])) {
										SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
										Date dateFile = formatDate.parse(text1[1]);
										// 原license文件的日期大于系统当前日期
										if(dateFile.after(nowDate)) {
											calendar.setTime(dateFile);
											calendar.add(Calendar.DATE, Integer.parseInt(content[2]));
											String afterDate = format.format(calendar.getTime());
											builder.append(content[1]);
											builder.append("_");
											builder.append(afterDate);
											LicenseFiles.updateLicenseFile(content[0], builder.toString(), mEncode.get(0));
											content[2] = afterDate;
										} else {
											calendar.setTime(nowDate);
											calendar.add(Calendar.DATE, Integer.parseInt(content[2]));
											String afterDate = format.format(calendar.getTime());
											builder.append(content[1]);
											builder.append("_");
											builder.append(afterDate);
											LicenseFiles.updateLicenseFile(content[0], builder.toString(), mEncode.get(0));
											content[2] = afterDate;
										}
										addLicense(mLicense, content);
									} else {
										// An equal or lower version keeps the stored version and
										// date. The license is listed only while that date is
										// after now, so an expired record is left out of the
										// result.
										SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
										Date dateFile = formatDate.parse(text1[1]);
										// 原license文件的日期大于系统当前日期
										if(dateFile.after(nowDate)) {
											content[1] = text1[0];
											content[2] = text1[1];
											addLicense(mLicense, content);
										}
									}
								}
							} else {
								count++;
							}
						}
					}

					// No record matched this id, so a new one is created just as when the
					// directory was empty.
					if(count == files.length) {
						calendar.setTime(nowDate);
						calendar.add(Calendar.DATE, Integer.parseInt(content[2]));
						String afterDate = format.format(calendar.getTime());
						builder.append(content[1] + "_" + afterDate);
						content[2] = afterDate;

						addLicense(mLicense, content);
						LicenseFiles.updateLicenseFile(content[0], builder.toString(), mEncode.get(0));
					}
				}
			}
		}

		// 按证书id中从第一个'0'开始的数字部分进行排序
		for (int i = 1; i < mLicense.size(); i++) {
			int m = Integer.parseInt(mLicense.get(i).substring(mLicense.get(i).indexOf("0")));
			String strId = mLicense.get(i);
			for(int j = i - 1; j >= 0; j--) {
				int z = Integer.parseInt(mLicense.get(j).substring(mLicense.get(j).indexOf("0")));
				String licenseId = mLicense.get(j);
				if(z > m) {
					mLicense.set(j + 1, licenseId);
					mLicense.set(j, strId);
				}
			}
		}
		return mLicense;
	}

	/**
	 * 将证书id加入列表（不重复），并记录其属性
	 * @param mLicense  id队列
	 * @param content   内容
	 */
	public static void addLicense(ArrayList<String> mLicense, String[] content) {
		// An id already in mLicense is ignored, so the first version and validity seen for an id
		// win. New entries always start with isLogined "0". The empty-list branch does the same as
		// the add below.
		if(mLicense.size() == 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", content[0]);
			map.put("version", content[1]);
			map.put("validity", content[2]);
			map.put("isLogined", "0");
			licenseList.add(map);
			mLicense.add(content[0]);
		} else {
			int count = 0;
			for(int j = 0; j < mLicense.size(); j++) {
				if(mLicense.get(j).equals(content[0])) {
					break;
				} else {
					count++;
				}
			}

			// count reaches the list size only when no entry equals the id, because a match breaks
			// out of the loop early.
			if(count == mLicense.size()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", content[0]);
				map.put("version", content[1]);
				map.put("validity", content[2]);
				map.put("isLogined", "0");
				licenseList.add(map);
				mLicense.add(content[0]);
			}
		}
	}
}
