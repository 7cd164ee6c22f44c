/*
 * Receives the outcome of an attribution request for AppsFlyerLib. On success it merges the
 * returned pairs into the map it was given, saves that map as JSON under "deeplinkAttribution" and
 * passes it to access$3500. On failure it saves and reports the error only when AppsFlyerLib.ͺ is
 * set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements p_2.a_2 {
    private AppsFlyerLib lib = null;
    private Map attributionData = null;
    private WeakReference contextRef = null;

    AppsFlyerLib$1(AppsFlyerLib lib, Map attributionData, WeakReference contextRef) {
        this.lib = lib;
        this.attributionData = attributionData;
        this.contextRef = contextRef;
    }

    /**
     * Incoming values overwrite entries with the same key, and the map passed in at construction
     * is itself modified.
     */
    @Override
    public final void ˎ(Map<String, String> data) {
        for (String key : data.keySet()){
            String val = data.get(key);
            attributionData.put(key, val);
        }
        this.saveAttribution(this.attributionData);
        AppsFlyerLib.access$3500(this.attributionData);
    }

    /**
     * When AppsFlyerLib.ͺ is null nothing happens, not even the save.
     */
    @Override
    public final void ˋ(String error) {
        if(AppsFlyerLib.ͺ != null) {
            this.saveAttribution(this.attributionData);
            AppsFlyerLib.ͺ.onAttributionFailure(error);
        }

    }

    /**
     * The context is held weakly and may already be gone; in that case nothing is saved and no
     * error is raised.
     */
    private void saveAttribution(Map<String, String> attribution) {
        if(this.contextRef.get() != null) {
            String json = (new JSONObject(attribution)).toString();
            AppsFlyerLib.access$3100((Context)this.contextRef.get(), "deeplinkAttribution", json);
        }

    }
}
