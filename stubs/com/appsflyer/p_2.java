package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's p_2: holds the callback type of a deep-link attribution request
 * ({@code AppsFlyerLib$1} implements it).
 */
final class p_2 {

    private p_2() {
    }

    interface a_2 {
        /** Newly received attribution data. */
        void ˎ(Map<String, String> data);

        /** The attribution request failed. */
        void ˋ(String error);
    }
}
