/*
 * Sets up the YR game SDK when the application is created. onProxyCreate first hands the
 * Application to ContextUtil, then configures GameSDKConfig from the fusion config params app_id,
 * app_key and facebook_id. It then starts the SDK and switches its default language to th. The
 * other lifecycle hooks do nothing.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.LanguageUtil;

public class SDKyouruiApplication implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onProxyCreate(Application application) {
        ContextUtil.getInstance();
        ContextUtil.setApplication(application);
        GameSDKConfig gameSDKConfig = GameSDKConfig.getInstance();
        gameSDKConfig.init(getSDKParam("app_id"), getSDKParam("app_key"), getSDKParam("facebook_id"), GameSDKConfig.NOTCH_LEFT_FLOAT_TYPE);
        //初始化SDK
        YRGameSDKManager.sdkInitialize(application);
        //切换默认语言
        LanguageUtil.onLanguageChange(application, "th");
    }

    private String getSDKParam(String key) {
        // An empty or null key skips the lookup and yields an empty string; otherwise the helper's
        // value is returned as is.
        String value = "";
        if (!TextUtils.isEmpty(key)) {
            value = FusionConfigParamsHelper.getInstance().getSDKParam(key);
        }
        return value;
    }
}
