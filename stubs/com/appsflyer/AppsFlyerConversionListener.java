package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's AppsFlyerConversionListener: receives attribution data or its failure.
 */
public interface AppsFlyerConversionListener {

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
