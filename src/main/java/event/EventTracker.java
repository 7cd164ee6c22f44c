/*
 * Registers one conversion listener with AppsFlyer using the application context. Attribution
 * callbacks are written to the SDK log, opens at info level and failures at error level.
 */
package event;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.util.Map;

/**
 * Gives AppsFlyer the SDK's conversion listener, which logs attribution and its failures.
 */
public class EventTracker implements AppsFlyerConversionListener {

    private static EventTracker instance;

    /**
     * Created once on first use; each init call registers this same instance.
     */
    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void init() {
        AppsFlyerLib.getInstance().registerConversionListener(ContextUtil.getApplicationContext(), this);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attribution) {
        SDKLoggerUtil.getLogger().i("attribution:" + attribution);
    }

    @Override
    public void onAttributionFailure(String error) {
        SDKLoggerUtil.getLogger().e("attribution failure:" + error);
    }
}
