/*
 * Runs command strings by starting su or sh and writing each command, one per line, to the shell's
 * standard input, followed by exit. execCommand waits for the shell to end, then optionally reads
 * all of stdout and stderr. It returns the exit code and both texts in a CommandResult. The two
 * shorter overloads always capture output.
 */
package com.cysarex.edu.instrument.control;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * result is -1 when no commands were given or when waitFor never returned. The message fields
     * are null when output was not captured.
     */
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }


    public static CommandResult execCommand(String command, boolean requiresRoot) {
        return execCommand(new String[]{command}, requiresRoot, true);
    }

    public static CommandResult execCommand(String[] commands, boolean requiresRoot) {
        return execCommand(commands, requiresRoot, true);
    }

    public static CommandResult execCommand(String[] commands, boolean requiresRoot, boolean captureOutput) {
        Process process = null;
        DataOutputStream os = null;
        BufferedReader inputStream = null;
        BufferedReader errorStream = null;
        StringBuilder output = null;
        StringBuilder errorOutput = null;
        int exitCode = -1;

        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }

        try {
            String shell = requiresRoot ? "su" : "sh";
            process = Runtime.getRuntime().exec(shell);
            os = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped rather than sent as empty lines.
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }

            // The exit line makes the shell terminate, so waitFor can return.
            os.writeBytes("exit\n");
            os.flush();
            exitCode = process.waitFor();

            if (captureOutput) {
                output = new StringBuilder();
                errorOutput = new StringBuilder();
                inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                while ((line = inputStream.readLine()) != null) {
                    // Lines are appended with no separator, so multi-line output comes back joined
                    // into one string.
                    output.append(line);
                }
                while ((line = errorStream.readLine()) != null) {
                    errorOutput.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (errorStream != null) {
                    errorStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                // Runs even after a normal exit, releasing the process whether or not an exception
                // occurred.
                process.destroy();
            }
        }

        // Exceptions are printed, not rethrown, so callers see failure only through the exit code
        // and the null texts.
        return new CommandResult(exitCode,
                output == null ? null : output.toString(),
                errorOutput == null ? null : errorOutput.toString());
    }

}
