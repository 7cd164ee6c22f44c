package com.yr.gamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yr.gamesdk.bean.JumpTopUpModel;
import com.yr.gamesdk.config.GameSDKConfig;

/**
 * Device identifiers and installed-app checks.
 */
public class UniqueIdentifierUtil {

    public static final String TOP_UP_MODEL_KEY = "topUpModel";

    public static boolean checkPackageApp(String packageName) {
        try {
            ContextUtil.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The Play services advertising id; blocks, so it is called off the main thread.
     */
    public static String getAdvertisingId() throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(ContextUtil.getApplicationContext()).getId();
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(ContextUtil.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The stored Base64 device id sent as deviceId with every request.
     */
    public static String getId() {
        return GameSDKConfig.getInstance().getAdvertisingId();
    }

    /**
     * Starts the top-up helper app with the payment in the extras; its answer comes back with
     * GameSDKConfig.TOP_UP_HELP_REQUEST_CODE.
     */
    public static void jumpTopUpHelp(Activity activity, JumpTopUpModel topUpModel) {
        Intent intent = new Intent();
        intent.setClassName(topUpModel.getTopUpPkg(), topUpModel.getTopUpCls());
        intent.putExtra(TOP_UP_MODEL_KEY, topUpModel);
        activity.startActivityForResult(intent, GameSDKConfig.TOP_UP_HELP_REQUEST_CODE);
    }
}
