/*
 * Declares a file abstraction with C-style seek origins: open, read and write by byte count, seek
 * and tell on a position, and flush, clear, close and end-of-file tests.
 */
package cn.net.calnolor.customdigitaldemodulation.archive;

public interface NFile {

    /**
     * Values for seek's style argument: counted from the start, the current position, or the end.
     */
    public static final int SEEK_SET = 0;
    public static final int SEEK_CUR = 1;
    public static final int SEEK_END = 2;

    /**
     * 打开文件
     */
    public boolean open();

    /**
     * 读取
     */
    public int read(byte[] bytes, int len);

    public int write(byte[] bytes, int len);
    /**
     * 设置读写指针
     */
    public void seek(int OffSet, int style);

    /**
     * 获得当前指针
     */
    public int tell();

    public void flush();

    /**
     * 清空文件
     */
    public void clear();

    /**
     * 关闭文件
     */
    public void close();

    /**
     * 是否到达文件尾部
     */
    public boolean isEof();

    /**
     * Returns the file's contents as a byte array.
     */
    public byte[] toBytes();

}
