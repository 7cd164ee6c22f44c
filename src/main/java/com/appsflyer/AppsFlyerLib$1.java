package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements p_2.a_2 {
    private AppsFlyerLib ˏ = null;
    private Map ॱ = null;
    private WeakReference ˊ = null;

    AppsFlyerLib$1(AppsFlyerLib lib, Map attributionData, WeakReference contextRef) {
        this.ˏ = lib;
        this.ॱ = attributionData;
        this.ˊ = contextRef;
    }

    @Override
    public final void ˎ(Map<String, String> data) {
        for (String key : data.keySet()){
            String val = data.get(key);
            ॱ.put(key, val);
        }
        this.ˋ(this.ॱ);
        AppsFlyerLib.access$3500(this.ॱ);
    }

    @Override
    public final void ˋ(String error) {
        if(AppsFlyerLib.ͺ != null) {
            this.ˋ(this.ॱ);
            AppsFlyerLib.ͺ.onAttributionFailure(error);
        }

    }

    private void ˋ(Map<String, String> attribution) {
        if(this.ˊ.get() != null) {
            String json = (new JSONObject(attribution)).toString();
            AppsFlyerLib.access$3100((Context)this.ˊ.get(), "deeplinkAttribution", json);
        }

    }
}
