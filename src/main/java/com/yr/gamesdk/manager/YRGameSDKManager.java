/*
 * A singleton that a game calls to start this SDK, open its account screens and route activity
 * results. The static sdkInitialize(Application) checks the configured app id, app key and
 * Facebook app id, then starts the Facebook SDK and the event and analytics trackers.
 * initCorrectionSDK stores the host Activity and the InitializeCallback, and correctionSDK posts
 * an init request whose reply sets the shared static sdkInitialized flag through
 * setInitializedStatus. The view methods check that flag and post their dialogs, toasts and the
 * floating view onto a main-looper Handler, so they use the Activity that initCorrectionSDK
 * stored. onActivityResult forwards results to the Facebook CallbackManager or the Google purchase
 * helper, and logout and release clear caches, dialogs and the floating view.
 */
package com.yr.gamesdk.manager;

import app.api.ApiUrls;
import app.api.HttpClient;
import app.api.ResponseValidator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import callback.HttpCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.yr.gamesdk.bean.BaseModel;
import com.yr.gamesdk.bean.FloatBean;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.bean.UserInfo;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.utils.CommonParams;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.FloatViewUtil;
import com.yr.gamesdk.utils.GameSDKRuntimeException;
import com.yr.gamesdk.utils.SdkBootstrap;
import com.yr.gamesdk.utils.SessionCache;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.logger.LogConfigurator;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import event.EventTracker;
import analytics.AnalyticsTracker;

import cache.AdvertisingIdCache;
import cache.MemberCache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import request.RequestParams;
import dialog.AutoLoginDialog;
import dialog.BindDialogHolder;
import dialog.ChangePwdDialog;
import dialog.LoginDialog;
import dialog.PayDialogHolder;
import dialog.ResultDialogHolder;

/**
 * YRSDK操作初始化方式类
 **/
public class YRGameSDKManager {

    /**
     * Sent as the "version" field of the init request in correctionSDK.
     */
    public static final String SDK_VERSION = "2.3.4";

    /**
     * Request flags are handed to HttpClient and come back in requestFlags; correctionSDK only
     * accepts a reply whose first flag equals INIT_SDK_FLAG.
     */
    private static final String INIT_SDK_FLAG = "init_sdk";
    private static final String FLOAT_FLAG = "float_flag";

    private static final String TAG = YRGameSDKManager.class.getSimpleName();

    /**
     * Sent as the "type" field in both the init request and the floating-view request.
     */
    public static final int REQUEST_TYPE = 1;


    public static final String SDK_LAYOUT_PREFIX = "yr_sdk_";


    /**
     * Null until initCorrectionSDK runs; toasts, dialogs and the floating view are all built on
     * this Activity.
     */
    private Activity mActivity;
    private GameSDKUserBehaviorListener sdkUserBehaviorListener;
    /**
     * Created in initCorrectionSDK, so getFaceBookCallbackManager returns null before that call
     * and onActivityResult then skips the Facebook branch.
     */
    private CallbackManager mCallbackManager;
    /**
     * Overwritten by the init reply only when the reply's package name is non-empty, so an empty
     * value keeps the last one.
     */
    private String packageName = "";
    /**
     * Static and bound to the main looper when the class loads, so every Runnable posted here runs
     * on the UI thread in the order it was posted.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0 and takes the reply's wflag only when it is positive; a reply with wflag 0 or
     * below keeps the earlier value.
     */
    private int currentGooglePayIsMormal = 0;


    /*SDK是否已经初始化成功*/
    private static boolean sdkInitialized = false;
    /*是否调试模式*/
    private static boolean isDebugModel = false;


    //声明InitializeCallback接口
    InitializeCallback mInitializeCallback;

    /**
     * Set once by getInstance and shared for the life of the process.
     */
    private static YRGameSDKManager instance;

    private YRGameSDKManager() {
    }


