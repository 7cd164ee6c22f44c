/*
 * Lazily creates one shared tracker; its init starts AppsFlyer tracking on the application that
 * ContextUtil returns, so it needs that application to be set first.
 */
package analytics;

import com.appsflyer.AppsFlyerLib;
import com.yr.gamesdk.utils.ContextUtil;

/**
 * Starts AppsFlyer's tracking for the application.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void init() {
        AppsFlyerLib.getInstance().startTracking(ContextUtil.getApplication());
    }
}
