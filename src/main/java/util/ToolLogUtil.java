/*
 * Writes dated log lines both to stdout and to a text file under logs in the working directory.
 * init must run first because it opens the shared writer; recordLog and closeRecord write through
 * it and would throw NullPointerException before that. closeRecord writes the last lines and
 * closes the writer.
 */
package util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolLogUtil {
    private static BufferedWriter bufferedWriter = null;
    private static final String PROJECT_PATH = System.getProperty("user.dir");
    /**
     * The file name is computed once at class load from the yyyy-MM-dd date, so every init in the
     * same JVM appends to the same file, even past midnight.
     */
    private static String logPath = PROJECT_PATH + File.separator + "logs" + File.separator + getCurrentTimestamp() + ".txt";

    public static File init(String udId) throws IOException {
        String logDir = PROJECT_PATH + File.separator + "logs";
        Path path = Paths.get(logDir);
        if (!Files.exists(path)) {
            // Only the logs directory itself is created; its parent is the working directory,
            // which already exists.
            Files.createDirectory(path);
        }
        System.out.println("日志位置:" + logPath);
        try {
            // The file is opened in append mode, so repeated runs on the same day add to one file.
            FileWriter fileWriter = new FileWriter(logPath, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            String recordTxt = String.format("======================%s Start Record  ======================", udId);
            recordLog(recordTxt);
            return new File(logPath);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void recordLog(String message) {
        // Timestamps carry only the date, since getCurrentTimestamp formats yyyy-MM-dd.
        String logEntry = getCurrentTimestamp() + " - " + message;
        System.out.println(logEntry);
        writeToFile(logEntry);
    }

    public static String getCurrentTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date();
        return dateFormat.format(currentTime);
    }

    private static void writeToFile(String logEntry) {
        try {
            bufferedWriter.write(logEntry);
            bufferedWriter.newLine();
            // Each entry is flushed at once, so lines reach the file even if closeRecord is never
            // called.
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeRecord(String errorMessage) {
        try {
            recordLog(errorMessage);
            recordLog("======================  End Record  ======================");
            bufferedWriter.flush();
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
