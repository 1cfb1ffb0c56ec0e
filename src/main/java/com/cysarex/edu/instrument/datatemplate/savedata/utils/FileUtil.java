/*
 * Static helpers that write text lines to files in external storage, mostly under a
 * SpecAn2/SpectrumData folder, plus helpers for paths, renaming, time strings, listing and
 * deleting. Every writer returns silently when external storage is not mounted. Each one opens,
 * writes and closes its stream within the call, so no file stays open between calls. Write errors
 * are printed and not passed to the caller. Text is encoded with the platform default charset.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtil
{

    /**
     * Joined with FILE_DIR by getAbsoluteDir to form the data folder path.
     */
    private static final String MIAN_DIR = "SpecAn2";
    private static final String FILE_DIR = "SpectrumData";

    /**
     * Field separator within a saveDataForcon row.
     */
    public static final String SEP = ",";

    /**
     * Shared formatter used by getFormatTime; it uses the device's default locale and time zone.
     */
    private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * 将数据单纯的存放到指定的文件里
     *
     * @param data 要存储的数据
     * @param path 文件的的绝对路径，包括文件名
     */
    public static void saveDataOnceLine(String data, String path, boolean append)
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(path, append))
        {
            fos.write(data.getBytes());
            fos.write("\n".getBytes());
            fos.flush();
            fos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Always overwrites the file, so after the call it holds only this one line followed by "\n".
     */
    public static void saveDataOnlyLine(String data, String filePath)
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return;
        }

        // 创建目标文件夹
        File fileDir = new File(filePath).getParentFile();
        // A bare file name has no parent, so no folder is created and the name resolves against
        // the working directory.
        if (fileDir != null && !fileDir.exists())
        {
            if (!fileDir.mkdirs())
            {
                Log.e("SaveSpectrumDataUtil", "创建文件夹失败了 " + filePath);
                return;
            }
        }

        // 文件夹创建成功后
        try
        {
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(data.getBytes());
            fos.write("\n".getBytes());
            fos.flush();
            fos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 单纯的写 data
     *
     * @param data     数据字符串
     * @param fileName 目标文件名
     */
    public static void saveDataWithLine(String data, String fileName)
    {
        String dirPath = getAbsoluteDir();

        //创建文件夹
        File root = new File(dirPath);
        if (!root.exists())
        {
            if (!root.mkdirs())
            {
                Log.e("SaveSpectrumDataUtil", "创建文件夹失败了: " + dirPath);
                return;
            }
        }

        File file = new File(dirPath, fileName);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return;
        }

        try
        {
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(data.getBytes());
            fos.write("\n".getBytes());
            fos.flush();
            fos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 将每次的波形数据以 Forcon的格式写入
     *
     * @param waveData 数据
     * @param time     时间
     * @param path     目标文件名
     */
    public static void saveDataForcon(double[] waveData, String time, String path)
    {
        String dirPath = getAbsoluteDir();

        //创建文件夹
        File root = new File(dirPath);
        if (!root.exists())
        {
            if (!root.mkdirs())
            {
                Log.e("SaveSpectrumDataUtil", "创建文件夹失败了: " + dirPath);
                return;
            }
        }

        File file = new File(dirPath, path);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return;
        }

        try
        {
            FileOutputStream fos = new FileOutputStream(file, true);

            StringBuilder sb = new StringBuilder();
            sb.append(time).append(SEP);

            for (int i = 0; i < waveData.length; i++)
            {
                // Locale.US keeps the decimal point a '.' so it cannot clash with the comma
                // separator.
                sb.append(String.format(Locale.US, "%.2f", waveData[i]));
                // Leaves out the separator after the last value, so a row has no trailing comma.
                if (i != waveData.length - 1)
                {
                    sb.append(SEP);
                }
            }

            fos.write(sb.toString().getBytes());
            fos.write("\r\n".getBytes());
            fos.flush();
            fos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param path           文件名
     * @param startTime      起始时间
     * @param endTime        结束时间
     * @param startTimeLongs 起始时间的long形式
     * @param endTimeLongs   结束时间的long形式
     */
    public static void saveDateForHeader(String path, String startTime, String endTime, String startTimeLongs, String endTimeLongs)
    {
        String dirPath = getAbsoluteDir();

        //创建文件夹
        File root = new File(dirPath);
        if (!root.exists())
        {
            if (!root.mkdirs())
            {
                Log.e("SaveSpectrumDataUtil", "创建文件夹失败了: " + dirPath);
                return;
            }
        }

        File file = new File(dirPath, path);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(file, true))
        {
            fos.write(startTime.getBytes());
            fos.write("\r\n".getBytes());
            fos.write(endTime.getBytes());
            fos.write("\r\n".getBytes());
            fos.write(startTimeLongs.getBytes());
            fos.write("\r\n".getBytes());
            fos.write(endTimeLongs.getBytes());
            fos.write("\r\n".getBytes());
            fos.close();

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 得到一个文件的绝对路径 eg:/storage/emulated/0/SpecAn2/SpectrumData/xxx.dat
     *
     * 关于目录请看
     * {@link FileUtil#getAbsoluteDir()}
     *
     * @param fileName 文件名
     */
    public static String getAbsolutePath(String fileName)
    {
        return getAbsoluteDir() + File.separator + fileName;
    }

    /**
     * SpectrumData 的目录
     *
     * @return /storage/emulated/0/SpecAn2/SpectrumData
     */
    public static String getAbsoluteDir()
    {
        // Built only as a string; callers that write create the folder themselves.
        return Environment.getExternalStorageDirectory() + File.separator + MIAN_DIR + File.separator + FILE_DIR;
    }

    /**
     * 重命名文件
     *
     * @param newNamePath 新名 eg:/storage/emulated/0/.../....txt
     * @param oldNamePath 旧名
     */
    public static boolean renameFile(String newNamePath, String oldNamePath)
    {
        boolean isNormalRename = false;
        File temp = new File(oldNamePath);
        if (temp.exists())
        {
            isNormalRename = temp.renameTo(new File(newNamePath));
        }
        return isNormalRename;
    }

    /**
     * Takes epoch milliseconds and formats them with seconds, unlike the minute-precision names
     * read by getTimeLong.
     */
    public static String getFormatTime(long time)
    {
        return mSdf.format(new Date(time));
    }

    //所有的文件 名 应该是以yyyy-MM-dd HH:mm格式命名
    public static long getTimeLong(String fileName)
    {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date date = sdf.parse(fileName);

            return date.getTime();

        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 返回某个目录下的所有的文件 按 lastModified() 顺序降序排列  >=>
     */
    public static List<File> getAllFiles()
    {
        String dirPath = getAbsoluteDir();

        File root = new File(dirPath);
        List<File> fileList = new ArrayList<>();
        if (root.exists() && root.isDirectory())
        {
            File[] files = root.listFiles();

            if (files == null)
            {
                return fileList;
            }

            for (File file : files)
            {
                if (file.exists() && file.isFile())
                {
                    fileList.add(file);
                }
            }

            Collections.sort(fileList, new Comparator<File>()
            {
                @Override
                public int compare(File o1, File o2)
                {
                    // Orders by lastModified, larger first, so the newest file comes first and
                    // ties keep their relative order.
                    return o1.lastModified() > o2.lastModified() ? -1 : (o1.lastModified() == o2.lastModified() ? 0 : 1);
                }
            });
        }
        return fileList;
    }

    /**
     * 删除指定路径下的文件
     */
    public static void deleteFileWithFilePath(String path)
    {
        File file = new File(path);
        if (file.isFile())
        {
            if(file.isFile()) {
                file.delete();
            }

        }
    }
}
