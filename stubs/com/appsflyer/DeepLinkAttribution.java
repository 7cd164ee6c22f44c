package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's deep-link attribution request: hands its answer to the
 * {@code AppsFlyerLib$1} callback, built on the attribution data already known.
 */
public final class DeepLinkAttribution {

    private DeepLinkAttribution() {
    }

    /**
     * New attribution data arrived: merged into the known data, kept and reported.
     */
    public static void onReceived(Context context, Map<String, String> known, Map<String, String> received) {
        callback(context, known).ˎ(received);
    }

    /**
     * The request failed: the known data is kept and the failure reported.
     */
    public static void onFailed(Context context, Map<String, String> known, String error) {
        callback(context, known).ˋ(error);
    }

    private static AppsFlyerLib$1 callback(Context context, Map<String, String> known) {
        return new AppsFlyerLib$1(AppsFlyerLib.getInstance(), new HashMap<>(known), new WeakReference<>(context));
    }
}
