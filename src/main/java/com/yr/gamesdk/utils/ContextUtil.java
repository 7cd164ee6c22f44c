/*
 * Holds the process-wide Application and its application Context in static fields, so other SDK
 * code can reach them without passing a context around. setApplication or setApplicationContext
 * must run before anything calls getApplicationContext, which throws otherwise.
 */
package com.yr.gamesdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * @desc 全局 Context
 */
public class ContextUtil {
    private static ContextUtil instance;

    private static Context applicationContext;
    private static Application application;

    private static int screenWidthPixels;
    private static int screenHeightPixels;


    private ContextUtil() {

    }

    /**
     * Double-checked lazy creation; the instance carries no state of its own because every field
     * is static.
     */
    public static ContextUtil getInstance() {
        if (instance == null) {
            synchronized (ContextUtil.class) {
                if (instance == null) {
                    instance = new ContextUtil();
                }
            }
        }
        return instance;
    }

    public static void setApplicationContext(Context applicationContext) {
        ContextUtil.applicationContext = applicationContext;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new GameSDKRuntimeException("Argument 'applicationContext' cannot be null");
        }

        return applicationContext;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Sets both fields at once, so after this call getApplicationContext no longer throws.
     */
    public static void setApplication(Application application) {
        ContextUtil.application = application;
        ContextUtil.applicationContext = application.getApplicationContext();
    }
}
