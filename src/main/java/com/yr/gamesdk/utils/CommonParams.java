/*
 * Fills a request's shared fields in place and returns the same object: the host IP from
 * GameSDKConfig when it is non-empty, a fixed mac value and the device id, with the WithVersion
 * variant also adding the SDK version.
 */
package com.yr.gamesdk.utils;

import android.text.TextUtils;

import request.RequestParams;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;

public class CommonParams {
    /**
     * 公共参数
     * @param params 请求参数
     * @return 添加公共参数后的请求参数
     */
    public static RequestParams addCommonParams(RequestParams params) {
        // An empty or null IP adds no "ip" key at all, so the request goes out without it.
        String ip = GameSDKConfig.getInstance().getHostIP();
        if (!TextUtils.isEmpty(ip)) {
            params.put("ip", ip);
        }

        // mac
        params.put("mac", "02:00:00:00:00:00");
        // deviceId
        params.put("deviceId", UniqueIdentifierUtil.getId());

        return params;
    }

    /**
     * 公共参数（含版本号）
     *
     * @param params 请求参数
     * @return 添加公共参数后的请求参数
     */
    public static RequestParams addCommonParamsWithVersion(RequestParams params) {
        String ip = GameSDKConfig.getInstance().getHostIP();
        if (!TextUtils.isEmpty(ip)) {
            params.put("ip", ip);
        }

        // mac
        params.put("mac", "02:00:00:00:00:00");
        // deviceId
        params.put("deviceId", UniqueIdentifierUtil.getId());
        // version
        params.put("version", YRGameSDKManager.SDK_VERSION);

        return params;
    }
}
