package com.yr.gamesdk.utils.logger;

import com.yr.gamesdk.utils.ContextUtil;

import java.io.File;

/**
 * Prepares the log folder; until then log lines go to logcat only.
 */
public class LogConfigurator {

    private static LogConfigurator instance;

    public static synchronized LogConfigurator getInstance() {
        if (instance == null) {
            instance = new LogConfigurator();
        }
        return instance;
    }

    public void init() {
        new File(LogFileManager.getInstance().getRootFile(ContextUtil.getApplicationContext())).mkdirs();
    }
}
