package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: logs the app activation.
 */
public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application, String applicationId) {
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName() + " for app " + applicationId);
    }
}
