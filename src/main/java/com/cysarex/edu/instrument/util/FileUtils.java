/*
 * Static helpers that read a file as joined text lines, as raw bytes or as its first CSV row,
 * write bytes to a file, delete a path recursively and report a file's size. Every method is
 * independent and keeps no state between calls. The read, write and size methods catch their I/O
 * failures, print the stack trace and return null, 0 or nothing rather than throwing, so callers
 * have to check the result instead of catching.
 */
package com.cysarex.edu.instrument.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

/**
 * Description: 文件操作工具类
 */
public class FileUtils {


    /**
     * 以行为单位读取文件
     *
     * @param fileName 文件路径
     * @return
     */
    public static String readFileByLine(String fileName) {

        // Reads with FileReader, so the platform default charset decodes the file.
        File file = new File(fileName);
        StringBuffer sb = new StringBuffer();
        String tempString = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // readLine strips line terminators and the loop adds none back, so a file holding
            // "a\nb" comes back as "ab"; an empty file gives "".
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        // Reached only after an IOException, since a successful read returns inside the try.
        return null;
    }

    /**
     * 根据文件路径和名称 读取文件
     *
     * @param file
     * @return
     */
    public static byte[] getFileByBytes(File file) {
        // Starts with a 20 MiB accumulator so most files never need the resize branch.
        ByteBuffer dataBuffer = ByteBuffer.allocate(20 * 1024 * 1024);
        try (InputStream in = new FileInputStream(file)) {

            ReadableByteChannel channel = Channels.newChannel(in);
            ByteBuffer buffer = ByteBuffer.allocate(96 * 1024);
            // Each read fills at most the 96 KiB chunk buffer, and flip exposes only the bytes
            // actually read.
            while (channel.read(buffer)!=-1){
                buffer.flip();
                // Growth adds 20 MiB, and a chunk is never larger than 96 KiB, so one growth
                // always makes room: a 20 MiB buffer with 50 KiB free and a 96 KiB chunk becomes a
                // 40 MiB buffer holding the old contents.
                if (dataBuffer.remaining()<buffer.limit()){
                    ByteBuffer resizeBuffer = ByteBuffer.allocate(dataBuffer.capacity() + 20*1024*1024);
                    // Flipping first makes put copy only the bytes written so far, from position 0
                    // up to the old position.
                    dataBuffer.flip();
                    resizeBuffer.put(dataBuffer);
                    dataBuffer = resizeBuffer;
                }
                dataBuffer.put(buffer);
                buffer.clear();
            }
            // Flip so the limit equals the total bytes read and the array below is sized exactly;
            // an empty file yields a zero-length array.
            dataBuffer.flip();

            byte[] m = new byte[dataBuffer.limit()];
            dataBuffer.get(m);
            channel.close();
            in.close();
            return m;

        } catch (Exception ioe) {

            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * 将bytes数据写入到指定文件中
     *
     * @param filePath  不能为null
     * @param datas
     * @param isAppend  判断是否添加数据到文件末尾
     */
    public static void writeFileByBytes(String filePath, byte[] datas, boolean isAppend) {
        writeFileByBytes(new File(filePath), datas, isAppend);
    }

    /**
     * @param file     文件地址 文件不能为null
     * @param datas
     * @param isAppend 判断是否添加数据到文件末尾
     */
    public static void writeFileByBytes(File file, byte[] datas, boolean isAppend) {
        FileOutputStream fos = null;
        try {
            // isAppend true adds to the end of an existing file; false truncates it first.
            fos = new FileOutputStream(file, isAppend);
            fos.write(datas);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close run in finally so the stream is closed even when the write fails.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * @param file 要获取CSV文件头的CSV文件
     * @return
     */
    public static String[] getCsvFileHeader(File file) {
        String[] fileString = null;
        try {
            FileInputStream in = new FileInputStream(file);
            // Decodes as GBK whatever the platform default is, unlike readFileByLine.
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "GBK"));
            try {
                String line;
                // Only the first line is read; String.split drops trailing empty fields, so
                // "a,b,," gives ["a","b"], and an empty file leaves the result null.
                if ((line = br.readLine()) != null) {
                    fileString = line.split(",");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileString;
    }


    /**
     * 递归删除
     *
     * @param file 删除文件和目录
     */
    public static void delete(File file) {
        // Children are deleted before their directory because a directory must be empty to be
        // removed; the boolean results of delete are ignored, so a failure is silent.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i=0; i<files.length; i++) {
                    delete(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * @param file 文件
     * @return 获取指定文件的大小
     */
    public static long getFileSizes(File file) {
        // Returns file.length() for an existing file, and 0 when the file is missing or an
        // exception is caught.
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                size = file.length();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (long) size;
    }

}
