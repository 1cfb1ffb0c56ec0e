/*
 * Writes a measurement session to two kinds of local file, a binary log and a CSV file.
 * startWriteLog puts a channel number, derived from the frequency, into an XML workspace
 * description, draws a new group id, builds the header bytes and writes them over the log file.
 * Each writeGpsData call then appends one encoded GPS record, stamped with the current time. The
 * log path and name set by startWriteLog are reused by every later write, so it has to run first.
 * The CSV methods do not touch the log state; each call writes one row of marker readings, then
 * position and time.
 */
package com.cysarex.edu.instrument.util;

import app.instrument.util.GpsPosition;
import android.util.Log;

import com.cysarex.edu.instrument.bean.MarkerBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 日志写入类，将CW接口获取的测量数据、GPS数据等以定义的格式写入本地文件中
 */
public class LogWriter {

    /**
     * Directory and file name from the last startWriteLog; saveLogData joins them on every write,
     * so writes before the first start have no path to use.
     */
    private String logPath = null;
    private String logFileName = null;
    /**
     * Braced random UUID drawn once per startWriteLog and written into the header.
     */
    private String groupId;
    /**
     * Earliest and latest GPS record times seen; zero means no record has been seen yet.
     */
    private long minDataTime = 0;
    private long maxDataTime = 0;
    /**
     * Full path of the log file, rebuilt from logPath and logFileName on each write.
     */
    private String currentFileName;
    /**
     * Header bytes cached by the last start; while non-null, writeLogHead rewrites these bytes
     * instead of building a new header.
     */
    private byte[] bufferLogHead;
    /**
     * Default workspace XML with channel 20000 in both channel attributes; startWriteLog replaces
     * it before any header is built.
     */
    private String workspaceString = "<EagleUnifiedPlatform.DataHandleIntf.Workspace Description=\"\">\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.DeviceDescriptions>\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription TypeName=\"EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription, CalnolorScannerAdapter\">\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.TaskScripts>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript TaskId=\"RSSI Scan\" TaskName=\"CW RSSI Scan\" TaskEnabled=\"True\" TypeName=\"EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript, DataHandleIntf\" SampleType=\"Time\" SampleValue=\"5\">\r\n" +
            "  <Items>\r\n" +
            "  <TaskScriptItem>\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.PreferenceBandElement Identifier=\"Custom Band (21M - 3G)\" ShortIdentifier=\"\" SystemDefinition=\"False\" Network=\"Unknown\" BandDirection=\"DOWNLINK\" StartFrequency=\"21\" ChannelSpacing=\"0.00499999988824129\" FirstChannelNumber=\"4200\" NumberOfChannels=\"595801\" Description=\"\" TypeName=\"EagleUnifiedPlatform.CommonDomain.PreferenceBandElement, CommonDomain\" />\r\n" +
            "  <Context StartChannel=\"20000\" EnbChannel=\"20000\" Bandwidth=\"1\" />\r\n" +
            "  </TaskScriptItem>\r\n" +
            "  </Items>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.TaskScripts>\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorConnectionConfig UseInnerGPSModel=\"True\" GetGPSSNR=\"False\" ScannerType=\"100\" PortName=\"COM1\" Baudrate=\"115200\" ConnectionType=\"1\" ConnectionConfig=\"192.168.1.100\" />\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.ScannerTunerConfiguration DaisyChainEnabled=\"False\">\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.TunerConfiguration PreampEnabled=\"False\" AutomaticGainControl=\"True\" Attenuation=\"0\" AutomaticTune=\"True\" Frequency=\"2000000\" />\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.TunerConfiguration PreampEnabled=\"False\" AutomaticGainControl=\"True\" Attenuation=\"0\" AutomaticTune=\"True\" Frequency=\"2000000\" />\r\n" +
            "  </EagleUnifiedPlatform.CalnolorScannerAdapter.ScannerTunerConfiguration>\r\n" +
            "  </EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.DeviceDescriptions>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.NavigationConfig NavigationType=\"0\" GSTFilename=\"\" UseGSTFile=\"True\">\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.TestingPlaceInfo PlaceName=\"\" InheritedParentProperty=\"True\" PlaceDescription=\"\">\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.PlaceImageInfo SourceImageFilename=\"\" ImageFilename=\"\" TopLeftLongitude=\"0\" TopLeftLatitude=\"0\" ImageWidth=\"0\" ImageHeight=\"0\" PixelWidth=\"0\" PixelHeight=\"0\" ImageBlock=\"\" />\r\n" +
            "  </EagleUnifiedPlatform.CommonDomain.TestingPlaceInfo>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.PredefineTrackConfig RouteSpeed=\"0\">\r\n" +
            "  <TracePoints />\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.PredefineTrackConfig>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.NavigationConfig>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.Workspace>\r\n" +
            "  ";
    /**
     * Workspace XML up to the StartChannel value; joined with stringMiddle, stringEnd and the
     * channel number to form workspaceString.
     */
    private String stringStart = "<EagleUnifiedPlatform.DataHandleIntf.Workspace Description=\"\">\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.DeviceDescriptions>\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription TypeName=\"EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription, CalnolorScannerAdapter\">\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.TaskScripts>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript TaskId=\"RSSI Scan\" TaskName=\"CW RSSI Scan\" TaskEnabled=\"True\" TypeName=\"EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript, DataHandleIntf\" SampleType=\"Time\" SampleValue=\"5\">\r\n" +
            "  <Items>\r\n" +
            "  <TaskScriptItem>\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.PreferenceBandElement Identifier=\"Custom Band (21M - 3G)\" ShortIdentifier=\"\" SystemDefinition=\"False\" Network=\"Unknown\" BandDirection=\"DOWNLINK\" StartFrequency=\"21\" ChannelSpacing=\"0.00499999988824129\" FirstChannelNumber=\"4200\" NumberOfChannels=\"595801\" Description=\"\" TypeName=\"EagleUnifiedPlatform.CommonDomain.PreferenceBandElement, CommonDomain\" />\r\n" +
            "  <Context StartChannel=\"";
    /**
     * Closes the StartChannel attribute and opens EnbChannel, so the same channel number fills
     * both.
     */
    private String stringMiddle = "\" EnbChannel=\"";
    /**
     * Rest of the workspace XML after the EnbChannel value, matching the tail of the default
     * workspaceString.
     */
    private String stringEnd = "\" Bandwidth=\"1\" />\r\n" +
            "  </TaskScriptItem>\r\n" +
            "  </Items>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.AplusRssiScanTaskScript>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.TaskScripts>\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorConnectionConfig UseInnerGPSModel=\"True\" GetGPSSNR=\"False\" ScannerType=\"100\" PortName=\"COM1\" Baudrate=\"115200\" ConnectionType=\"1\" ConnectionConfig=\"192.168.1.100\" />\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.ScannerTunerConfiguration DaisyChainEnabled=\"False\">\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.TunerConfiguration PreampEnabled=\"False\" AutomaticGainControl=\"True\" Attenuation=\"0\" AutomaticTune=\"True\" Frequency=\"2000000\" />\r\n" +
            "  <EagleUnifiedPlatform.CalnolorScannerAdapter.TunerConfiguration PreampEnabled=\"False\" AutomaticGainControl=\"True\" Attenuation=\"0\" AutomaticTune=\"True\" Frequency=\"2000000\" />\r\n" +
            "  </EagleUnifiedPlatform.CalnolorScannerAdapter.ScannerTunerConfiguration>\r\n" +
            "  </EagleUnifiedPlatform.CalnolorScannerAdapter.CalnolorDeviceDescription>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.DeviceDescriptions>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.NavigationConfig NavigationType=\"0\" GSTFilename=\"\" UseGSTFile=\"True\">\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.TestingPlaceInfo PlaceName=\"\" InheritedParentProperty=\"True\" PlaceDescription=\"\">\r\n" +
            "  <EagleUnifiedPlatform.CommonDomain.PlaceImageInfo SourceImageFilename=\"\" ImageFilename=\"\" TopLeftLongitude=\"0\" TopLeftLatitude=\"0\" ImageWidth=\"0\" ImageHeight=\"0\" PixelWidth=\"0\" PixelHeight=\"0\" ImageBlock=\"\" />\r\n" +
            "  </EagleUnifiedPlatform.CommonDomain.TestingPlaceInfo>\r\n" +
            "  <EagleUnifiedPlatform.DataHandleIntf.PredefineTrackConfig RouteSpeed=\"0\">\r\n" +
            "  <TracePoints />\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.PredefineTrackConfig>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.NavigationConfig>\r\n" +
            "  </EagleUnifiedPlatform.DataHandleIntf.Workspace>\r\n" +
            "  ";

