/*
 * Decodes a log file header and encodes GPS position events in the log's binary record format,
 * using BytesUtils for every number and string conversion. getLogHeader walks a byte array with a
 * running index, reading 4-byte length prefixes before each string field; intToDate turns the
 * header's yyyyMMdd date and milliseconds-of-day time back into a Date. getGpsDataToBytes
 * assembles an event as an ordered list of byte arrays with a zero length placeholder, and
 * resetEventLength replaces that placeholder with the real size before the list is joined.
 */
package com.cysarex.edu.instrument.util;

import app.instrument.util.GpsPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogUtils {
    /**
     * First byte of every event built here; the event length excludes this byte.
     */
    public static final byte EVENT_FLAG = 0x54;

    //	GPS事件（位置信息）
    public static final byte POSITION_INFORMATION_EVENTS = 0x20 ;

    //	1  CW界面（场强界面）
    public static final byte CW_EVENTS = 0x01;

    //	2频谱图界面（瀑布图界面）
    public static final byte SPECTRUM_EVENTS = 0x02 ;

    public static final byte CWTS_SUB_EVENT = 0x01 ;

    public static final byte SPECTRUM_SUB_EVENT = 0x00 ;

    public static final byte GPS_SUB_EVENT = 0x00 ;



    /**
     * Each string field is a 4-byte length at index..index+3 followed by that many bytes; from
     * index 0, a length of 5 puts the text at bytes 4..8 and the next field at 9.
     */
    public static LogHeader getLogHeader(byte[] bytes) {
        LogHeader logHeader = new LogHeader();
        int index = 0;
        // 获取 文件ID
        Integer size = BytesUtils.bytesToInt(bytes, index, index = index + 3);
        // The call above evaluates the start before assigning index = index + 3, so this increment
        // moves past the last length byte.
        ++index;
        // Passes the inclusive end index + size - 1 while advancing index by size to the next
        // field.
        logHeader.setFileId(BytesUtils.bytesToString(bytes, index, (index += size) - 1));
        // 获取 产品ID
        size = BytesUtils.bytesToInt(bytes, index, index = index + 3);
        ++index;
        logHeader.setProductId(BytesUtils.bytesToString(bytes, index, (index += size) - 1));
        //获取 主版本
        logHeader.setProductVersionMajor(bytes[index++]);
        // 获取 次版本
        logHeader.setProductVersionMinor(bytes[index++]);
        // 获取 日志格式标志
        logHeader.setFileFormatVersionMajor(bytes[index++]);
        // 获取 日志格式子标志
        logHeader.setFileFormatVersionMinor(bytes[index++]);
        // 分组ID
        size = BytesUtils.bytesToInt(bytes, index, index = index + 3);
        ++index;
        logHeader.setGroupId(BytesUtils.bytesToString(bytes, index, (index += size) - 1));

        // 日志创建日期(例如20160624)
        logHeader.setCreateDate(BytesUtils.bytesToInt(bytes, index, (index += 4) - 1));
        // 日志创建时间(当天的毫秒数)
        logHeader.setCreateTime(BytesUtils.bytesToInt(bytes, index, (index += 4) - 1));
        // 日志结束日期(例如20160624)
        logHeader.setFinishDate(BytesUtils.bytesToInt(bytes, index, (index += 4) - 1));
        // 日志结束时间(当天的毫秒数)
        logHeader.setFinishTime(BytesUtils.bytesToInt(bytes, index, (index += 4) - 1));
        // 日志结束状态(1字节)
        logHeader.setFinishState(bytes[index++]);
        // 工作区(工作空间)
        size = BytesUtils.bytesToInt(bytes, index, index = index + 3);
        ++index;
        logHeader.setWorkspace(BytesUtils.bytesToString(bytes, index, (index += size) - 1));
        // 保留
        size = BytesUtils.bytesToInt(bytes, index, index = index + 3);
        ++index;
        logHeader.setReserved(BytesUtils.bytesToString(bytes, index, (index += size) - 1));

        return logHeader;
    }


    /**
     * 将整型日期和时间转换成Date
     *
     * @param date
     * @param time
     * @return
     */
    public static Date intToDate(int date, int time) {
        // For date 20160624: year 2016, 20160624 % 10000 / 100 = 6, day 24.
        int dateYear = date / 10000;
        int dateMonth = date % 10000 / 100;
        int dateDay = date % 100;
        // For time 45296789: hour 12, minute 754 % 60 = 34, second 45296 % 60 = 56, millisecond
        // 789.
        int timeHour = time / 3600000;
        int timeMinute = (time / 60000) % 60;
        int timeSecond = (time / 1000) % 60;
        int timeMilliSecond = time % 1000;
        // Parsing a built string rather than setting fields; SimpleDateFormat is lenient by
        // default, so out-of-range parts roll over, and the result is in the default time zone. On
        // a ParseException the method returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:m:s.S");
        Date dt = null;
        try {
            dt = sdf.parse(dateYear + "-"
                    + dateMonth + "-"
                    + dateDay + " "
                    + timeHour + ":"
                    + timeMinute + ":"
                    + timeSecond + "."
                    + timeMilliSecond);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }


    /**
     * 将GPS数据转换成byte[]
     *
     * @param gpsData
     * @return
     */
    public static byte[] getGpsDataToBytes(GpsPosition gpsData) {
        // The calendar fields below come from getDate, while the event header date and time come
        // from getDateForTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(gpsData.getDate());

        List<byte[]> appendByteList = new ArrayList<>();
        byte[] event_flag = new byte[]{EVENT_FLAG};
        // Two-byte placeholder that resetEventLength replaces; it must take as many bytes as
        // intTo2Bytes produces or the computed length will be off.
        byte[] eventLength = BytesUtils.shortToBytes((short) 0);
        byte[] eventType = new byte[]{POSITION_INFORMATION_EVENTS};
        byte[] sub_event = new byte[]{GPS_SUB_EVENT};
        byte[] grow_date = getDateToBytes(gpsData.getDateForTime());
        byte[] grow_time = getTimeToBytes(gpsData.getDateForTime());
        byte[] res = new byte[]{0};

        byte[] year = BytesUtils.intTo2Bytes(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so June is stored as 6.
        byte[] month = new byte[]{(byte) (calendar.get(Calendar.MONTH) + 1)};
        byte[] day = new byte[]{(byte) calendar.get(Calendar.DAY_OF_MONTH)};
        byte[] hour = new byte[]{(byte) calendar.get(Calendar.HOUR_OF_DAY)};
        byte[] minute = new byte[]{(byte) calendar.get(Calendar.MINUTE)};
        byte[] second = new byte[]{(byte) calendar.get(Calendar.SECOND)};

        byte[] longitude = BytesUtils.doubleToBytes(gpsData.getLongitude());
        byte[] latitude = BytesUtils.doubleToBytes(gpsData.getLatitude());
        byte[] altitude = BytesUtils.floatToBytes((float) gpsData.getAltitude());
        byte[] rtcaAge = BytesUtils.floatToBytes((float) 0);
        byte[] accEast = BytesUtils.floatToBytes((float) 0);
        byte[] accNorth = BytesUtils.floatToBytes((float) 0);
        byte[] speed = BytesUtils.floatToBytes((float) gpsData.getSpeed());
        byte[] heading = BytesUtils.floatToBytes((float) gpsData.getHeading());
        byte[] lockStatus = new byte[]{getGpsLockStatusByte(gpsData.getLockStatus())};
        byte[] locationData = new byte[]{0};



        // List order is the record's byte order: flag, length, type, sub-type, date, time,
        // reserved byte, then the position payload.
        appendByteList.add(event_flag);
        appendByteList.add(eventLength);
        appendByteList.add(eventType);
        appendByteList.add(sub_event);
        appendByteList.add(grow_date);
        appendByteList.add(grow_time);
        appendByteList.add(res);

        appendByteList.add(longitude);
        appendByteList.add(latitude);
        appendByteList.add(altitude);
        appendByteList.add(year);
        appendByteList.add(month);
        appendByteList.add(day);
        appendByteList.add(hour);
        appendByteList.add(minute);
        appendByteList.add(second);
        appendByteList.add(rtcaAge);
        appendByteList.add(accEast);
        appendByteList.add(accNorth);
        appendByteList.add(speed);
        appendByteList.add(heading);
        appendByteList.add(new byte[]{lockStatus[0]});
        appendByteList.add(locationData);

        // resetEventLength must run before joining, otherwise the length field stays zero.
        return BytesUtils.getBytesByList(resetEventLength(appendByteList));
    }

    /**
     * @param time 返回整型日期(yyyyMMdd)
     * @return
     */
    public static byte[] getDateToBytes(long time) {
        // Uses the default time zone, so the same instant can give different dates on different
        // devices.
        Date date = new Date(time);
        int dateInt;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(
                Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // For 24 June 2016: 2016 * 10000 + 6 * 100 + 24 = 20160624.
        dateInt = year * 10000 + month * 100 + day;

        return BytesUtils.intToBytes(dateInt);
    }
    /**
     * @param time 返回当天的毫秒时间
     * @return
     */
    public static byte[] getTimeToBytes(long time) {
        Date date = new Date(time);
        int timeInt;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(
                Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        // For 12:34:56.789: 43200000 + 2040000 + 56000 + 789 = 45296789; the largest value,
        // 86399999, fits in an int.
        timeInt = (int) (hour * (60 * 60 * 1000) + minute * (60 * 1000) + second * 1000 + millisecond);

        return BytesUtils.intToBytes(timeInt);
    }

    /**
     * 将字符串转换成带长度的字节数据
     *
     * @param string
     * @return
     */
    public static byte[] getStringToBytes(String string) {
        // The prefix counts encoded bytes, not characters, the same length-then-bytes shape
        // getLogHeader reads.
        byte[] stringBytes = BytesUtils.stringToBytes(string);
        int stringLength = stringBytes.length;
        byte[] stringLengthBytes = BytesUtils.intToBytes(stringLength);
        byte[] bytes = BytesUtils.joinBytesArrays(stringLengthBytes, stringBytes);
        return bytes;
    }


    /**
     * @param gpsLockStatus
     * @return
     */
    private static byte getGpsLockStatusByte(GpsPosition.LockState gpsLockStatus) {
        // 2D lock maps to 0x02 and 3D to 0x03; any other state, null included, stays 0x00.
        byte b = 0x00;
        if (gpsLockStatus == GpsPosition.LockState.GPS_LOCKED_2D) {
            b = 0x02;
        } else if (gpsLockStatus == GpsPosition.LockState.GPS_LOCKED_3D) {
            b = 0x03;
        }
        return b;
    }





    /**
     * Returns a new list and leaves the input unchanged, swapping only the element at position 1,
     * which must be the length field.
     */
    private static List<byte[]> resetEventLength(List<byte[]> appendByteList) {
        int totalLength = BytesUtils.getBytesArrayLengthInList(appendByteList);
        // The length covers every byte but the leading flag, including the length field itself: a
        // 60-byte event stores 59.
        int eventLength = totalLength - 1;
        List<byte[]> appendByteListNew = new ArrayList<byte[]>();
        for (int i = 0; i < appendByteList.size(); ++i) {
            if (i == 1) {
                appendByteListNew.add(BytesUtils.intTo2Bytes(eventLength));
            } else {
                appendByteListNew.add(appendByteList.get(i));
            }
        }
        return appendByteListNew;
    }

}
