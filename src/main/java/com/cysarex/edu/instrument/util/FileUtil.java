/*
 * Persists measurement records as fixed-order big-endian binary fields appended to a file, reads
 * them back, lists folder contents and reports file or folder sizes. writeBinary emits a record
 * with a three-byte prefix (a short and a byte) ahead of the fields, and writeBean emits the same
 * fields without it. readBinData picks readEmp or readBean for the whole file by checking whether
 * its length is a multiple of 8329, and leaves the chosen layout in the static x. The size methods
 * total bytes through getFileSize and getFileSizes and pass the sum to one of the two
 * FormetFileSize overloads.
 */
package com.cysarex.edu.instrument.util;

import android.util.Log;

import com.cysarex.edu.instrument.bean.RecordDataEntity;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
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
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的
    private static final String TAG = "FileUtil";
    /**
     * Set by each readBinData call: 1 when the file was parsed with the prefixed layout, 0
     * otherwise. Being static and shared by all callers, it only reflects the most recent read.
     */
    public static int x = 0;

    /**
     * Appends one record to filePath + fileName. filePath is concatenated without a separator, so
     * it must end with one. Fields go out in exactly the order and widths readEmp reads them.
     */
    public static void writeBinary(RecordDataEntity entity, String filePath, String fileName) throws IOException {
        //确保文件存在
        File file1 = new File(filePath);
        // mkdirs also creates missing parent folders; its result is not checked, so a failure
        // surfaces as an exception when the file is created or opened.
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file = new File(filePath + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        // Append mode, so each call adds a record after the existing ones instead of overwriting
        // the file.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(filePath + fileName, true));
        // These two prefix fields exist only in this layout, and readBinData relies on the three
        // extra bytes per record to tell the layouts apart.
        out.writeShort(entity.getCarCode());
        out.writeByte(entity.getDeviceInfo());
        out.writeShort(entity.getYear());
        out.writeByte(entity.getMouth());
        out.writeByte(entity.getDay());
        out.writeByte(entity.getHour());
        out.writeByte(entity.getMinute());
        out.writeByte(entity.getSecond());
        out.writeShort(entity.getMiniSecond());
        out.writeDouble(entity.getLongitude());
        out.writeDouble(entity.getLatitude());
        out.writeInt(entity.getHeight());
        out.writeLong(entity.getBeginHz());
        out.writeInt(entity.getHzPoint());
        out.writeInt(entity.getStep());
        out.writeByte(entity.getCouplerModeBeanBean());
        out.writeDouble(entity.getStartFrequency());
        out.writeDouble(entity.getStopFrequency());
        out.writeDouble(entity.getY1Div());
        out.writeByte(entity.getOperationModeBeanBean());
        out.writeByte(entity.getTraceABeanBean());
        out.writeByte(entity.getTraceBBeanBean());
        out.writeByte(entity.getTraceCBeanBean());
        out.writeByte(entity.getSweepModeBeanBean());
        out.writeByte(entity.getDetectorModeBeanBean());
        out.writeInt(entity.getSweepPoint());
        out.writeByte(entity.getCalibrationDataBeanBean());
        out.writeByte(entity.getUnitsBeanBean());
        out.writeInt(entity.getTimeLength());
        out.writeByte(entity.getSweepTimeAuto());
        out.writeDouble(entity.getSweepTime());
        out.writeByte(entity.getTriggerModeBeanBean());
        out.writeByte(entity.getSensitivityBeanBean());
        out.writeByte(entity.getCurrentCenterUnitBeanBean());
        out.writeByte(entity.getCurrentSpanUnitBeanBean());
        out.writeByte(entity.getCurrentStartUnitBeanBean());
        out.writeByte(entity.getCurrentStopUnitBeanBean());
        out.writeDouble(entity.getFrequencyOffset());
        out.writeByte(entity.getCurrentOffsetFrequencyUnitBeanBean());
        out.writeDouble(entity.getAmplitudeOffset());
        out.writeByte(entity.getCurrent_amplitudeOffsetSizeBeanBean());
        out.writeInt(entity.getRbwBeanBean());
        out.writeInt(entity.getVbwBeanBean());
        out.writeByte(entity.getRbwAuto());
        out.writeByte(entity.getAttAuto());
        out.writeDouble(entity.getRefLevel());
        out.writeInt(entity.getAtt());
        out.writeByte(entity.getZoom());
        // Writes testData.length doubles with no length field, while the readers always consume
        // 1023. The array must hold exactly 1023 values for records to stay aligned; with that
        // count this record is 8329 bytes.
        for (int i = 0; i < entity.getTestData().length; i++) {
            out.writeDouble(entity.getTestData()[i]);
        }
        out.flush();
        out.close();
    }

    /**
     * Same as writeBinary but without the three-byte prefix. This gives 8326-byte records when
     * testData holds 1023 values, the layout readBean expects.
     */
    public static void writeBean(RecordDataEntity entity, String filePath, String fileName) throws IOException {
        //确保文件存在
        File file1 = new File(filePath);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file = new File(filePath + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        // Appends too, so writing both layouts to one name mixes them, and readBinData would still
        // read the whole file with a single layout.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(filePath + fileName, true));
        out.writeShort(entity.getYear());
        out.writeByte(entity.getMouth());
        out.writeByte(entity.getDay());
        out.writeByte(entity.getHour());
        out.writeByte(entity.getMinute());
        out.writeByte(entity.getSecond());
        out.writeShort(entity.getMiniSecond());
        out.writeDouble(entity.getLongitude());
        out.writeDouble(entity.getLatitude());
        out.writeInt(entity.getHeight());
        out.writeLong(entity.getBeginHz());
        out.writeInt(entity.getHzPoint());
        out.writeInt(entity.getStep());
        out.writeByte(entity.getCouplerModeBeanBean());
        out.writeDouble(entity.getStartFrequency());
        out.writeDouble(entity.getStopFrequency());
        out.writeDouble(entity.getY1Div());
        out.writeByte(entity.getOperationModeBeanBean());
        out.writeByte(entity.getTraceABeanBean());
        out.writeByte(entity.getTraceBBeanBean());
        out.writeByte(entity.getTraceCBeanBean());
        out.writeByte(entity.getSweepModeBeanBean());
        out.writeByte(entity.getDetectorModeBeanBean());
        out.writeInt(entity.getSweepPoint());
        out.writeByte(entity.getCalibrationDataBeanBean());
        out.writeByte(entity.getUnitsBeanBean());
        out.writeInt(entity.getTimeLength());
        out.writeByte(entity.getSweepTimeAuto());
        out.writeDouble(entity.getSweepTime());
        out.writeByte(entity.getTriggerModeBeanBean());
        out.writeByte(entity.getSensitivityBeanBean());
        out.writeByte(entity.getCurrentCenterUnitBeanBean());
        out.writeByte(entity.getCurrentSpanUnitBeanBean());
        out.writeByte(entity.getCurrentStartUnitBeanBean());
        out.writeByte(entity.getCurrentStopUnitBeanBean());
        out.writeDouble(entity.getFrequencyOffset());
        out.writeByte(entity.getCurrentOffsetFrequencyUnitBeanBean());
        out.writeDouble(entity.getAmplitudeOffset());
        out.writeByte(entity.getCurrent_amplitudeOffsetSizeBeanBean());
        out.writeInt(entity.getRbwBeanBean());
        out.writeInt(entity.getVbwBeanBean());
        out.writeByte(entity.getRbwAuto());
        out.writeByte(entity.getAttAuto());
        out.writeDouble(entity.getRefLevel());
        out.writeInt(entity.getAtt());
        out.writeByte(entity.getZoom());
        for (int i = 0; i < entity.getTestData().length; i++) {
            out.writeDouble(entity.getTestData()[i]);

        }
        out.flush();
        out.close();
    }

    /**
     * Appends the raw bytes of data in the platform default charset, with no separator or newline
     * added between calls.
     */
    public static void writeData(String data, String filePath, String fileName) throws IOException {
        //确保文件存在
        File file1 = new File(filePath);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file = new File(filePath + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(file, true);
        out.write(data.getBytes());
        out.flush();
        out.close();
    }

    /**
     * 读文件内容
     *
     * @param filePath
     * @param fileName
     * @return
     */
    public static List<RecordDataEntity> readBinData(String filePath, String fileName) throws Exception {

        // Opened first, so a missing file throws here and the size check below never gets to
        // create one.
        RandomAccessFile raf = new RandomAccessFile(
                filePath + fileName, "r");
        try {
        List<RecordDataEntity> entityList = new ArrayList<>();
        File file = new File(filePath + fileName);
        // getFileSize takes the byte count from the stream's available(), which for a freshly
        // opened regular file is its full length.
        long fileSize = getFileSize(file);
        RecordDataEntity entity;
        //文件长度为8329字节(含车辆信息的记录)的整数倍时按含车辆信息的格式读取
        if (fileSize % 8329L == 0) {
            x=1;
            // Integer division drops any trailing partial record, so incomplete bytes at the end
            // are never read.
            int m = (int) (raf.length() / RecordDataEntity.RecordSize2);
            for (long i = 0; i < m; i++) {
                // Each record is read from offset i times the record size. Because i is a long,
                // the product is computed as a long and large offsets do not wrap.
                raf.seek(RecordDataEntity.RecordSize2 * i);
                entity = readEmp(raf);
                entityList.add(entity);
                // Logs every parsed record at error level, one line per record.
                Log.e(TAG, "readBinData: " + entity.toString());
            }
        } else {
            x=0;
            int n = (int) (raf.length() / RecordDataEntity.RecordSize1);
            for (long i = 0; i < n; i++) {
                raf.seek(RecordDataEntity.RecordSize1 * i);
                entity = readBean(raf);
                entityList.add(entity);
                Log.e(TAG, "readBinData: " + entity.toString());
            }
        }
        return entityList;
        } finally {
            // Closing in finally releases the file even when a read throws partway through.
            raf.close();
        }
    }


    /**
     * Reads the unprefixed layout written by writeBean, field for field in the same order and
     * widths. Any change to either side must be mirrored in the other.
     */
    private static RecordDataEntity readBean(DataInput in) throws Exception {
        RecordDataEntity entity = new RecordDataEntity();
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
        entity.setCouplerModeBeanBean(in.readByte());
        entity.setStartFrequency(in.readDouble());
        entity.setStopFrequency(in.readDouble());
        entity.setY1Div(in.readDouble());
        entity.setOperationModeBeanBean(in.readByte());
        entity.setTraceABeanBean(in.readByte());
        entity.setTraceBBeanBean(in.readByte());
        entity.setTraceCBeanBean(in.readByte());
        entity.setSweepModeBeanBean(in.readByte());
        entity.setDetectorModeBeanBean(in.readByte());
        entity.setSweepPoint(in.readInt());
        entity.setCalibrationDataBeanBean(in.readByte());
        entity.setUnitsBeanBean(in.readByte());
        entity.setTimeLength(in.readInt());
        // Flags written as bytes are read back as booleans; readBoolean treats any non-zero byte
        // as true.
        entity.setSweepTimeAuto(in.readBoolean());
        entity.setSweepTime(in.readDouble());
        entity.setTriggerModeBeanBean(in.readByte());
        entity.setSensitivityBeanBean(in.readByte());
        entity.setCurrentCenterUnitBeanBean(in.readByte());
        entity.setCurrentSpanUnitBeanBean(in.readByte());
        entity.setCurrentStartUnitBeanBean(in.readByte());
        entity.setCurrentStopUnitBeanBean(in.readByte());
        entity.setFrequencyOffset(in.readDouble());
        entity.setCurrentOffsetFrequencyUnitBeanBean(in.readByte());
        entity.setAmplitudeOffset(in.readDouble());
        entity.setCurrent_amplitudeOffsetSizeBeanBean(in.readByte());
        entity.setRbwBeanBean(in.readInt());
        entity.setVbwBeanBean(in.readInt());
        entity.setRbwAuto(in.readBoolean());
        entity.setAttAuto(in.readBoolean());
        entity.setRefLevel(in.readDouble());
        entity.setAtt(in.readInt());
        entity.setZoom(in.readBoolean());
        // Always reads 1023 values regardless of how many were written, which is why the writers
        // must supply exactly that many.
        double[] testData = new double[1023];
        for (int i = 0; i < testData.length; i++) {
            testData[i] = in.readDouble();
        }
        entity.setTestData(testData);
        return entity;
    }

    /**
     * Reads the prefixed layout written by writeBinary: the short and byte prefix first, then the
     * same fields as readBean.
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
        entity.setCouplerModeBeanBean(in.readByte());
        entity.setStartFrequency(in.readDouble());
        entity.setStopFrequency(in.readDouble());
        entity.setY1Div(in.readDouble());
        entity.setOperationModeBeanBean(in.readByte());
        entity.setTraceABeanBean(in.readByte());
        entity.setTraceBBeanBean(in.readByte());
        entity.setTraceCBeanBean(in.readByte());
        entity.setSweepModeBeanBean(in.readByte());
        entity.setDetectorModeBeanBean(in.readByte());
        entity.setSweepPoint(in.readInt());
        entity.setCalibrationDataBeanBean(in.readByte());
        entity.setUnitsBeanBean(in.readByte());
        entity.setTimeLength(in.readInt());
        entity.setSweepTimeAuto(in.readBoolean());
        entity.setSweepTime(in.readDouble());
        entity.setTriggerModeBeanBean(in.readByte());
        entity.setSensitivityBeanBean(in.readByte());
        entity.setCurrentCenterUnitBeanBean(in.readByte());
        entity.setCurrentSpanUnitBeanBean(in.readByte());
        entity.setCurrentStartUnitBeanBean(in.readByte());
        entity.setCurrentStopUnitBeanBean(in.readByte());
        entity.setFrequencyOffset(in.readDouble());
        entity.setCurrentOffsetFrequencyUnitBeanBean(in.readByte());
        entity.setAmplitudeOffset(in.readDouble());
        entity.setCurrent_amplitudeOffsetSizeBeanBean(in.readByte());
        entity.setRbwBeanBean(in.readInt());
        entity.setVbwBeanBean(in.readInt());
        entity.setRbwAuto(in.readBoolean());
        entity.setAttAuto(in.readBoolean());
        entity.setRefLevel(in.readDouble());
        entity.setAtt(in.readInt());
        entity.setZoom(in.readBoolean());
        double[] testData = new double[1023];
        for (int i = 0; i < testData.length; i++) {
            testData[i] = in.readDouble();
        }
        entity.setTestData(testData);
        return entity;
    }


    /**
     * 获取指定文件夹内所有文件路径和文件名字符串数组
     *
     * @param filePath
     * @return
     */
    public static List<String> getPath_FileNameList(String filePath) {
        // Returns null when the path does not exist, and a one-element list holding the path when
        // it is a file. Otherwise it returns the paths of the folder's direct children, without
        // descending into subfolders.
        List<String> filePath_FileNameList = new ArrayList<String>();
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        if (file.isFile())  //如果是个文件，则直接加入该文件
            filePath_FileNameList.add(file.getPath());
        if (file.isDirectory())  //如果是目录，则遍历
        {
            // listFiles gives no guaranteed order, so the list order may vary between calls.
            File[] subFileList = file.listFiles();
            for (File subFile : subFileList)
                filePath_FileNameList.add(subFile.getPath());
        }
        for (int i = 0; i < filePath_FileNameList.size(); i++) {
            Log.e(TAG, "getPath_FileNameList: " + filePath_FileNameList.get(i));
        }
        return filePath_FileNameList;
    }

    /**
     * 读取文件列出所有的文件
     *
     * @return
     */
    public static String[] readFile(String filepath) {
        // Returns only the names of direct children. It returns null when listFiles returns null,
        // which happens when the path is not a folder or cannot be read.
        File file = new File(filepath);
        String[] filenames = null;
        File[] files = file.listFiles();

        if (files != null) {
            filenames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                filenames[i] = f.getName();

            }
        }
        return filenames;
    }

    /**
     * 获取指定文件夹内所有文件名（只有文件名字符串数组）
     *
     * @param filePath
     * @return
     */
    public static List<String> getFileName(String filePath) {
        // Same rules as getPath_FileNameList, but collects bare names instead of full paths.
        List<String> path_FileNameList = new ArrayList<String>();
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        if (file.isFile())  //如果是个文件，则直接加入该文件
            path_FileNameList.add(file.getName());
        if (file.isDirectory())  //如果是目录，则遍历
        {
            File[] subFileList = file.listFiles();
            for (File subFile : subFileList)
                path_FileNameList.add(subFile.getName());
        }
        for (int i = 0; i < path_FileNameList.size(); i++) {
            Log.e(TAG, "getFileName: " + path_FileNameList.get(i));
        }
        return path_FileNameList;
    }

    /**
     * 根据文件路径，单位获取文件大小
     *
     * @param filePath
     * @param sizeType
     * @return
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // Returns the size in the requested unit, rounded to two decimals. Any exception during
        // measurement is logged and the size falls back to 0.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                // For a path that does not exist, getFileSize creates an empty file there and
                // reports 0.
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize, sizeType);
    }

    /**
     * 根据文件路径自动获取文件大小
     *
     * @param filePath
     * @return
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        // Like getFileOrFilesSize but picks the unit automatically and returns text such as
        // "1.50KB".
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
    @SuppressWarnings("resource")
    private static long getFileSize(File file) throws Exception {
        // For a missing file it creates an empty one and returns 0. createNewFile throws if the
        // parent folder is missing, and the public callers catch that.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                // available reports the bytes left to read, which right after opening is the whole
                // file.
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
        // Recursively totals the sizes of all files under f, descending into every subfolder. If a
        // folder cannot be listed, listFiles returns null and the loop throws, which the public
        // callers turn into a size of 0.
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
     * @param fileSize
     * @return
     */
    private static String FormetFileSize(long fileSize) {
        // Picks the largest binary unit (1024, 1024 squared, 1024 cubed) not above the size. For
        // example, 1536 becomes 1536 / 1024 = "1.50KB", 500 becomes "500.00B", and 1048576 becomes
        // "1.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        // Zero is handled before the bands and returns "0B" without decimals.
        if (fileSize == 0) {
            return wrongSize;
        }
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小,指定转换的类型
     *
     * @param fileSize
     * @param sizeType
     * @return
     */
    private static double FormetFileSize(long fileSize, int sizeType) {
        // Divides by the power of 1024 for the chosen unit, formats to two decimals and parses the
        // text back. So 1536 bytes with SIZETYPE_KB gives 1.5, and an unknown sizeType leaves the
        // result at 0.
        DecimalFormat df = new DecimalFormat("#.00");
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileSize));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }
}
