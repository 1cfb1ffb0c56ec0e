package com.cysarex.edu.instrument.control;

import android.util.Log;

public class SuUtils {
    /**
     * 向系统文件写入数据
     * @param filePath 文件路径
     * @param content  写入的数据
     */
    public static void writeToSystemFile(String filePath, String content){
        // 转义单引号，防止内容跳出 echo 的引号范围
        String quotedContent = String.valueOf(content).replace("'", "'\\''");
        ShellUtils.CommandResult result;
        // The path enters the shell line unquoted, so it must hold no spaces or shell symbols;
        // echo adds a newline, and > replaces the file's contents.
        result = ShellUtils.execCommand(new String[] {"su", "-c","echo '"+quotedContent+"' > "+filePath},true);
        Log.e("xxx","errorMsg: "+result.errorMsg +" success: "+result.successMsg);
    }

    /**
     * 读取系统文件数据
     * @param filePath 文件路径
     * @return  读取到的数据
     */
    public static String readSystemFile(String filePath){
        ShellUtils.CommandResult result;
        result = ShellUtils.execCommand("cat "+filePath,true);
        Log.e("xxx","errorMsg: "+result.errorMsg +" success: "+result.successMsg);
        return result.successMsg;
    }

    /**
     * 删除系统文件
     * @param filePath 删除的文件路径
     * @return 删除结果
     */
    public static boolean rmSystemFile(String filePath){
        // True means nothing came back as error output; the exit code is not checked.
        return ShellUtils.execCommand("rm "+filePath,true).errorMsg.isEmpty();
    }
}
