/*
 * A process-wide singleton that holds the SDK settings: app id and key, server address, channel,
 * Facebook application and ad placement ids, notch float type and an advertising identifier. The
 * constructor takes the application context from ContextUtil, records the package name and reads
 * the UMENG_CHANNEL manifest meta-data as the channel. Values then come from one of the init
 * overloads, or from autoInitConfig, where only non-empty properties overwrite existing ones.
 * requestAdvertisingID resolves an id, Base64-encodes it and stores it through setAdvertisingId.
 * That method caches the id and posts YRGameSDKManager.correctionSDK to the main thread. If an id
 * is already known, it posts correctionSDK straight away.
 */
package com.yr.gamesdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.AppConfigLoader;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.GameSDKRuntimeException;
import com.yr.gamesdk.utils.HostIpUtil;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;

import cache.AdvertisingIdCache;

import java.util.Properties;

public class GameSDKConfig {

    public static final String TAG = GameSDKConfig.class.getSimpleName();
    /**
     * getYRParam prepends this to a meta-data key. For example, the key "appId" is looked up as
     * "yr-appId".
     */
    private static final String MetaDataPrefix = "yr-";
    public static final String LINE_APP_URL ="https://sdk.gamehost.example/sdk";
    public static final String LINE_UPLOAD_LOGGER_URL = "http://sdklog.gamehost.example:12701";
    public static final String TEST_APP_URL = "http://203.0.113.10:9000/sdk";
    public static final String TEST_APP_URL_JY = "http://203.0.113.11:9000/sdk";

    public static final int TOP_UP_HELP_REQUEST_CODE = 1000;
    public static final int TOP_UP_HELP_RESULT_CODE = 10011;
    public static final String TOP_UP_HELP_RESULT_DATA_KEY = "payResultJson";
    /**
     * These are the values meant for notchFloatType. setNotchFloatType and the init overloads
     * store any int without checking it.
     */
    public static final int NOTCH_BOTH_FLOAT_TYPE = 1;
    public static final int NOTCH_LEFT_FLOAT_TYPE = 2;

    private Context mContext;
    private String appLoadPacket="";
    private String mAppKey;
    private String mAppId;
    private String mChannelId;
    private String mMailingAddress;
    private String mAdvertisingId = "";

    private String mFbRewardedAdsPlacementId;
    private String mFbBannerAdsPlacementId;
    private String mFbInterstitialAdsPlacementId;

    private String mFbApplicationId;
    /**
     * The handler is bound to the main looper. Because of this, requestServerInitSDK runs
     * correctionSDK on the UI thread even when setAdvertisingId is called from the worker thread
     * in requestAdvertisingID.
     */
    private Handler mHandler;

    private int notchFloatType;


    private static GameSDKConfig instance;
    /**
     * ContextUtil must already hold an application context. If it returns null, getPackageName
     * throws a NullPointerException here. The channel from meta-data can be null, and getChannelId
     * turns that into "".
     */
    private GameSDKConfig() {
        mHandler=new Handler(Looper.getMainLooper());
        mContext= ContextUtil.getApplicationContext();
        appLoadPacket = mContext.getPackageName();
        mChannelId = getAppMetaData("UMENG_CHANNEL");
    }

    /**
     * Lazily builds the single instance. The second null check inside the lock keeps two threads
     * that both saw null from each constructing one.
     */
    public static GameSDKConfig getInstance() {
        if (instance == null) {
            synchronized (GameSDKConfig.class) {
                if (instance == null) {
                    instance = new GameSDKConfig();
                }
            }
        }
        return instance;
    }

    public int getNotchFloatType() {
        return notchFloatType;
    }

    public void setNotchFloatType(int notchFloatType) {
        this.notchFloatType = notchFloatType;
    }

