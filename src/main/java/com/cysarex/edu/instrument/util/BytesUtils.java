/*
 * Converts between Java values and byte arrays for a binary format, and joins byte arrays. Ints,
 * shorts and floats are written least significant byte first. Doubles are reversed from
 * ByteBuffer's big-endian layout so they are also stored least significant byte first, and each
 * reader undoes the order its writer used. A null Integer, Float or Double is written as -1000,
 * and a reader that decodes exactly -1000 returns null, so a real -1000 cannot be told apart from
 * a missing value. Range readers treat their end index as inclusive.
 */
package com.cysarex.edu.instrument.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

public class BytesUtils {

    /**
     * Sentinel written in place of null and mapped back to null on read; the int, float and double
     * paths share it.
     */
    private static int nullIntValue = -1000;
    private static float nullFloatValue = -1000;
    private static double nullDoubleValue = -1000;

    /**
     * ByteBuffer's default order is big-endian, so the most significant byte lands at index 0;
     * doubleToBytes reverses it afterwards.
     */
    private static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(0, x);
        return buffer.array();
    }

    /**
     * 解析字节数组，在解析之前必须知道字节数组的长度，否则解析错误结果。
     *
     * @param bytes
     * @return
     */
    private static long bytesToLong(byte[] bytes) {
        // Expects exactly 8 bytes. With fewer, getLong after flip finds too few remaining bytes
        // and throws BufferUnderflowException; with more than 8, put overflows the buffer.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put(bytes, 0, bytes.length);
        buffer.flip();//需要调用该方法，调整byte buffer的position
        return buffer.getLong();
    }

    /**
     * 一维字节数组转为String
     *
     * @param bytearr
     * @return
     */
    public static String bytesToString(byte[] bytearr, int start, int end) {
        try {
            // The end index is inclusive, so start 2 and end 4 copy three bytes; the catch only
            // runs if the charset name is not recognised.
            byte[] a = new byte[end - start + 1];
            int j = 0;
            for (int i = start; i <= end; i++) {
                a[j++] = bytearr[i];
            }
            return new String(a, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * String 转为一维字节数组，使用UTF-8编码
     *
     * @param str
     * @return
     */
    public static byte[] stringToBytes(String str) {
        try {
            return str.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 整型转换成字节数组
     *
     * @param a
     * @return
     */
    public static byte[] intToBytes(Integer a) {
        // Writes the low byte first, so 258 gives {0x02, 0x01, 0, 0}; null writes the sentinel
        // -1000 as {0x18, 0xFC, 0xFF, 0xFF}.
        byte[] mbyte = new byte[4];
        int i;
        if (a == null) {
            i = nullIntValue;
        } else {
            i = a;
        }
        for (int j = 0; j < 4; j++) {
            mbyte[j] = new Integer(i & 0xff).byteValue();
            i = i >> 8;
        }
        return mbyte;
    }

    public static byte[] intTo2Bytes(Integer a) {//该方法从4个字节减为2个字节
        // Keeps only the low 16 bits, low byte first, and drops the rest: 70000 (0x11170) writes
        // {0x70, 0x11}.
        byte[] mbyte = new byte[2];
        int i;
        if (a == null) {
            i = nullIntValue;
        } else {
            i = a.intValue();
        }
        for (int j = 0; j < 2; j++) {
            mbyte[j] = new Integer(i & 0xff).byteValue();
            i = i >> 8;
        }
        return mbyte;
    }

    /**
     * 字节数组转换成整型
     *
     * @param ytarr
     * @return
     */
    public static Integer bytesToInt(byte[] ytarr) {
        // Adds the shifted bytes with the first byte least significant, without sign extension, so
        // a 2-byte input always gives 0 to 65535; only a 4-byte input can reproduce the -1000
        // sentinel.
        int i = 0;
        for (int j = 0; j < ytarr.length; j++) {
            i += (ytarr[j] & 0xff) << (j * 8);
        }
        if (i == nullIntValue) {
            return null;
        } else {
            return Integer.valueOf(i);
        }
    }

    /**
     * Same decoding over the inclusive range start..end, with bytearr[start] as the least
     * significant byte.
     */
    public static Integer bytesToInt(byte[] bytearr, int start, int end) {
        int i = 0;
        int k = 0;
        for (int j = start; j <= end; j++) {
            i += (bytearr[j] & 0xff) << (k * 8);
            k++;
        }
        if (i == nullIntValue) {
            return null;
        } else {
            return Integer.valueOf(i);
        }
    }

    /**
     * 截取一维字节数组的一段
     *
     * @param ytarr 一维字节数组
     * @param start 截取开始位移（以0开始）
     * @param end   截取结束位移（以0开始）
     * @return
     */
    public static byte[] bytesToBytes(byte[] ytarr, int start, int end) {
        // Copies the inclusive range into a new array; an end more than one below start gives a
        // negative size and throws NegativeArraySizeException.
        byte[] a = new byte[end - start + 1];
        for (int j = start; j <= end; j++) {
            a[j - start] = ytarr[j];
        }
        return a;
    }

    /**
     * short转字节数组
     *
     * @param value
     * @return
     */
    public static byte[] shortToBytes(short value) {
        // Low byte first, matching bytesToShort: 0x1234 gives {0x34, 0x12}.
        byte[] mbyte = new byte[2];
        int i;
        i = (int) value;
        for (int j = 0; j < 2; j++) {
            mbyte[j] = new Integer(i & 0xff).byteValue();
            i = i >> 8;
        }
        return mbyte;
    }

    /**
     * 字节数组转short
     *
     * @param ytarr 字节数组
     * @param start 截取开始位移（以0开始）
     * @param end
     * @return
     */
    public static short bytesToShort(byte[] ytarr, int start, int end) {
        // Reads only the two indices start (low byte) and end (high byte), so end should be start
        // + 1 for adjacent bytes; {0x34, 0x12} with start 0 and end 1 gives 0x1234.
        short b0 = (short) (ytarr[start] & 0xff);
        short b1 = (short) (ytarr[end] & 0xff);
        b1 <<= 8;
        return (short) ((short) (b0) | b1);
    }

    /**
     * float转字节数组
     *
     * @param b
     * @return
     */
    public static byte[] floatToBytes(Float b) {
        // The float's IEEE 754 bit pattern goes through intToBytes, so it is stored low byte
        // first; null becomes -1000f, whose bits 0xC47A0000 are what bytesToFloat compares against
        // after decoding.
        float i;
        if (b == null) {
            i = nullFloatValue;
        } else {
            i = b;
        }
        return intToBytes(Float.floatToIntBits(i));
    }

    public static Float bytesToFloat(byte[] b, int start, int end) {
        byte[] a;
        a = new byte[end - start + 1];
        int j = 0;
        for (int i = start; i <= end; i++) {
            a[j++] = b[i];
        }
        // The copied range is decoded as a little-endian int and reinterpreted as float bits; a
        // result equal to -1000f maps back to null.
        float num = Float.intBitsToFloat(bytesToInt(a));
        if (num == nullFloatValue) {
            return null;
        } else {
            return num;
        }
    }

    /**
     * double转字节数组
     *
     * @param d
     * @return
     */
    public static byte[] doubleToBytes(Double d) {
        double a;
        if (d == null) {
            a = nullDoubleValue;
        } else {
            a = d.doubleValue();
        }
        // doubleToLongBits gives the IEEE 754 pattern and longToBytes lays it out big-endian; the
        // loop below reverses it so the stored order matches the int and float writers.
        byte[] bu = longToBytes(Double.doubleToLongBits(a));
        int len = bu.length;
        byte[] newBu = new byte[len];
        // 倒序输入
        for (int i = 0; i < bu.length; i++) {
            newBu[i] = bu[len - 1 - i];
        }
        return
                newBu;
    }


    public static Double bytesToDouble(byte[] bytearr, int start, int end) {
        byte[] a;
        a = new byte[end - start + 1];
        int k = 0;
        // Copies the range backwards, turning the stored least-significant-first order into the
        // big-endian order bytesToLong reads; the range must span 8 bytes.
        for (int j = end; j >= start; j--) {
            a[k++] = bytearr[j];
        }
        double num = Double.longBitsToDouble(bytesToLong(a));
        if (num == nullDoubleValue) {
            return null;
        } else {
            return num;
        }
    }

    /**
     * 跟集合中list.add()原理类似
     *
     * @param byteArrays 待合并的字节数组集合
     * @return 合并字节数组
     */
    public static byte[] getBytesByList(List<byte[]> byteArrays) {
        // Each part is appended by allocating a new array and copying everything so far, so total
        // copying grows with the square of the part count. An empty list returns an empty array;
        // {1,2} then {3} gives {1,2,3}.
        byte[] joined = new byte[]{};
        byte[] bytes = null;
        for (byte[] part : byteArrays) {
            bytes = new byte[joined.length + part.length];
            System.arraycopy(joined, 0, bytes, 0,
                    joined.length);
            System.arraycopy(part, 0, bytes, joined.length,
                    part.length);
            joined = bytes;
        }
        return joined;
    }

    /**
     * 多个字节数组拼接
     *
     * @param bytes_
     * @return
     */
    public static byte[] joinBytesArrays(byte[]... bytes_) {

        // Same concatenation for varargs in argument order; no arguments give an empty array.
        byte[] joined = new byte[]{};
        byte[] bytes = null;
        for (byte[] part : bytes_) {
            bytes = new byte[joined.length + part.length];
            System.arraycopy(joined, 0, bytes, 0,
                    joined.length);
            System.arraycopy(part, 0, bytes, joined.length,
                    part.length);
            joined = bytes;
        }
        return joined;
    }

    /**
     * 获取 List<byte[]> 字节数组长度和
     */
    public static int getBytesArrayLengthInList(List<byte[]> byteArrays) {
        // Sum of the part lengths, which equals the length getBytesByList returns for the same
        // list.
        int length = 0;
        for (byte[] temp : byteArrays) {
            length += temp.length;
        }
        return length;
    }

    public static byte booleanToByte(boolean isConGnssPPS) {
        return (byte) (isConGnssPPS ? 1 : 0);

    }

    public static boolean byteToBoolean(byte isConGnssPPS) {
        // Only the value 1 reads as true; 0, 2 or any other byte reads as false, matching
        // booleanToByte, which writes only 0 or 1.
        return (isConGnssPPS == 1) ? true : false;

    }
}
