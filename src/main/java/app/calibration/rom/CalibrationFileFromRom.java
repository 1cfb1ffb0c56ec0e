/*
 * Fetches calibration data stored on the instrument and unpacks it into a folder on external
 * storage. prepareCalibrationFiles decides whether the folder needs refilling and, if so, calls
 * readCalibrationFromDevice. That method reads a 24-byte header holding a 16-byte MD5 digest and
 * two little-endian ints, then reads the payload those ints describe. It checks the payload
 * against the digest, writes it to caliFile.zip and extracts it with unzip. A failed header read,
 * empty payload, digest mismatch, or write or extraction error shows the same short toast and logs
 * a distinct message.
 */
package app.calibration.rom;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;

import app.usb.UsbHost;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CalibrationFileFromRom {

    /**
     * Source of the raw calibration bytes; context is used for toasts and for the folder name
     * string.
     */
    public UsbHost usbDevice;
    public Context context;


    public CalibrationFileFromRom(Context context, UsbHost usbHost) {
        this.context = context;
        this.usbDevice = usbHost;

    }





    /**
     * sdcardPath must end with a separator, because the zip file name is appended to it directly.
     */
    public final void readCalibrationFromDevice(String sdcardPath) {
        //生成文件
        byte[] caliByte = new byte[24];
        int[] caliZip = new int[2];
        byte[] caliMd5 = new byte[16];
        byte[] caliLong = new byte[8];

        int caliLenth = 0;

        // Header layout: bytes 0-15 hold the expected MD5 of the payload, and bytes 16-23 hold two
        // little-endian ints decoded below. Only a positive return counts as a successful read.
        caliLenth = this.usbDevice.controlReadLong(0, caliByte, 24);
        if (caliLenth > 0) {
            System.arraycopy(caliByte, 0, caliMd5, 0, 16);
            System.arraycopy(caliByte, 16, caliLong, 0, 8);
            int caliNum = 2;
            // caliZip[0] becomes the payload length and caliZip[1] the first argument of the
            // payload read; e.g. header bytes 16-19 of 00 10 00 00 give a length of 4096.
            bytesToInts(caliLong, caliZip, caliNum);

            byte[] filedata = new byte[caliZip[0]];
            int fileNumber = 0;

            fileNumber = this.usbDevice.controlReadLong(caliZip[1], filedata, caliZip[0]);
            boolean md5Matches = false;
            // The digest covers only the fileNumber bytes actually read, which can be fewer than
            // the buffer size.
            if (fileNumber > 0) {
                md5Matches = verifyMD5Code(filedata, fileNumber, caliMd5);
            }
            if (md5Matches) {
                //保存文件并解压
                try {
                    // createNewFile leaves an existing file in place; the FileOutputStream below
                    // then truncates it before writing.
                    File zipFile = new File(sdcardPath + "caliFile.zip");
                    zipFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                    try {
                        fileOutputStream.write(filedata, 0, fileNumber);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                    // The zip is extracted into the same folder and then deleted, so only the
                    // unpacked files stay there.
                    unzip(sdcardPath + "caliFile.zip", sdcardPath);
                    zipFile.delete();
                } catch (Exception e) {
                    Toast.makeText(this.context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
                    Log.d("CalibrationFileFromRom", "initializeUsb1: read caliZip false");
                    e.printStackTrace();
                }
            } else {
                // Reached when the payload read returned nothing or its digest did not match the
                // header.
                Toast.makeText(this.context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
                Log.d("CalibrationFileFromRom", "initializeUsb2: read caliZip false");
            }
        } else {
            // Reached when the header read returned zero or less.
            Toast.makeText(this.context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
            Log.d("CalibrationFileFromRom", "initializeUsb3: read caliZip false");
        }
    }


    /**
     * 校验接收到的数据是否正确
     *
     * @param data    数据
     * @param length  数据长度
     * @param expectedMd5 校验密码
     * @return 完成情况
     */
    public final boolean verifyMD5Code(byte[] data, int length, byte[] expectedMd5) {
        // Hashes the first length bytes and compares all 16 digest bytes with expectedMd5,
        // counting mismatches; any mismatch returns false. If getInstance, update or the loop
        // throws, the exception is printed and execution falls through to return true.
        MessageDigest mdTemp = null;
        byte[] md;
        int mismatches = 0;
        try {
            mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(data, 0, length);
            md = mdTemp.digest();
            for (int i = 0; i < md.length; i++) {
                if (md[i] != expectedMd5[i])
                    mismatches++;
            }
            if (mismatches > 0)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 兼容字节转整型
     */
    public void bytesToInts(byte[] source, int[] target, int count) {
        // Decodes count little-endian 32-bit ints from consecutive 4-byte groups of source, so
        // source needs at least count*4 bytes and target needs count slots.
        int k = 0;
        int u3 = 0;
        int u2 = 0;
        int u1 = 0;
        int u0 = 0;


        for (int i = 0; i < count; i++) {

            k = i * 4;
            // Adding 256 to a negative byte gives its unsigned value; e.g. (byte)0xF0, which is
            // -16, becomes 240.
            if (source[k + 3] < 0) {
                u3 = source[k + 3] + 256;
            } else {
                u3 = source[k + 3];
            }
            if (source[k + 2] < 0) {
                u2 = source[k + 2] + 256;
            } else {
                u2 = source[k + 2];
            }
            if (source[k + 1] < 0) {
                u1 = source[k + 1] + 256;
            } else {
                u1 = source[k + 1];
            }
            if (source[k] < 0) {
                u0 = source[k] + 256;
            } else {
                u0 = source[k];
            }
            // Byte k is the lowest; e.g. bytes 01 02 00 00 give 1 | 2<<8 = 513. A top byte of 0x80
            // or more yields a negative int, because shifting it left by 24 sets bit 31.
            target[i] = u0 | (u1 << 8) | (u2 << 16) | (u3 << 24);
        }
    }


    /**
     * Extracts each entry of zipFileName under outPutDir and creates parent folders as needed. An
     * exception on one entry is printed and the loop moves on to the next. An exception opening
     * the archive or fetching the next entry ends the extraction.
     */
    public final void unzip(String zipFileName, String outPutDir) {
        ZipInputStream zipInputStream = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFileName);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = null;
            int size = 0;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    //每次读取一定的字节，放到缓冲byte数组里
                    byte[] buffer = new byte[1024 * 4];

                    String fileDir = zipEntry.getName();
                    File file = new File(outPutDir + File.separator + fileDir);
                    String outPutPath = new File(outPutDir).getCanonicalPath();
                    //只解压输出目录内的文件
                    if (!file.getCanonicalPath().startsWith(outPutPath + File.separator)) {
                        continue;
                    }
                    // Directory entries only create the folder; they come after the path test, so
                    // they are confined to outPutDir too.
                    if (zipEntry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    File fileDirs = new File(file.getParent());
                    //如果文件的目录不存在，则创建目录
                    if (!fileDirs.exists()) {
                        fileDirs.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    //将一个流变成另一个流
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 1024 * 4);
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                        bufferedOutputStream.write(buffer, 0, size);
                    }
                    //刷新该流的缓冲
                    bufferedOutputStream.flush();
                    //关闭流
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Covers the case where the copy threw before the explicit close above.
                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Depth-first delete: children are removed before their parent, because File.delete fails on a
     * non-empty directory. For a plain file, listFiles returns null, so only delete runs.
     */
    private static void deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        dir.delete();
    }

    /**
     * Reads calibration from the device when the folder is missing, empty, or does not hold
     * exactly one entry without a dot in its name. If the entry count is wrong, the folder is
     * wiped and recreated first. If exactly one dotless entry exists, nothing is read.
     */
    public void prepareCalibrationFiles() {
        //创建校准文件的文件夹
        String sdcardCaliPath = Environment.getExternalStorageDirectory() + File.separator +
                CrashApplication.buildTag + File.separator + context.getString(R.string.calibration_directory_name) + File.separator;
        // The path ends with a separator, so readCalibrationFromDevice can append file names
        // directly.
        File sdcardCaliFile = new File(sdcardCaliPath);

        //如果存在文件夹，再去判断时候正确
        if (sdcardCaliFile.exists() && sdcardCaliFile.isDirectory()) {
            //获取文件夹中文件的数量
            int fileNumberInSd = 0;//内部存储器中的文件数量
            //获取所有文件
            File[] allFilesInSd = sdcardCaliFile.listFiles();
            //判断文件夹是否为空
            if (allFilesInSd.length == 0) {
                //文件夹为空
                //从仪器中读取校准文件
                readCalibrationFromDevice(sdcardCaliPath);

            } else {
                //文件夹不为空
                for (File file : allFilesInSd) {
                    String fileName = file.getName();
                    // Names without a dot are counted as the extracted folder; e.g. entries cali
                    // and notes.txt give a count of 1, and the folder is left as is.
                    if (!fileName.contains(".")) {
                        fileNumberInSd++;
                    }
                }

                //文件夹数量不是一个
                if (fileNumberInSd != 1) {
                    //删除文件夹及其中的所有文件
                    deleteDirectory(sdcardCaliFile);
                    //重新创建文件夹
                    sdcardCaliFile.mkdirs();
                    //从仪器中读取校准文件
                    readCalibrationFromDevice(sdcardCaliPath);


                }

            }
        } else {
            // A missing folder is created before reading, because the zip is written directly
            // inside it.
            sdcardCaliFile.mkdirs();
            //从仪器中读取校准文件
            readCalibrationFromDevice(sdcardCaliPath);


        }

    }
}
