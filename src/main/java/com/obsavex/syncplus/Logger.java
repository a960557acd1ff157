/*
 * Appends timestamped, typed lines to a text log in a logs folder under the app's external files
 * directory and echoes each line to logcat. append stores the tag, text and type in static fields
 * that write later reads, and calls to append run one at a time. When a new message would push
 * ca_log1.txt past 5 MB, the full file becomes ca_log2.txt and a new ca_log1.txt is started.
 * Nothing is written unless MainActivity.getPermission is true and the folder and file can be
 * created.
 */
package com.obsavex.syncplus;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    static String tag;
    static String log;
    private static File logFolder;
    private static eLogType logtype = eLogType.info;
    public enum eLogType {
        info, user_event, error
    }
    private static File logFile;

    /**
     * Creates the logs folder and ca_log1.txt if missing and points logFile at that file; false
     * means one of them could not be made.
     */
    private static boolean createFile() {
        if (!getLogFolder().exists()) {
            logFolder.mkdirs();
        }

        if (!getLogFolder().exists()) {
            return false;
        }

        logFile = new File(getLogFolder(), "ca_log1.txt");

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static synchronized void append(eLogType type, String TAG, String log) {

        if (!MainActivity.getPermission) {
            return;
        }
        if (!createFile()) {
            return;
        }

        // setTag and setLog must come before setLogtype, because setLogtype also prints the
        // current tag and text to logcat.
        setTag(TAG);
        setLog(log);
        setLogtype(type);
        int logSize = log.length();

        float fileNowSize = getFileSize(logFile);
        // Adds the file's byte length to the message's character count and compares the sum with
        // 5,242,880; a 5,242,800-byte file plus a 100-character message goes to rotation.
        if ((fileNowSize + logSize) < (5 * 1024 * 1024)) {   //5M
            write();
        } else {
            // count is every file in the logs folder; with ca_log1.txt and ca_log2.txt present it
            // is 2, so ca_log2.txt is deleted, the rename for i = 2 finds nothing, ca_log1.txt
            // becomes ca_log2.txt, and a new ca_log1.txt is created and written.
            int count = getCountFiles();
            if (count >= 2) {
                delete();
            }
            renameFiles(count);
            createFile();
            write();
        }
    }

    public static void setLog(String log) {
        Logger.log = log;
    }

    public static String getLog() {
        return Logger.log;
    }

    public static void setLogtype(eLogType logtype) {
        Logger.logtype = logtype;
        Log.i(getTag(),getLog());
    }

    /**
     * Rebuilds the path on each call and stores it in logFolder, the field createFile calls mkdirs
     * on.
     */
    public static File getLogFolder() {
        File mExternalStorageDirectory = MyApplication.getAppContext().getExternalFilesDir(null);
        File folder = new File(mExternalStorageDirectory + File.separator + "logs");
        Logger.logFolder = folder;
        return folder;
    }

    public static String getLogtype() {
        return Logger.logtype.toString();
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static String getTag() {
        return Logger.tag;
    }

    // 依照目前 情況\將Log内容寫進txt

    private static void write() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
            bufferedWriter.newLine();
            // Each entry starts on a new line as "date type tag:text", with the time given to the
            // millisecond.
            bufferedWriter.append(dateFormat.format(new Date()) + " " + getLogtype() + " " + getTag() + ":" + getLog());
            bufferedWriter.close();
            Log.i("Logger write",dateFormat.format(new Date()) + " " + getLogtype() + " " + getTag() + ":" + getLog());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void renameFiles(int count) {
        // Renames from the highest number down, so each file moves into the slot above before its
        // lower neighbour needs that slot.
        for (int i = count; i >= 1; i--) {
            File file = new File(getLogFolder(), "ca_log" + i + ".txt");
            File nextFile = new File(getLogFolder(), "ca_log" + (i + 1) + ".txt");
            file.renameTo(nextFile);
        }
    }

    public static int getCountFiles() {
        // A log folder not made yet holds no files.
        File[] files = getLogFolder().listFiles();
        return files == null ? 0 : files.length;
    }

    private static float getFileSize(File f) {
        return f.length();
    }

    private static boolean delete() {
        return new File(getLogFolder(), "ca_log2.txt").delete();
    }
}
