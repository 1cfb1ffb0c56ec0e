/*
 * Provides DES/CBC/PKCS5Padding encryption to and from hex strings, reads files as text, and keeps
 * licence strings in the "licence control" SharedPreferences file. getFuncLoginedLicence decrypts
 * record files in a fixed external-storage directory with MainActivity.key.get(0). It returns the
 * flagged, unexpired function names, and isFunctionPatent checks against that list. getKeyList
 * cuts one string into three overlapping parts, and isNumeric tests number syntax.
 */
package com.cysarex.edu.instrument.licence_control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.cysarex.edu.instrument.activity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringUtils {

	/**
	 * Used only by main in this class.
	 */
	private static final String PASSWORD_CRYPT_KEY = "12345678";  //加密密钥

	/**
	 * 参数key为 解密密钥
	 * 对十六进制字符串解密
	 * @param strIn
	 * @return
	 */
	public static String decrypt(String strIn, String key) throws Exception {

		// Input must be hex of whole 8-byte blocks. The key's first 8 UTF-8 bytes form the DES
		// key, and fewer throw InvalidKeyException. The IV matches encryptByte. A wrong key
		// usually fails the padding check and throws. Bytes are decoded with the default charset.
		byte[] srcBytes = convertHexString(strIn);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Key secretKey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec("55555555".getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] retByte = cipher.doFinal(srcBytes);
		return new String(retByte);
	}

	//加密
	private static byte[] encryptByte(String strIn, String key) throws Exception {

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Key secretKey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec("55555555".getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		byte[] encryptedData = cipher.doFinal(strIn.getBytes("UTF-8"));
		return encryptedData;
	}
	public static String encrypt(String data ,String password)
	{
		try {

			// Data is URL-encoded before encryption, and decrypt does not undo this, so "map,on"
			// decrypts back as "map%2Con". Any failure returns "".
			return toHexString(encryptByte(URLEncoder.encode(data,"utf-8"), password)).toUpperCase();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	private static  byte[] convertHexString(String ss) {
		// Reads two hex digits per byte, in either case. For example, "0aFF" gives 10 and -1. An
		// odd final digit is dropped, and a non-hex pair throws NumberFormatException.
		byte digest[] = new byte[ss.length() / 2];
		for (int i = 0; i < digest.length; i++) {
			String byteString = ss.substring(2 * i, 2 * i + 2);
			int byteValue = Integer.parseInt(byteString, 16);
			digest[i] = (byte) byteValue;
		}

		return digest;
	}
	
	/**
	 * 用于加密的方法
	 */
	private static  String toHexString(byte b[]) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff makes bytes 0-255, and a lone digit gets a leading zero, so -1
			// becomes "ff" and 5 becomes "05".
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() < 2)
				plainText = "0" + plainText;
			hexString.append(plainText);
		}
		return hexString.toString();
	}
	//测试方法
	public  static void main() throws Exception
	{
		// Has no String[] parameter, so it is not a program entry point.
		String passString ="map,on";
		System.out.println("加密数据:" + passString);
		System.out.println("密码为:" + PASSWORD_CRYPT_KEY);
		String passStr = StringUtils.encrypt(passString, PASSWORD_CRYPT_KEY);
		System.out.println("加密后的数据为:" + passStr);
	}
	
	/**
	 * 获取license文件内容
	 * @param file
	 * @return
	 */
	public static String getLicence(File file) {
		StringBuilder str = new StringBuilder();
		char[] buf = new char[1];
		FileReader fr = null;
		// A missing file leaves fr null, but the check below then fails as well, so missing files
		// and directories give "".
		try {
			fr = new FileReader(file);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		if((!file.isDirectory())&&(file.exists())&&(file.isFile())) {
				try {
					while((fr.read(buf)) != -1) {
						str.append(buf);
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
		}
		return str.toString();
	}
	
	/**
	 * 保存licence文件的数据，保存到SharedPreference里面
	 * @param licence
	 * @param context
	 */
	public static void saveDataBySharedPreference(String licence, Context context ) {
		String tempData = null;
		// Appends to the stored "licence" value and ends with a comma. For example, "a," plus "b"
		// becomes "a,b,".
		if(StringUtils.getDataFromSharedPreference(context) != null) {
			tempData = StringUtils.getDataFromSharedPreference(context)+licence;
		}else {
			tempData = licence;
		}
		SharedPreferences preferences = context.getSharedPreferences("licence control", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("licence", tempData+",");
		editor.commit();
	}
	/**
	 * 保存licence文件的数据，保存到SharedPreference里面
	 * @param licence
	 * @param context
	 */
	public static void saveFuncDataBySharedPreference(String licence, Context context ) {
		String tempData = null;
		// The prefix is read from the lowercase "licence" entry, but the result plus ";" is stored
		// under "Licence".
		if(getDataFromSharedPreference(context) != null) {
			tempData = getDataFromSharedPreference(context) + licence;
		} else {
			tempData = licence;
		}
		SharedPreferences preferences = context.getSharedPreferences("licence control", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("Licence", tempData+";");
		editor.commit();
	}
	/**
	 * 保存license控制获取的数据，缓存
	 * @param licence
	 * @param context
	 */
	public static void saveSharedData(String licence, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("licence control", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		String tempData = StringUtils.getDataFromSharedPreference(context);
		// With no stored entry, tempData is null and equals throws NullPointerException. A stored
		// "" makes the entry null, which SharedPreferences treats as removal.
		if(tempData.equals("")) {
			editor.putString("licence", null);
		}else {
			editor.putString("licence", licence);
		}
		editor.commit();
	}
	
	/**
	 * 保存license控制获取的功能列表数据，缓存
	 * @param licence
	 * @param context
	 */
	public static void saveFuncSharedData(String licence, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("licence control", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Same steps and same "licence" key as saveSharedData.
		String tempData = StringUtils.getDataFromSharedPreference(context);
		if(tempData.equals("")) {
			editor.putString("licence", null);
		}else {
			editor.putString("licence", licence);
		}
		editor.commit();
	}
	
	/**
	 * 从SharedPreference缓存取数据
	 * @param context
	 * @return
	 */
	public static String getDataFromSharedPreference(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("licence control", Activity.MODE_PRIVATE);
		return preferences.getString("licence", null);
	}
	/**
	 * 从SharedPreference缓存取数据
	 * @param context
	 * @return
	 */
	public static String getFuncFromSharedPreference(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("licence control", Activity.MODE_PRIVATE);
		return preferences.getString("Licence", null);
	}
	
	/**
	 * 获取已经登陆了的Licence
	 * @return
	 */
	public static ArrayList<String> getLoginedLicence(Context context) {
		ArrayList<String> value = new ArrayList<String>();
		// Returns null, not an empty list, when nothing or "" is stored. split drops trailing
		// empty strings, so the ending comma adds no element.
		if( ( StringUtils.getDataFromSharedPreference(context) != null ) && !( StringUtils.getDataFromSharedPreference(context).equals( "" ) ) ) {
			String licence[] = StringUtils.getDataFromSharedPreference(context).split(",");
			for (int i = 0; i < licence.length; i++) {
				value.add(licence[i]);
			}
		}else {
			return null;
		}
		return value;
	}
	
	/**
	 * 获取已经登陆成功的功能列表
	 * @return
	 */
	public static ArrayList<String> getFuncLoginedLicence() {
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> date = new ArrayList<String>();
		ArrayList<File> dates = new ArrayList<File>();
		String pathName = Environment.getExternalStorageDirectory()+File.separator+
				"Android"+File.separator+
				"data"+File.separator+
				"com.cysarex.edu.instrument.activite"+File.separator+
				"files";
		File file = new File(pathName);
		// A missing directory makes listFiles null, and the resulting NullPointerException is
		// caught below, giving an empty list.
		File[] listFiles = file.listFiles();
		String data = null;
		try {
			if(listFiles.length != 0) {
				for (File f : listFiles) {
					String name = StringUtils.decrypt(f.getName(), MainActivity.key.get(0));
					if(name.endsWith(".bin")) {
						dates.add(f);
					}
				}
			}
			for (int i = 0; i < dates.size(); i++) {
				data = StringUtils.decrypt(StringUtils.getLicence(dates.get(i)), MainActivity.key.get(0));
				// Content is "name_version_expiry_flag". The name is kept when flag is "1" and
				// either version is "0", which skips the date, or the yyyy-MM-dd expiry is after
				// now.
				String dd[] = data.split("_");
				if(dd[1].equals("0")) {
					if(dd[3].equals("1")) {
						value.add(dd[0]);
					}
				}else {
					if(dd[3].equals("1")) {
						Date date1 = new Date(System.currentTimeMillis());
						SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy-MM-dd");
						Date exd = sdf11.parse(dd[2]);
						if(exd.after(date1)) {
							value.add(dd[0]);
						}
					}
				}
			}
			// Same ascending sort by the number from the first '0' as in
			// LicenceDialog.getDESlicence.
			for (int i = 1; i < value.size(); i++) { // 升序排列
				int v = Integer.parseInt(value.get(i).substring(value.get(i).indexOf("0")));
				String tt = value.get(i);
				int j = i - 1;
				for (; j >= 0; j--) {
					int vv = Integer.parseInt(value.get(j).substring(value.get(j).indexOf("0")));
					String ttt = value.get(j);
					if (vv > v) {
						value.set(j+1, ttt);
						value.set(j, tt);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a name that will not decrypt, ends the scan and returns what
			// was gathered so far.
			e.printStackTrace();
		}
		return value;
	}

	public static boolean isFunctionPatent( String function_name ) {
		boolean isPatent = false;
		// Rescans and decrypts every record file on each call. The match is exact and
		// case-sensitive.
		ArrayList<String> key_data = StringUtils.getFuncLoginedLicence();
		for (int i = 0; i < key_data.size(); i++) {
			if(function_name.equals(key_data.get(i))) {
				isPatent = true;
			}
		}
		return isPatent;
	}
	
	/**
	 * 分割license，获取key值。
	 * @return
	 */
	public static ArrayList<String> getKeyList(String DNA) {
		ArrayList<String> key = new ArrayList<String>();
		StringBuffer b = new StringBuffer();
		StringBuffer b1 = new StringBuffer();
		StringBuffer b2 = new StringBuffer();
		// The parts overlap: chars 0-7, chars 8 to the end, and chars 4-11. For example,
		// "ABCDEFGHIJKL" gives "ABCDEFGH", "IJKL" and "EFGHIJKL". Shorter input gives shorter or
		// empty parts.
		char dna[] = DNA.toCharArray();
		for (int i = 0; i < dna.length; i++) {
			if(i<8) {
				b.append(dna[i]); // 0-7 8位数
			}
			if(i>=8) {
				b1.append(dna[i]); // 第8位及以后
			}
			if(i>3&&i<12) {
				b2.append(dna[i]); // 4-11 8位数
			}
		}
		key.add(b.toString());
		key.add(b1.toString());
		key.add(b2.toString());
		return key;
	}
	
	/**
	 * 判断字符串是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
		String bigStr;

		try{
			// For example, "1e10" parses but prints as "1E+10", failing the pattern. "+5" prints
			// as "5" and passes. " 12" does not parse, so it returns false.
			bigStr = new BigDecimal(str).toString();
		}catch(Exception e){
			return false;
		}

		Matcher isNum = pattern.matcher(bigStr);
		if( !isNum.matches() ){
			return false;
		}
		return true;
	}

}
