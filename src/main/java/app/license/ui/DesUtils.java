/*
 * Reads DES-encrypted license records from files in a fixed external-storage directory and returns
 * the ids of those still valid, with helpers for hex conversion, splitting and numeric checks.
 * encryptDes and decryptDes share one setup: DES/CBC/PKCS5Padding, a key from the UTF-8 bytes of
 * the key string, and the same fixed IV, so each undoes the other under one key. listValidEntries
 * keeps the files whose decrypted name ends in ".bin", decrypts their text and splits each record
 * on underscores. isListed repeats that whole scan on every call.
 */
package app.license.ui;

import android.os.Environment;

import com.cysarex.edu.instrument.main.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {


    /**
     * Each pair of hex digits becomes one byte, e.g. "0AFF" gives {10, -1}; an odd last digit is
     * dropped by the integer halving.
     */
    public static byte[] hexToBytes(String hexString) {
        byte[] byteArray = new byte[hexString.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            byteArray[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return byteArray;
    }

    /**
     * The key needs at least eight UTF-8 bytes, since DESKeySpec uses the first eight and throws
     * InvalidKeyException on fewer; the result is decoded with the platform default charset.
     */
    public static String decryptDes(String encryptedBytesStr, String decryptkey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptedBytes = hexToBytes(encryptedBytesStr);
        Cipher cp = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKS = new DESKeySpec(decryptkey.getBytes("UTF-8"));
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey desKey = skf.generateSecret(desKS);
        IvParameterSpec iv = new IvParameterSpec("55555555".getBytes("UTF-8"));
        cp.init(Cipher.DECRYPT_MODE, desKey, iv);
        byte[] decryptedbBytes = cp.doFinal(encryptedBytes);
        String decryptedString = new String(decryptedbBytes);
        return decryptedString;
    }


    /**
     * Returns uppercase hex of the ciphertext, or an empty string if any step throws.
     */
    public static String encryptToHex(String str, String key) {

        try {

            // Encoding comes first, so decrypting the result yields URL-encoded text, e.g. a space
            // comes back as "+".
            str = URLEncoder.encode(str, "utf-8");

            return bytesToHex(DesUtils.encryptDes(str, key)).toUpperCase();


        } catch (Exception ex) {

            ex.printStackTrace();
            return "";
        }

    }

    // 使用des算法加谜，返回对应的密文
    public static byte[] encryptDes(String plainString, String enckey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cp = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKS = new DESKeySpec(enckey.getBytes("UTF-8"));
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey desKey = skf.generateSecret(desKS);
        IvParameterSpec iv = new IvParameterSpec("55555555".getBytes("UTF-8"));
        cp.init(Cipher.ENCRYPT_MODE, desKey, iv);

        // PKCS5 padding rounds up to the next multiple of eight bytes: 5 bytes give 8, and 8 bytes
        // give 16.
        byte[] encryptedbBytes = cp.doFinal(plainString.getBytes("UTF-8"));

        return encryptedbBytes;


    }


    /**
     * 检索sdf中存放的licence，若未过期，返回对应的licence list
     */
    public static ArrayList<String> listValidEntries() {

        ArrayList<String> checkedLicenseList = new ArrayList<>();

        ArrayList<File> readFiles = new ArrayList<>();

        String sdf = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + "com.cysarex.edu.instrument.activite" + File.separator + "files";
        File file = new File(sdf);
        // listFiles gives null for a missing directory; the resulting exception is caught below
        // and an empty list is returned.
        File[] readTemp = file.listFiles();

        try {


            if (readTemp.length != 0) {
                for (int i = 0; i < readTemp.length; i++) {

                    // A name that is not valid hex ciphertext under the first desKeys entry throws
                    // and ends the scan before any id is collected.
                    String decodeString = decryptDes(readTemp[i].getName(), MainActivity.desKeys.get(0));
                    if (decodeString.endsWith(".bin")) {
                        readFiles.add(readTemp[i]);
                    }

                }
            }

            //遍历所有的license文件
            for (int i = 0; i < readFiles.size(); i++) {

                //获取解密后的license内容
                String licenseString = decryptDes(readFileText(readFiles.get(i)), MainActivity.desKeys.get(0));

                //字符串解析，得到分割字符串列表
                String[] parts = licenseString.split("_");


                //若是永久型的
                if (parts[1].equals("0")) {

                    //如果state 为1
                    if (parts[3].equals("1")) {
                        // A record needs four underscore-separated fields: id, "0" for permanent,
                        // expiry date, and state "1" for active. With fewer fields it throws, and
                        // the ids gathered so far come back unsorted.
                        checkedLicenseList.add(parts[0]);
                    }


                }
                //若是非永久型
                else {

                    //如果state 为1

                    if (parts[3].equals("1")) {
                        // The expiry parses to midnight at the start of that day in the default
                        // time zone, so the entry stops counting once that day begins.
                        Date now = new Date(System.currentTimeMillis());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date parsedTime = dateFormat.parse(parts[2]);

                        //如果在当前时间在license到期时间之前
                        if (parsedTime.after(now)) {
                            checkedLicenseList.add(parts[0]);
                        }

                    }

                }
            }

            //按第一个"0"起的数字部分排序
            for (int i = 1; i < checkedLicenseList.size(); i++) {
                // Insertion sort keyed on the integer from the first '0' onward, e.g. "AB012"
                // sorts by 12; an id with no '0' or a non-integer tail throws, leaving the list
                // partly sorted.
                int tmp = Integer.parseInt(checkedLicenseList.get(i).substring(checkedLicenseList.get(i).indexOf("0")));
                String tmpNull = checkedLicenseList.get(i);
                int j;
                for (j = i - 1; j > -1; j--) {
                    // The held id is swapped left past each larger key; since the entries before i
                    // are already sorted, once one is not larger, no earlier one is either.
                    if (Integer.parseInt(checkedLicenseList.get(j).substring(checkedLicenseList.get(j).indexOf("0"))) > tmp) {
                        checkedLicenseList.set(j + 1, checkedLicenseList.get(j));
                        checkedLicenseList.set(j, tmpNull);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkedLicenseList;
    }

    /**
     * 拆分字符串：前八位、第九位起的其余部分、第五位到第十二位
     */
    public static ArrayList<String> splitParts(String strids) {
        // Returns characters 0–7, characters 8 onward, and characters 4–11, e.g. "ABCDEFGHIJKL"
        // gives "ABCDEFGH", "IJKL" and "EFGHIJKL"; short input gives short or empty parts.
        ArrayList<String> list = new ArrayList<>();
        StringBuffer tempBuffer = new StringBuffer();
        StringBuffer tempBuffer2 = new StringBuffer();
        StringBuffer tempBuffer3 = new StringBuffer();
        char[] mtype = strids.toCharArray();
        for (int i = 0; i < mtype.length; i++) {
            if (i < 8) {
                tempBuffer.append(mtype[i]);
            }
            if (i >= 8) {
                tempBuffer2.append(mtype[i]);
            }
            if (i > 3 && i < 12) {
                tempBuffer3.append(mtype[i]);
            }
        }
        list.add(tempBuffer.toString());
        list.add(tempBuffer2.toString());
        list.add(tempBuffer3.toString());
        return list;
    }

    /**
     * license文件读取
     */
    public static String readFileText(File file) {

        // Reads one character at a time with the default charset; a directory or a missing file
        // yields an empty string.
        StringBuilder result = new StringBuilder();

        //缓存区域
        char[] temp = new char[1];
        //字符流
        FileReader fileReader;
        try {
            fileReader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileReader = null;
        }


        //文件不是目录，文件存在，文件是文件
        if (!file.isDirectory() && file.exists() && file.isFile()) {

            try {
                int read;
                while ( (read = fileReader.read(temp)) != -1) {
                    result.append(temp);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        return result.toString();

    }

    /**
     * 判断licenseString是否在license list中存在
     */
    public static boolean isListed(String licenseString) {

        // Exact, case-sensitive match against the ids from a fresh scan.
        ArrayList<String> registeredLicnese = listValidEntries();

        for (int i = 0; i < registeredLicnese.size(); i++) {
            if (licenseString.equals(registeredLicnese.get(i))) {
                return true;
            }
        }
        return false;


    }

    /**
     * 判断字符串是否是数字串
     */
    public static boolean isNumeric(String str) {

        // Input goes through BigDecimal first: "+5" prints as "5" and passes, while "1E+3" prints
        // back unchanged and fails the pattern; null or unparsable text returns false.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        String bigStr;
        try {
            bigStr = new BigDecimal(str).toString();

        } catch (Exception e) {
            return false;//异常 说明包含非数字。
        }

        Matcher isNum = pattern.matcher(bigStr);
        if (!isNum.matches()) {
            return false;
        }
        return true;

    }

    // 用来将字节转换成 16 进制表示的字符串
    public static String bytesToHex(byte[] arr) {
        // Two lowercase hex digits per byte, zero-padded, e.g. {10, -1} gives "0aff"; masking with
        // 0xFF maps negative bytes to 128–255.
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            if (Integer.toHexString(0xFF & arr[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & arr[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & arr[i]));
        }
        return md5StrBuff.toString();
    }
}
