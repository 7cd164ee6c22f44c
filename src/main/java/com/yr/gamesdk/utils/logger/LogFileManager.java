/*
 * Finds the log folder under the app's private files directory and names the current day's file in
 * it. LogPrinter appends to that file and getLogFiles lists the folder. Each path is rebuilt from
 * the application context on every call.
 */
package com.yr.gamesdk.utils.logger;

import android.content.Context;

import com.yr.gamesdk.utils.ContextUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log folder in the app's files and one log file per day in it, e.g. "2024-05-01.log".
 */
public class LogFileManager {

    private static final String LOG_DIR = "yr_sdk_log";
    private static LogFileManager instance;

    public static synchronized LogFileManager getInstance() {
        if (instance == null) {
            instance = new LogFileManager();
        }
        return instance;
    }

    public String getRootFile(Context context) {
        return new File(context.getFilesDir(), LOG_DIR).getAbsolutePath();
    }

    public File[] getLogFiles() {
        File[] files = new File(getRootFile(ContextUtil.getApplicationContext())).listFiles();
        // listFiles returns null when the folder is missing or unreadable, so an empty array is
        // returned and callers can loop without a null check.
        return files == null ? new File[0] : files;
    }

    File getTodayFile() {
        // Locale.US keeps the date digits ASCII whatever the device language, and a new formatter
        // per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return new File(getRootFile(ContextUtil.getApplicationContext()), day + ".log");
    }
}
