package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib: keeps the events and values it is given in its
 * SharedPreferences (events as lines "name {json}" under "events") and hands attribution data to
 * the registered conversion listener. Holds no anonymous or local class: that name belongs to
 * {@code AppsFlyerLib$1}.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS_NAME = "appsflyer-data";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The conversion listener set by registerConversionListener. */
    static AppsFlyerConversionListener ͺ;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        ͺ = listener;
    }

    /**
     * Counts the start as the event "af_app_launch".
     */
    public void startTracking(Application application) {
        trackEvent(application, "af_app_launch", new HashMap<String, Object>());
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String line = eventName + " " + new JSONObject(eventValues);
        Log.i(TAG, line);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("events", prefs.getString("events", "") + line + "\n").apply();
    }

    static void access$3100(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$3500(Map<String, String> attributionData) {
        if (ͺ != null) {
            ͺ.onAppOpenAttribution(attributionData);
        }
    }
}
