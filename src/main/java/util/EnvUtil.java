/*
 * Checks whether the scrcpy and adb tools can be found on the command path by running "where" on
 * Windows or "which" elsewhere. Each check stores the found line in a public static field and
 * reports success by comparing it with the "Error" sentinel.
 */
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EnvUtil {
    /**
     * Lowercased once at class load, so for example "Windows 10" becomes "windows 10" and matches
     * the "win" test in exeCmd.
     */
    private static final String SYSTEM_NAME = System.getProperty("os.name").toLowerCase();
    /**
     * Both paths stay empty until the matching isEnableEnv method runs, then hold the found line
     * or "Error".
     */
    public static String scrcpyPath = "";
    public static String adbPath = "";

    public static boolean isEnableEnvByScrcpy() {
        scrcpyPath = exeCmd("scrcpy");
        return !scrcpyPath.equals("Error");
    }

    public static boolean isEnableEnvByAdb() {
        adbPath = exeCmd("adb");
        return !adbPath.equals("Error");

    }

    /**
     * Returns the first line of where/which output that contains the tool name, otherwise the
     * sentinel "Error". Only the IOException is caught; the process is not awaited but destroyed,
     * which also closes its streams.
     */
    public static String exeCmd(String typeName) {
        System.out.println("===================== Checking the Environment =====================");
        try {
            ProcessBuilder processBuilder;
            if (SYSTEM_NAME.contains("win")) {
                processBuilder = new ProcessBuilder("cmd", "/c", "where", typeName);
            } else {
                processBuilder = new ProcessBuilder("which", typeName);
            }
            Process process = processBuilder.start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains(typeName)) {
                        return line;
                    }
                }
            } finally {
                process.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Error";
    }

}