    /**
     * 开始记录日志
     *
     * @param logPath  日志文件路径
     * @param logName  日志文件名称
     * @param freqBand 频率
     */
    public void startWriteLog(String logPath, String logName, double freqBand) {
        // Multiplies by 1000, divides by 5 and truncates toward zero: 100.0 gives 100000 / 5 =
        // 20000, the value in the default workspace; 2400.0 gives 480000.
        int freqChannel = (int) (freqBand * 1000 / 5);
        try {
            // Rebuilt before writeLogHead so that a new header carries this channel number.
            workspaceString = stringStart + freqChannel + stringMiddle + freqChannel + stringEnd;
            this.logPath = logPath;
            this.logFileName = logName;
            Log.d("2018032", "startWriteLog" + this.logPath + "-------" + this.logFileName);
            // A new group id on every start, but a header still cached from a start without a stop
            // keeps its old group id and channel.
            this.groupId = "{" + UUID.randomUUID().toString() + "}";
            // Builds and writes the header only when none is cached; otherwise the cached bytes
            // are written to the file again.
            bufferLogHead = this.writeLogHead();
        } catch (FileNotFoundException e) {
            // The write failed; bufferLogHead keeps its previous value and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 停止记录日志
     */
    public void stopWriteLog() {
        // Holds no open file, so this only drops the cached header; the next startWriteLog builds
        // a fresh one with the new channel and group id.
        bufferLogHead = null;
    }

    /**
     * 写入日志头（已有日志头时直接写入已有的日志头）
     *
     * @throws FileNotFoundException
     */
    private byte[] writeLogHead() throws FileNotFoundException {
        List<byte[]> listBytes = new ArrayList<byte[]>();
        // Starts as the cached header, so the branch below runs only when there is no cache.
        byte[] bs = bufferLogHead;
        if (bufferLogHead == null) {
            String signal = "{" + UUID.randomUUID().toString() + "}";
            String group = groupId;
            Date date = new Date();
            String workspace = workspaceString;
            // A single zero byte, placed after the 0x01 byte in the header.
            bs = new byte[1];
            bs[0] = 0;
            // Header fields in fixed order: a fresh braced UUID, the text "Eagle", the bytes 01,
            // 00, 04 and 09, the group id, two date/time pairs from one instant, 00, the workspace
            // XML and an empty string.
            listBytes.add(LogUtils.getStringToBytes(signal));
            listBytes.add(LogUtils.getStringToBytes("Eagle"));
            listBytes.add(new byte[]{0x01});
            listBytes.add(bs);
            listBytes.add(new byte[]{0x04});
            listBytes.add(new byte[]{0x09});
            listBytes.add(LogUtils.getStringToBytes(group));
            // Both date/time pairs come from the same Date, so they are equal when written.
            listBytes.add(LogUtils.getDateToBytes(date.getTime()));
            listBytes.add(LogUtils.getTimeToBytes(date.getTime()));
            listBytes.add(LogUtils.getDateToBytes(date.getTime()));
            listBytes.add(LogUtils.getTimeToBytes(date.getTime()));
            listBytes.add(new byte[]{0x00});
            listBytes.add(LogUtils.getStringToBytes(workspace));
            listBytes.add(LogUtils.getStringToBytes(""));
            bs = BytesUtils.getBytesByList(listBytes);
        }
        // Written as head data, so the log file is created if needed and its old contents are
        // replaced.
        saveLogData(bs, true);
        return bs;
    }

    /**
     * 记录锁频模式下的测量数据和GPS数据
     *
     * @param cwtsData 测量设置参数、测量结果数据及各频点的相关数据
     * @param gpsData  gps设备的数据
     * @param file     写入的csv文件
     * @param append   是否追加写入
     */
    public void saveCsvData(CwtsData cwtsData, GpsPosition gpsData, File file, boolean append) {
        // Any exception, including one from a null argument, is caught and logged, so the caller
        // cannot tell whether the row was written.
        FileOutputStream fileOutputStream = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            fileOutputStream = new FileOutputStream(file, append);
            // One frequency/reference-value pair per marker, each value followed by a comma.
            for (MarkerBean markerBean : cwtsData.getAllMarkerList()) {
                stringBuffer
                        .append(markerBean.getFreqMHzFormat())
                        .append(",")
                        .append(markerBean.getRefValueFormat())
                        .append(",");
            }
            // Pads with empty pairs up to eight so the columns line up: 3 markers add 5 ",,"
            // pairs. With more than eight markers nothing is added and the row is longer.
            for (int i = 0; i < 8 - cwtsData.getAllMarkerList().size(); i++) {
                stringBuffer.append("").append(",").append("").append(",");
            }
            // Longitude, latitude and measurement time end the row, followed by CRLF.
            stringBuffer.append(gpsData.getLongitude()).append(",")
                    .append(gpsData.getLatitude()).append(",")
                    .append(cwtsData.getDateTime())
                    .append("\r\n");
            // getBytes with no argument uses the platform default charset.
            fileOutputStream.write(stringBuffer.toString().getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("LogWriter", "saveCsvData write error", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入csv文件
     *
     * @param cwtsData 测量设置参数、测量结果数据及各频点的相关数据
     * @param gpsData  gps设备的数据
     * @param file     写入的csv文件
     */
    public void writeCsvFile(CwtsData cwtsData, GpsPosition gpsData, File file) {
        // Always appends, so each call adds one row and keeps the rows already in the file.
        saveCsvData(cwtsData, gpsData, file, true);
    }

    /**
     * 写入GPS数据
     *
     * @param data GPS数据
     */
    public void writeGpsData(GpsPosition data) {
        // Overwrites the date on the caller's position object with the current time before it is
        // encoded.
        data.setDate(new Date());
        // getDateForTime is unboxed to long here, so a null value would throw before anything is
        // written.
        setMinMaxDataTime(data.getDateForTime());
        try {
            byte[] buffer = LogUtils.getGpsDataToBytes(data);
            // Not head data, so the record is appended after the header and any earlier records.
            saveLogData(buffer, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存数据到日志文件
     *
     * @param datas      数据
     * @param isHeadData 是否是日志头文件标识
     * @throws FileNotFoundException
     */
    private void saveLogData(byte[] datas, boolean isHeadData)
            throws FileNotFoundException {
        // Recomputed on every call from the fields set by startWriteLog.
        currentFileName = logPath + File.separator + logFileName;
        Log.d("20180320", "saveLogData" + currentFileName + "------" + isHeadData);
        File file = new File(logPath);
        // Creates any missing directories; the result of mkdirs is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        File logFile = new File(currentFileName);
        if (isHeadData == false) {

        } else {
            try {
                // Only the header write creates the file; a failure is printed and the write below
                // is still attempted.
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The append flag is the inverse of isHeadData: the header replaces the file's contents,
        // and records are added to the end.
        FileUtils.writeFileByBytes(logFile, datas, !isHeadData);
    }

    /**
     * 更新数据时间的最小值和最大值
     *
     * @param date 数据的时间
     */
    private void setMinMaxDataTime(Long date) {
        // Zero means unset, so the first time is taken as it is: starting from 0, times 1000 then
        // 900 give min 900 and max 1000.
        minDataTime = minDataTime == 0 ? date : Math.min(minDataTime, date);
        maxDataTime = maxDataTime == 0 ? date : Math.max(maxDataTime, date);
    }
}