    public void requestAdvertisingID() {
        // An id is only resolved when neither memory nor the cache holds one. Otherwise the code
        // jumps straight to the server init request.
        if (Utility.isNullOrEmpty(getAdvertisingId())) {
            // The Google advertising id is used only when checkPackageApp reports both the Play
            // Store package and the Play services package. Otherwise the Android ID is used.
            if (UniqueIdentifierUtil.checkPackageApp("com.android.vending") && UniqueIdentifierUtil.checkPackageApp("com.google.android.gms")) {
                // The lookup runs on a new thread, so the caller returns at once. Any exception is
                // swallowed, which leaves no id stored and sends no correctionSDK request.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String adId = UniqueIdentifierUtil.getAdvertisingId();
                            if (!TextUtils.isEmpty(adId)) {
                                // Base64.DEFAULT adds a trailing newline and wraps long output, so
                                // trimming and removing newlines gives a single-line value. For
                                // example, a 36-byte id encodes to 48 characters plus "\n", and 48
                                // characters are kept.
                                String encodeToString = new String(Base64.encode(adId.getBytes(), Base64.DEFAULT));
                                if (encodeToString.contains("\n")) {
                                    encodeToString = encodeToString.trim().replace("\n", "");
                                }
                                setAdvertisingId(encodeToString);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }).start();
            } else {
                // In this branch the Android ID is read on the calling thread. If it is empty,
                // nothing is stored and no init request is posted.
                final String aid = UniqueIdentifierUtil.getAndroidID();
                if (!TextUtils.isEmpty(aid)) {
                    String encodeToString = new String(Base64.encode(aid.getBytes(), Base64.DEFAULT));
                    if (encodeToString.contains("\n")) {
                        encodeToString = encodeToString.trim().replace("\n", "");
                    }
                    setAdvertisingId(encodeToString);
                }

            }
        } else {

            requestServerInitSDK();
        }
    }

    /**
     * Every call, including one from outside this class, overwrites both the in-memory and the
     * cached id and then triggers correctionSDK.
     */
    public void setAdvertisingId(String adId) {
        mAdvertisingId = adId;
        AdvertisingIdCache.saveAdvertisingId(adId);
        requestServerInitSDK();
    }

    private void requestServerInitSDK() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                YRGameSDKManager.getInstance().correctionSDK();
            }
        });

    }

    /**
     * The in-memory id is checked first, then the cache. An empty string is returned when neither
     * has one, so the result is never null.
     */
    public String getAdvertisingId() {
        if (!TextUtils.isEmpty(mAdvertisingId)) {
            return mAdvertisingId;
        } else {
            if (!TextUtils.isEmpty(AdvertisingIdCache.loadAdvertisingId())) {
                return AdvertisingIdCache.loadAdvertisingId();
            }else {
                return "";
            }
        }
    }

    /**
     * Sets the server address explicitly. Neither init overload touches the channel or the ad
     * placement ids, which only autoInitConfig or the setters fill.
     */
    public void init(String appID,String appKey,String mailingAddress,String fbApplicationId,int notchFloatType) {
        mAppId = appID;
        mAppKey = appKey;
        mMailingAddress = mailingAddress;
        mFbApplicationId = fbApplicationId;
        this.notchFloatType = notchFloatType;
    }

    /**
     * Without an explicit address, the server address is fixed to LINE_APP_URL.
     */
    public void init(String appId,String appKey,String fbApplicationId,int notchFloatType) {
        mAppId = appId;
        mAppKey = appKey;
        mMailingAddress = LINE_APP_URL;
        mFbApplicationId = fbApplicationId;
        this.notchFloatType = notchFloatType;
    }


    /**
     * Throws GameSDKRuntimeException when the properties cannot be loaded. A missing or empty key
     * leaves the earlier value, such as one from init, in place. The channel from the file is used
     * only when the manifest meta-data supplied none. The property fbRewardedVideoAdsPlacementId
     * fills mFbRewardedAdsPlacementId.
     */
    public void autoInitConfig() {

        Properties properties = AppConfigLoader.loadProperties();
        if (properties == null) {
            throw  new GameSDKRuntimeException("Add the appConfig.properties file to the app assets directory");
        }else {
            String appId = properties.getProperty("appId");
            if (!Utility.isNullOrEmpty(appId)) {
                mAppId = appId;
            }
            String appKey = properties.getProperty("appKey");
            if (!Utility.isNullOrEmpty(appKey)) {
                mAppKey = appKey;
            }
            String mailingAddress = properties.getProperty("mailingAddress");
            if (!Utility.isNullOrEmpty(mailingAddress)) {
                mMailingAddress = mailingAddress;
            }
            String fbApplicationId = properties.getProperty("fbApplicationId");
            if (!Utility.isNullOrEmpty(fbApplicationId)) {
                mFbApplicationId = fbApplicationId;
            }
            String channelId = properties.getProperty("channelId");
            if (Utility.isNullOrEmpty(mChannelId)) {
                if (!Utility.isNullOrEmpty(channelId)) {
                    mChannelId = channelId;
                }
            }
            String fbBannerAdsPlacementId = properties.getProperty("fbBannerAdsPlacementId");
            if (!Utility.isNullOrEmpty(fbBannerAdsPlacementId)) {
                mFbBannerAdsPlacementId = fbBannerAdsPlacementId;
            }
            String fbRewardedVideoAdsPlacementId = properties.getProperty("fbRewardedVideoAdsPlacementId");
            if (!Utility.isNullOrEmpty(fbRewardedVideoAdsPlacementId)) {
                mFbRewardedAdsPlacementId = fbRewardedVideoAdsPlacementId;
            }
            String fbInterstitialAdsPlacementId = properties.getProperty("fbInterstitialAdsPlacementId");
            if(!Utility.isNullOrEmpty(fbInterstitialAdsPlacementId)) {
                mFbInterstitialAdsPlacementId = fbInterstitialAdsPlacementId;
            }

        }
    }

    public String getFbBannerAdsPlacementId() {
        return mFbBannerAdsPlacementId;
    }

    public void setFbBannerAdsPlacementId(String fbBannerAdsPlacementId) {
        mFbBannerAdsPlacementId = fbBannerAdsPlacementId;
    }

    public String getFbRewardedVideoAdsPlacementId() {
        return mFbRewardedAdsPlacementId;
    }

    public void setFbRewardedVideoAdsPlacementId(String fbRewardedAdsPlacementId) {
        mFbRewardedAdsPlacementId = fbRewardedAdsPlacementId;
    }

    public String getFbInterstitialAdsPlacementId() {
        return mFbInterstitialAdsPlacementId;
    }

    public void setFbInterstitialAdsPlacementId(String fbInterstitialAdsPlacementId) {
        mFbInterstitialAdsPlacementId = fbInterstitialAdsPlacementId;
    }

    public String getFbApplicationId() {
        return mFbApplicationId;
    }

    public void setFbApplicationId(String fbApplicationId) {
        mFbApplicationId = fbApplicationId;
    }

    public String getAppLoadPacket() {
        return appLoadPacket;
    }

    public void setAppLoadPacket(String appLoadPacket) {
        this.appLoadPacket = appLoadPacket;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * A null or empty channel is reported as "", never null.
     */
    public String getChannelId() {
        return TextUtils.isEmpty(mChannelId) ? "" : mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    private String getYRParam(String key) {
        return getAppMetaData(MetaDataPrefix + key);
    }

    /**
     * Returns null when there is no context, the key is empty, the package is not found, there is
     * no meta-data, or the value under the key is not a String. Bundle.getString gives null for
     * non-string values, so a numeric meta-data entry reads as null.
     */
    public String getAppMetaData(String key) {
        if (mContext == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String result = null;
        try {
            PackageManager packageMgr = mContext.getPackageManager();
            if (packageMgr != null) {
                ApplicationInfo app = packageMgr.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (app != null && app.metaData != null) {
                    result = app.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty or null address falls back to LINE_APP_URL, so callers always get a URL.
     */
    public String getMailingAddress() {

        if (Utility.isNullOrEmpty(mMailingAddress)) {
            return LINE_APP_URL;
        }

        return mMailingAddress;
    }

    public void setMailingAddress(String mailingAddress) {
        mMailingAddress = mailingAddress;
    }

    public static String getHostIP() {
        return HostIpUtil.getHostIP();
    }
    /**
     * deal with ActivityResult constants
     */
    public enum ActivityResultType {
        /**
         * facebook constants type
         */
        FACEBOOK,
        /**
         * google pay constants type
         */
        GooglePay,
    }
}
