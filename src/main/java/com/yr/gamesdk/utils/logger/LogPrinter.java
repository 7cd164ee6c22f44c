/*
 * Writes one log line to logcat at the given level. When the log folder already exists, it also
 * appends a time-stamped copy to today's file. The method is synchronized so lines from several
 * threads do not interleave in the file, and a failed file write is only reported back to logcat.
 */
package com.yr.gamesdk.utils.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Prints one log line to logcat and appends it to today's log file once the log folder exists.
 */
public class LogPrinter {

    /**
     * charAt(level) takes the letter written in the file line from here, so every level number
     * passed in must be a valid index into this string.
     */
    private static final String LEVELS = " EDIWV";

    public static synchronized void print(int level, String tag, String msg) {
        switch (level) {
            case LoggerCreateUtil.E:
                Log.e(tag, msg);
                break;
            case LoggerCreateUtil.D:
                Log.d(tag, msg);
                break;
            case LoggerCreateUtil.I:
                Log.i(tag, msg);
                break;
            case LoggerCreateUtil.W:
                Log.w(tag, msg);
                break;
            default:
                Log.v(tag, msg);
                break;
        }
        try {
            File file = LogFileManager.getInstance().getTodayFile();
            // LogConfigurator.init creates the folder; before that this check skips the file and
            // the line reaches logcat only.
            if (file.getParentFile().isDirectory()) {
                FileWriter writer = new FileWriter(file, true);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write(time + " " + LEVELS.charAt(level) + "/" + tag + ": " + msg + "\n");
                writer.close();
            }
        } catch (Exception e) {
            Log.e(tag, "log file not written: " + e);
        }
    }
}