    /**
     * 获取YRGameSDKManager实例
     *
     * @return YRGameSDKManager 实例
     */
    public static YRGameSDKManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops a second
        // thread that also saw null from building another instance after the first thread leaves
        // the lock.
        if (null == instance) {
            //双重校验锁单例模式
            synchronized (YRGameSDKManager.class) {
                if (null == instance) {
                    instance = new YRGameSDKManager();
                }
            }
        }

        return instance;
    }


    /**
     * 获取  keyhash
     *
     * @return 应用签名的keyhash
     */
    public static String getKeyHash() {
        // Stays null if the package lookup or the hashing fails, because every exception is only
        // logged; callers must handle a null result.
        String keyhash = null;
        try {
            String packageName = ContextUtil.getApplicationContext().getPackageName();
            PackageInfo info = ContextUtil.getApplicationContext().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", ContextUtil.getApplicationContext().getPackageName());

            // GET_SIGNATURES asks the package manager for the signing certificates that this loop
            // hashes.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // The loop keeps only the last signature's hash. A SHA-1 digest is 20 bytes, so
                // each key hash is 28 Base64 characters, and Base64.DEFAULT adds a trailing line
                // break.
                keyhash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return keyhash;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccounts(AdvertisingIdCache.getAccounts());
        userInfo.setUserSID(AdvertisingIdCache.getUserSid());
        // The stored id is Base64 text; it is decoded here and the bytes are turned into a String
        // with the platform default charset.
        userInfo.setDID(new String(Base64.decode(UniqueIdentifierUtil.getId(), Base64.DEFAULT)));
        return userInfo;
    }

    /**
     * 隐藏网络加载
     */
    public void dismissNetLoadDialog() {
        SDKLoggerUtil.getLogger().e("onPause dismissNetLoadDialog");
        HttpClient.dismissLoading();
    }

    /**
     * 返回可以处理UI的Handler
     *
     * @return Handler
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 初始化SDK
     */
    public static synchronized void sdkInitialize(Application application) {
        // Debug mode is reset to false on every call to this method.
        isDebugModel = false;
        // On API 24 and up a WebView is built and destroyed at once; nothing keeps a reference to
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WebView webView = new WebView(application);
            webView.destroy();
        }
        LogConfigurator.getInstance().init();

        String appId = GameSDKConfig.getInstance().getAppId();
        final String appKey = GameSDKConfig.getInstance().getAppKey();

        // Precondition: both app id and app key must be non-empty, or this throws before Facebook
        // or the trackers start. Nothing in this method sets the flag to true; only
        // setInitializedStatus does.
        if (Utility.isNullOrEmpty(appId) || Utility.isNullOrEmpty(appKey)) {
            sdkInitialized = false;
            throw new GameSDKRuntimeException("A valid YRGameSDK app " +
                    "id must be set in the AndroidManifest.xml or set by calling " +
                    "GameSDKConfig.setAppId And "
                    + "  GameSDKConfig.AppKey"
                    + "before initializing the sdk.");

        }
        final String fbApplicationId = GameSDKConfig.getInstance().getFbApplicationId();
        // The Facebook app id is checked only after the app id and key pass, so a missing app key
        // is reported first.
        if (Utility.isNullOrEmpty(fbApplicationId)) {
            sdkInitialized = false;
            throw new FacebookException("A valid Facebook app id must be set in the AndroidManifest.xml or set by calling FacebookSdk.setApplicationId before initializing the sdk.");
        }

        // The application id is given to the Facebook SDK before sdkInitialize so that it starts
        // with the configured id; activateApp then logs the app activation under that same id.
        FacebookSdk.setApplicationId(fbApplicationId);
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application, fbApplicationId);

        //初始化事件和运营统计SDK
        EventTracker.getInstance().init();
        AnalyticsTracker.getInstance().init();

        // Runs last, after the Facebook SDK and both trackers have started.
        SdkBootstrap.init();
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCurrentGooglePayIsMormal() {
        return currentGooglePayIsMormal;
    }

    public void setCurrentGooglePayIsMormal(int currentGooglePayIsMormal) {
        this.currentGooglePayIsMormal = currentGooglePayIsMormal;
    }

    /**
     * SDK未初始化时，请求服务端进行初始化
     */
    public void correctionSDK() {
        // Does nothing once the flag is true, so calling it again after a successful init sends no
        // request.
        if (!isSdkInitialized()) {
            SDKLoggerUtil.getLogger().i(TAG, "未请求过初始化SDK，发起请求通知服务端进行初始化SDK");
            RequestParams requestParams = new RequestParams();
            requestParams.put("appId", GameSDKConfig.getInstance().getAppId());
            requestParams.put("type", REQUEST_TYPE);
            requestParams.put("version", SDK_VERSION);
            requestParams.put("channelId", GameSDKConfig.getInstance().getChannelId());

            // The result is assigned back because addCommonParams returns the params object to
            // send.
            requestParams = CommonParams.addCommonParams(requestParams);

            // Uses mActivity, so initCorrectionSDK must run first to set the Activity and the
            // callback that gets the result.
            HttpClient.newRequest().setFlags(new String[]{INIT_SDK_FLAG})
                    .setActivity(mActivity, false).setParams(requestParams).post(ApiUrls.INIT_URL, new HttpCallback() {
                @Override
                public void onHttpResult(String jsonString, int requestHttpCode, String[] requestFlags, String errorMsg) {
                    // When the validator rejects the reply, neither the flag nor the callback is
                    // touched, so the caller gets no onInitialized call for that attempt.
                    if (ResponseValidator.isValid(jsonString, requestHttpCode, errorMsg)) {
                        if (INIT_SDK_FLAG.equals(requestFlags[0])) {
                            BaseModel initSdkModel = JSON.parseObject(jsonString,
                                    new TypeReference<BaseModel>() {
                                    });
                            if (initSdkModel != null) {
                                if (!Utility.isNullOrEmpty(initSdkModel.getPackagename())) {
                                    packageName = initSdkModel.getPackagename();
                                }

                                if (initSdkModel.getWflag() > 0) {
                                    currentGooglePayIsMormal = initSdkModel.getWflag();
                                }
                                // Init treats status 0 as success. For example, a reply with
                                // status 0, an empty package name and wflag 2 keeps packageName,
                                // sets currentGooglePayIsMormal to 2 and calls
                                // onInitialized(true).
                                if (initSdkModel.getStatus() == 0) {
                                    setInitializedStatus(true);
                                } else {
                                    setInitializedStatus(false);
                                }
                            } else {
                                setInitializedStatus(false);
                            }
                        } else {
                            setInitializedStatus(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化状态设置并返回结果回调
     *
     * @param isSuccess 是否成功
     */
    public void setInitializedStatus(boolean isSuccess) {
        // The flag is static, so one success or failure applies to every caller. The callback runs
        // on whatever thread HttpClient delivers the reply on.
        YRGameSDKManager.sdkInitialized = isSuccess;
        if (mInitializeCallback != null) {
            mInitializeCallback.onInitialized(isSuccess);
        } else {
            SDKLoggerUtil.getLogger().e("InitializeCallback  is null");
        }
    }

    /**
     * 开启FloatingView
     *
     * @param roleId 用户角色id
     */
    public void openFloatView(final String roleId, final String serverId) {
        // Sends an empty ext.
        openFloatView(roleId, serverId, "");
    }

    /**
     * 开启FloatingView
     *
     * @param roleId 用户角色id
     */
    public void openFloatView(final String roleId, final String serverId, final String ext) {
        // Any float already on screen is queued for removal before the request, so it is gone even
        // if the request fails or returns no data.
        destroyFloat();
        if (sdkInitialized) {
            final String uid = AdvertisingIdCache.getUid();
            // An empty uid means no one is logged in, for example after logout has cleared
            // AdvertisingIdCache.
            if (Utility.isNullOrEmpty(uid)) {
                toast("Please log in first");
            } else {
                RequestParams requestParams = new RequestParams();
                requestParams.put("appId", GameSDKConfig.getInstance().getAppId());
                requestParams.put("type", REQUEST_TYPE);
                requestParams.put("channelId", GameSDKConfig.getInstance().getChannelId());
                requestParams.put("uid", uid);
                requestParams.put("roleId", roleId);
                requestParams.put("serverId", serverId);
                // A null or empty ext is sent as an empty string.
                requestParams.put("ext", Utility.isNullOrEmpty(ext) ? "" : ext);
                requestParams = CommonParams.addCommonParams(requestParams);

                HttpClient.newRequest().setFlags(new String[]{FLOAT_FLAG})
                        .setParams(requestParams).post(ApiUrls.MOVE_URL, new HttpCallback() {

                            @Override
                            public void onHttpResult(String jsonString, int requestHttpCode, String[] requestFlags, String errorMsg) {
                                // An empty body is ignored, and the float removed at the start
                                // stays removed.
                                if (!Utility.isNullOrEmpty(jsonString)) {
                                    final FloatBean floatBean = JSON.parseObject(jsonString, FloatBean.class);
                                    if (floatBean != null) {
                                        final List data = floatBean.getData();
                                        // Unlike the init reply, the float reply treats status 1
                                        // as success, and it also needs a non-empty data list; any
                                        // other reply removes the float.
                                        if (floatBean.getStatus() == 1 && data != null && data.size() > 0) {
                                            SDKLoggerUtil.getLogger().e("floatBean:" + floatBean.toString());
                                            // Both the removal and the show go through mainHandler
                                            // in that order, so the old float is removed before
                                            // the new one is drawn.
                                            destroyFloat();
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FloatViewUtil.show(mActivity, data);
                                                }
                                            });
                                        } else {
                                            destroyFloat();
                                        }

                                    } else {
                                        SDKLoggerUtil.getLogger().e("parse object fail");
                                    }
                                }
                            }
                        });
            }
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
            toast("Not Initialized");
        }
    }

    /**
     * Toast
     *
     * @param msg 提示内容
     */
    public void toast(final String msg) {
        // The toast is posted to the main thread and built on mActivity, so it needs
        // initCorrectionSDK to have run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 显示 自动登陆View
     */
    public boolean isCanAutoLoginView() {
        // Returns true as soon as the dialog is posted, before it runs; a cached member with a
        // non-empty user name is required.
        if (sdkInitialized) {
            final Member member = MemberCache.getInstance().getMember();

            if (member == null) {
                SDKLoggerUtil.getLogger().e(TAG, "还没登录过，不能弹出欢迎回来界面");
                return false;
            } else {
                if (!TextUtils.isEmpty(member.getUserName())) {
                    YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog instance is not kept by this class.
                            new AutoLoginDialog(mActivity, member);
                        }
                    });
                    return true;
                } else {
                    SDKLoggerUtil.getLogger().e(TAG, "还没登录过，不能弹出欢迎回来界面");
                    return false;
                }

            }

        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
            toast("Not Initialized");
            return false;
        }

    }


    /**
     * 显示登录View
     */
    public void openLoginView() {
        if (sdkInitialized) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog instance is not kept here; release() calls LoginDialog.release()
                    // to drop it.
                    new LoginDialog(mActivity);
                }
            });

        } else {

            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
            toast("Not Initialized");
        }
    }


    /**
     * 显示修改密码View
     */
    public void openChangePwdView() {
        if (sdkInitialized) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The accounts are read when the Runnable runs on the main thread, not when
                    // this method is called.
                    new ChangePwdDialog(mActivity, AdvertisingIdCache.getAccounts());
                }
            });
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
            toast("Not Initialized");
        }
    }

    /**
     * 获取YRGameSDK是否已经初始化
     *
     * @return 是否已经初始化
     */
    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * Must be called before correctionSDK and before any view method. A second call replaces the
     * Activity and the callback and creates a new CallbackManager, so one from an earlier call
     * stops getting results. It also starts the advertising-id request.
     */
    public void initCorrectionSDK(Activity mActivity, InitializeCallback mInitializeCallback) {
        this.mActivity = mActivity;
        this.mInitializeCallback = mInitializeCallback;

        mCallbackManager = CallbackManager.Factory.create();
        /*获取GoogleAdvertisingId*/
        GameSDKConfig.getInstance().requestAdvertisingID();

    }


    /**
     * 获取Facebook的CallbackManager实例, 用于传入activity 的onActivityResult(int requestCode, int resultCode, Intent data)方法中
     */
    public CallbackManager getFaceBookCallbackManager() {
        return mCallbackManager;
    }



    public interface InitializeCallback {
        /**
         * 当YRGameSDK完成初始化之后,调用
         *
         * @param isSuccess 是否初始化成功
         */
        void onInitialized(boolean isSuccess);

    }


    /**
     * 设置用户行为监听
     */
    public void setSdkUserBehaviorListener(GameSDKUserBehaviorListener listener) {
        this.sdkUserBehaviorListener = listener;
    }

    /**
     * 获取用户行为监听，未设置时抛出异常
     */
    public GameSDKUserBehaviorListener getSdkUserBehaviorListener() {
        // Throws rather than returning null, so a listener must be set before anything reads it.
        if (sdkUserBehaviorListener == null) {
            throw new GameSDKRuntimeException("Uninitialized  GameSDKUserBehaviorListener ");
        }
        return sdkUserBehaviorListener;
    }

    /**
     * 获取是否调试模式
     *
     * @return 是否调试模式
     */
    public static boolean isIsDebugModel() {
        return isDebugModel;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The pay type chooses the target; the two checks are separate, and each pay type matches
        // at most one branch.
        if (SuperTool.getInstance().getPayType() == GameSDKConfig.ActivityResultType.FACEBOOK) {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (SuperTool.getInstance().getPayType() == GameSDKConfig.ActivityResultType.GooglePay) {
            GooglePurchaseUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the member, session and advertising-id caches, so openFloatView then asks the user to
     * log in and isCanAutoLoginView returns false. It does not reset the init flag, the Activity
     * or the callbacks.
     */
    public void logout() {
        /*登出SDK*/
        MemberCache.getInstance().clear();
        SessionCache.getInstance().clear();
        AdvertisingIdCache.clear();
        /*清除FloatingView*/
        destroyFloat();
        SDKLoggerUtil.getLogger().e("logout sdk");

    }

    /**
     * Drops every dialog holder, the floating view and the Google purchase helper; it does not
     * clear the login caches or the init flag, which logout and setInitializedStatus handle.
     */
    public void release() {
        ChangePwdDialog.release();
        AutoLoginDialog.release();
        BindDialogHolder.release();
        PayDialogHolder.release();
        ResultDialogHolder.release();
        LoginDialog.release();
        /*清除FloatingView*/
        destroyFloat();
        GooglePurchaseUtil.getInstance().onDestroy();
        SDKLoggerUtil.getLogger().e("release sdk");

    }

    /**
     * 关闭float
     */
    public void destroyFloat() {
        // Always posted, even from the main thread, so the float is removed after any Runnables
        // already in the queue and not at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SDKLoggerUtil.getLogger().e("sdk destroyFloat");
                FloatViewUtil.destroy();
            }
        });
    }


    /**
     * 隐藏float
     */
    public void hideFloat() {
        // Hides the float without destroying it, also on the main thread; destroyFloat is what
        // removes it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatViewUtil.hide();
            }
        });

    }


}
