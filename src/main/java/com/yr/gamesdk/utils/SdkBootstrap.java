package com.yr.gamesdk.utils;

import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

/**
 * Last step of the SDK start: logs the app's key hash, which Facebook needs registered.
 */
public class SdkBootstrap {

    public static void init() {
        SDKLoggerUtil.getLogger().i("keyHash:" + YRGameSDKManager.getKeyHash());
    }
}
