package com.calnolor.archive;

/**
 * A byte file with a single read and write position. read, write and isEof all act at the position
 * that tell returns.
 */
public interface  NFile
{
    /*
		功能:打开文件
		参数:无
		返回值:true:成功,false:失败
  	*/
    boolean open();

    /*
        功能:关闭文件
        参数:无
        返回值:无
     */
    void close();

    /*
        功能:获取当前读写位置
        参数:无
        返回值:当前读写位置
     */
    int tell();

    /*
        功能:移动读写位置,读写位置不能超出文件开始或尾部
        参数:
            offset: 按origin方式移动的偏移量
            origin: 偏移量的开始方式
                      SEEK_SET: 按原始绝对位置移动读写位置
                      SEEK_CUR: 按当前位置相对移动读写位置
                      SEEK_END: 按文件尾相对移动读写位置
        返回值:无
     */
    void seek(int offset, int origin);

    /*
        功能:将文件数据写入磁盘，刷新所有输出流
        参数:无
        返回值:无
     */
    void flush();

    /*
        功能:从文件中读取buf_len个字节至buf, 从当前位置开始读入
        参数:
            buf: 存放读入的数据
            buf_len: 要读入的数据长度
        返回值:成功读入的字节数
     */
    int read(byte [] buf, int buf_len);

    /*
        功能:数据buf写入文件, 写入长度为buf_len
        参数:
            buf: 要写入文件的数据
            buf_len: 要写入的数据长度
        返回值:成功写入的字节数
     */
    int write(byte[] buf, int buf_len);

    /*
        功能:清除文件内容
        参数:无
        返回值:无
     */
    void clear();

    /*
        功能:当前位置是否文件尾
        参数:无
        返回值: true-是，false-不是
     */
    boolean isEof();

    /*
        功能:把文件以字节数组的方式返回
        参数:无
        返回值: 文件数据
     */
    byte[] toBytes();

    /**
     * These are the origins for seek: 0 counts from the file start, 1 from the current position
     * and 2 from the end. The resulting position must stay within the file.
     */
    int SEEK_SET = 0;	/* 按原始绝对位置移动读写位置 */

    int SEEK_CUR = 1;	/* 按当前位置相对移动读写位置 */

    int SEEK_END = 2;	/* 按文件尾相对移动读写位置 */
}
