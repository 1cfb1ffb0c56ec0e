/*
 * Reads a file by running cat on it in a su shell through RootShell and returns its stdout, which
 * is null if the command threw before output was read.
 */
package app.device;

import android.util.Log;

public class RootFileReader {

    public static String readFileAsRoot(String filePath) {
        RootShell.CommandResult command = RootShell.execute("cat " + filePath, true);
        Log.e("xxx", "errorMsg: " + command.errorOutput + " success: " + command.output);
        return command.output;
    }
}
