/*
 * Shares links and photos to Facebook through the Facebook SDK's ShareDialog, and can fetch a
 * share URL from the game server for the logged-in user and share it. A single lazily created
 * instance takes its CallbackManager from the SDK manager when it is first built. init must run
 * before any share call, since it supplies the activity and creates the dialog that show uses.
 * Each public share path sets the SuperTool pay type to FACEBOOK, builds the content and passes it
 * to show, which picks the dialog mode from shareType.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import app.api.ApiUrls;
import app.api.HttpClient;
import app.api.ResponseValidator;
import callback.HttpCallback;
import request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import cache.AdvertisingIdCache;

/**
 * Facebook Share
 * step：
 * 1、init
 * 设置回调;
 * 2、shareLink
 * 设置分享链接跳转的url
 * 3、sharePhoto
 * 设置分享图片和分享类型
 */
public class FBShareUtil {

    private static final String TAG = FBShareUtil.class.getSimpleName();

    /**
     * 直接页面
     */
    public final static int SHARE_WEB_TYPE = 1;

    /**
     * 跳转app
     */
    public final static int SHARE_AUTO_TYPE = 2;

    private static FBShareUtil instance = null;
    private Activity mActivity; // 上下文
    CallbackManager mCallbackManager;
    FacebookCallback mFacebookCallback;

    FacebookDialogBase<ShareContent, Sharer.Result> shareDialog; //dialog

    private static final String FLAG_SHARE = "flag_share";

    public static FBShareUtil getInstance() {
        if (instance == null) {
            synchronized (FBShareUtil.class) {
                if (instance == null) {
                    instance = new FBShareUtil();
                }
            }
        }
        return instance;
    }

    // 获取回调管理器
    private FBShareUtil() {
        // Read once when the singleton is first built, so a null value at that moment stays null
        // for later init calls; show logs whether it is null.
        mCallbackManager = YRGameSDKManager.getInstance().getFaceBookCallbackManager(); // 获取CallbackManager
    }

    // 调用的入口
    public void init(Activity activity, FacebookCallback callback) {
        // 声明上下文对象
        mActivity = activity;
        // 带dialog
        shareDialog = new ShareDialog(mActivity);
        // 设置回调
        mFacebookCallback = callback;
        // Each init builds a new dialog and registers the callback on it, replacing the activity
        // and dialog kept from earlier calls.
        shareDialog.registerCallback(mCallbackManager, mFacebookCallback);
    }

    public void shareLink(String hashTag, String desc, String contentUrl, int shareType) {
        // 先改变支付类型
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.FACEBOOK);

        // 构造builder
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // uri
        builder.setContentUrl(Uri.parse(contentUrl));
        // tag
        ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag("#" + hashTag).build();
        // The hashtag gets a leading #, so "event" becomes "#event", and a tag that already starts
        // with # ends up with two.
        builder.setShareHashtag(shareHashtag);
        // desc
        builder.setQuote(desc);
        // show
        show(builder.build(), shareType);
    }

    /**
     * Same as the four-argument form but with no hashtag.
     */
    public void shareLink(String desc, String contentUrl, int shareType) {
        // 先改变支付类型
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.FACEBOOK);

        // 构造builder
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // uri
        builder.setContentUrl(Uri.parse(contentUrl));
        // desc
        builder.setQuote(desc);
        // show
        show(builder.build(), shareType);
    }

    /**
     * 分享图片（分享网页或自动模式）
     *
     * @param sharePhoto 要分享的图片
     * @param shareType  1 分享网页，2 分享到app
     */
    public void sharePhoto(Bitmap sharePhoto, int shareType) {
        // 先改变支付类型
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.FACEBOOK);

        // 设置图片
        SharePhoto photo = new SharePhoto.Builder().setBitmap(sharePhoto).build();
        // 构造
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        show(content, shareType); // 显示
    }

    /**
     * Requires a stored uid; without one it only shows a toast and logs. Otherwise it posts appId,
     * type, uid, channelId and ext (desc, or an empty string) plus the common params, then shares
     * the returned link.
     */
    public void share(final String desc) {
        String userId = AdvertisingIdCache.getUid();
        if (Utility.isNullOrEmpty(userId)) {
            Toast.makeText(mActivity, "Please log in first", Toast.LENGTH_SHORT).show();
            SDKLoggerUtil.getLogger().e(TAG, "create share need login");
        } else {
            RequestParams params = new RequestParams();
            params.put("appId", GameSDKConfig.getInstance().getAppId());
            params.put("type", YRGameSDKManager.REQUEST_TYPE);
            params.put("uid", userId);
            params.put("channelId", GameSDKConfig.getInstance().getChannelId());
            params.put("ext", Utility.isNullOrEmpty(desc) ? "" : desc);
            RequestParams requestParams = CommonParams.addCommonParams(params);

            HttpClient.newRequest()
                    .setFlags(new String[]{FLAG_SHARE})
                    .setActivity(mActivity, false)
                    .setParams(requestParams)
                    .post(ApiUrls.SURL_URL, new HttpCallback() {
                        @Override
                        public void onHttpResult(String result, int code, String[] requestFlags, String errorMsg) {
                            // Nothing is shared when the response is invalid or when either "url"
                            // or "shareType" is absent.
                            if (ResponseValidator.isValid(result, code, errorMsg)) {
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (jsonObject.containsKey("url") && jsonObject.containsKey("shareType")) {
                                    String url = jsonObject.getString("url");
                                    String sType = jsonObject.getString("shareType");
                                    // A blank shareType falls back to SHARE_AUTO_TYPE, while "1"
                                    // selects web mode; a non-numeric value makes Integer.parseInt
                                    // throw NumberFormatException.
                                    Integer shareType = Utility.isNullOrEmpty(sType) ? SHARE_AUTO_TYPE : Integer.parseInt(sType);
                                    if (!Utility.isNullOrEmpty(url)) {
                                        // The server link is shared with an empty quote and no
                                        // hashtag.
                                        shareLink("", url, shareType);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    // 显示分享
    private void show(ShareContent content, int shareType) {
        // Content goes to ShareApi.share with no callback first, before the dialog path runs.
        // Then, if the dialog can show it, type 2 uses the dialog's default mode, type 1 forces
        // WEB mode, and any other type shows nothing.
        SDKLoggerUtil.getLogger().e("mCallbackManager is null=" + (mCallbackManager == null ? "true" : "false"));
        // 走接口
        ShareApi.share(content, null);
        // 走分享窗
        if (shareDialog.canShow(content)) {
            if (shareType == SHARE_AUTO_TYPE) {
                shareDialog.show(content);
            } else if (shareType == SHARE_WEB_TYPE) {
                // init always creates a ShareDialog, so this check passes for dialogs made there.
                if (shareDialog instanceof ShareDialog) {
                    ((ShareDialog) shareDialog).show(content, ShareDialog.Mode.WEB);
                }
            }
        } else {
            SDKLoggerUtil.getLogger().e("can't open  share dialog");
        }
    }
}
