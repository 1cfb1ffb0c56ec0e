/*
 * Runs shell commands by starting su or sh, writing each command line to its stdin followed by
 * exit, waiting for the process, then collecting stdout and stderr into a CommandResult.
 * Exceptions are printed rather than thrown, so callers see failure as an exit code of -1 and null
 * output fields. Streams are closed and the process destroyed in finally whatever the outcome.
 */
package app.device;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootShell {

    /**
     * Holds one run's outcome; exitCode stays -1 and both strings stay null when nothing ran or
     * output was not read.
     */
    public static class CommandResult {
        public int exitCode = -1;
        public String output = null;
        public String errorOutput = null;

        public CommandResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

    /**
     * execute command
     */
    public static CommandResult execute(String command, boolean withRoot) {
        return runCommands(new String[]{command}, withRoot, true);
    }

    public static CommandResult runCommands(String[] commands, boolean withRoot, final boolean readOutput) {

        // Null or empty input returns at once without starting a process.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }

        Process process = null;
        DataOutputStream os = null;
        BufferedReader out = null;
        BufferedReader err = null;
        StringBuilder outputBuilder = null;
        StringBuilder errorOutputBuilder = null;

        int exitCode = -1;
        try {
            process = Runtime.getRuntime().exec(withRoot ? "su" : "sh");

            os = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped, so an array holding only nulls still starts the shell
                // and just sends exit.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }

            // Without exit the shell would keep reading stdin and waitFor would not return.
            os.writeBytes("exit\n");
            os.flush();

            exitCode = process.waitFor();

            if (readOutput) {
                outputBuilder = new StringBuilder();
                errorOutputBuilder = new StringBuilder();
                out = new BufferedReader(new InputStreamReader(process.getInputStream()));
                err = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                String line;
                // readLine drops line terminators, so lines are joined with no separator; for
                // example lines "a" and "b" become "ab".
                while ((line = out.readLine()) != null) {
                    outputBuilder.append(line);
                }

                while ((line = err.readLine()) != null) {
                    errorOutputBuilder.append(line);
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
                if (out != null) {
                    out.close();
                }
                if (err != null) {
                    err.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // destroy is called whether or not the process exited normally.
            if (process != null)
                process.destroy();
        }
        return new CommandResult(exitCode,
                outputBuilder == null ? null : outputBuilder.toString(),
                errorOutputBuilder == null ? null : errorOutputBuilder.toString()
        );
    }
}
