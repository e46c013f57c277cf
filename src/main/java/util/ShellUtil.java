/*
 * Runs shell command lines and collects their merged output, either as a list of lines or as one
 * string joined from that list.
 */
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShellUtil {

    /**
     * The command's whole output, its lines joined by line breaks.
     */
    public static String baseShell(String command) {
        return String.join(System.lineSeparator(), excuteShellCallback(command));
    }

    /**
     * Runs the command through /bin/sh -c, so pipes work, and returns its output lines in order.
     * The error stream is read together with the output, since adb prints its errors there.
     */
    public static List<String> excuteShellCallback(String command) {
        List<String> lines = new ArrayList<>();
        try {
            Process process = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true).start();
            // The output is drained before waitFor, so a command that fills its pipe buffer cannot
            // stall waiting for a reader; bytes are decoded with the platform's default charset.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return lines;
    }
}
