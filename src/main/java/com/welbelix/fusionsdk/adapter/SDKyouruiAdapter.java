/*
 * Bridges the fusion layer's BaseAdapter hooks to the YR game SDK, Facebook sharing and Google
 * Play billing. initSDK must run first, because it registers the listeners that carry init, login,
 * registration, share and purchase results back into the base class's after* callbacks. login and
 * pay only start flows whose results arrive later through those listeners. The only state kept is
 * the role submitted with data type 3, which the float-view methods read and logout clears.
 * Lifecycle hooks forward activity results, pause handling and release to the SDK manager.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.yr.gamesdk.QuitBaseActivity;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.PayResult;
import com.yr.gamesdk.bean.RegisterResult;
import com.yr.gamesdk.imp.GameSDKPayListener;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.DisplayCutoutUtil;
import com.yr.gamesdk.utils.FBShareUtil;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SDKyouruiAdapter extends BaseAdapter{

    private GameRoleInfo mRoleInfo;

    @Override
    public void initSDK(final Activity activity) {
        // Results arrive asynchronously through this callback, not as a return value: success
        // hands control to afterInitSDK, and failure is reported with code 31001.
        YRGameSDKManager.getInstance().initCorrectionSDK(activity,new YRGameSDKManager.InitializeCallback() {
            @Override
            public void onInitialized(boolean success) {
                if(success){
                    afterInitSDK();
                }else{
                    afterInitSDKFailed(31001,"初始化失败");
                }
            }
        });

        YRGameSDKManager.getInstance().setSdkUserBehaviorListener(new GameSDKUserBehaviorListener() {
            @Override
            public void onLogin(LoginResult loginResult) {
                // Only the succeed and fail statuses are acted on, so any other login status is
                // dropped without a callback. On success the SDK's SID is put under the key "sid"
                // and passed through getApiLoginAccount, so the fusion login step gets a one-entry
                // map.
                Status status = loginResult.getLoginStatus();
                if (status == Status.LOGIN_TYPE_SUCCEED) {
                    HashMap<String, String> accountHashMap = new HashMap<>();
                    accountHashMap.put("sid", loginResult.getUserSID());

                    afterLoginSDK(getApiLoginAccount(accountHashMap));//调用渠道登录并完成后续处理

                } else if (status == GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY) {
                    // A failure uses code 32002 and passes the SDK's error text through unchanged.
                    afterLoginSDKFailed(32002,loginResult.getErrorInfo());
                }
            }

            @Override
            public void onRegister(RegisterResult registerResult) {
                // A successful registration takes the same path as a login, calling afterLoginSDK
                // with the SID. A failed registration uses the same failure code, 32002.
                if (registerResult.getRegisterStatus() ==  GameSDKUserBehaviorListener.Status.REGISTER_TYPE_SUCCEED) {

                    HashMap<String, String> accountHashMap = new HashMap<>();
                    accountHashMap.put("sid", registerResult.getUserSID());
                    afterLoginSDK(getApiLoginAccount(accountHashMap));//调用渠道登录并完成后续处理

                }else if(registerResult.getRegisterStatus() ==  GameSDKUserBehaviorListener.Status.REGISTER_TYPE_FAIRLY){
                    afterLoginSDKFailed(32002,registerResult.getErrorInfo());
                }
            }
        });

        // Each share outcome goes to onShareResult. A cancel counts as a failure, and an error
        // forwards the exception's message, which may be null.
        FBShareUtil.getInstance().init(activity, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onShareResult(true, "分享成功");
            }

            @Override
            public void onCancel() {
                onShareResult(false, "分享取消");
            }

            @Override
            public void onError(FacebookException error) {
                onShareResult(false, error.getMessage());
            }
        });
        // Each checked purchase is logged, then reported as a pay success, or as a failure with
        // code 33002; a purchase not completed in Google Play gives no result.
        GooglePurchaseUtil.getInstance().initPurchaseData(activity, getSdkParam("google_key"), new GameSDKPayListener() {
            @Override
            public void onPay(PayResult payResult) {
                MkLog.d(payResult.toString());//支付回调接口
                if (payResult.getPayStatus() == GameSDKPayListener.PayStatus.SUCCEED) {
                    afterPaySuccess();
                } else {
                    afterPayFailed(33002, payResult.getErrorInfo());
                }
            }
        });
    }

    @Override
    public void login(Activity activity, String serverId) {
        // This method never reports a result itself; when the SDK says auto-login is possible it
        // opens nothing. Outcomes come only through the onLogin and onRegister listeners
        // registered in initSDK.
        boolean canAutoLoginView = YRGameSDKManager.getInstance().isCanAutoLoginView();
        //可自动登录时不打开登录界面
        if (!canAutoLoginView) {
            YRGameSDKManager.getInstance().openLoginView();
        }
    }

    @Override
    public void logout(Activity activity) {
        // Clearing the stored role after the base callback means a later showFloatView(true) does
        // nothing until another data-type-3 submission arrives.
        YRGameSDKManager.getInstance().logout();
        afterLogoutSDK();
        mRoleInfo = null;
    }

    @Override
    public void pay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject extJsonTObject) {
        // The product ID is the package name joined directly to the goods ID with no separator,
        // e.g. com.game.app and gold60 give com.game.appgold60. The bill number is passed twice.
        // The outcome arrives through the GameSDKPayListener registered in initSDK.
        GooglePurchaseUtil.getInstance().buy(activity.getPackageName() + fsOrderInfo.getGoodsId(), fsOrderInfo.getUsBillNo(), fsOrderInfo.getUsBillNo(), 1);
    }

    @Override
    public void callExtMethod(Activity activity, String method, Object... args) {
        // The base handling runs before share2Facebook is dispatched. A null method name throws
        // here, and any other name gets only the base call.
        super.callExtMethod(activity, method, args);
        if (method.equals("share2Facebook")) {
            share2Facebook(args);
        }
    }

    private void onShareResult(boolean success, String msg) {
        try {
            // The message is wrapped as {"msg": msg} and reported under the method name
            // share2Facebook. If building or reporting throws, the error is only logged and no
            // result is sent.
            JSONObject msgJsonObject = new JSONObject();
            msgJsonObject.put("msg", msg);

            afterCallExtMethod("share2Facebook", success, msgJsonObject);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Only the exact, case-sensitive name share2Facebook is supported, and a null name throws.
        return method.equals("share2Facebook");
    }

    private void share2Facebook(Object... args) {
        FBShareUtil.getInstance().share("");
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        super.submitGameRoleInfo(activity, gameRoleInfo);
        // Only a role submitted with data type 3 is kept and opens the float view; other types
        // reach only the base class.
        if (gameRoleInfo.getDataType() == 3) {
            mRoleInfo = gameRoleInfo;
            showChannelFloatView();
        }
    }

    private void showChannelFloatView() {
        // Without a stored role there is no role ID or server ID to pass, so nothing opens. The
        // numeric server ID is sent as text.
        if (mRoleInfo == null) {
            return;
        }
        YRGameSDKManager.getInstance().openFloatView(mRoleInfo.getRoleID(), String.valueOf(mRoleInfo.getServerID()));
    }

    @Override
    public void showFloatView(Activity activity, boolean show) {
        super.showFloatView(activity, show);
        // Shown only when asked for and a role is held; otherwise hidden.
        if (show) {
            showChannelFloatView();
        } else {
            YRGameSDKManager.getInstance().hideFloat();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    @Override
    public void exit(Activity activity) {
        // Exiting is handed to the SDK's quit dialog rather than finishing the activity here.
        QuitBaseActivity.createQuitDialog(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Cutout and full-screen handling runs only on Android 9 (API 28) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutUtil displayCutoutUtil = new DisplayCutoutUtil(activity);
            displayCutoutUtil.openFullScreenModel();
            displayCutoutUtil.controlView();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The SDK manager handles each activity result before the base class does.
        YRGameSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // On pause, the SDK's ContextUtil is re-pointed at the stored fusion Application when one
        // exists. Any SDK network loading dialog is also dismissed.
        if(getApplication() != null) {
            ContextUtil.setApplication(getApplication());
        }
        YRGameSDKManager.getInstance().dismissNetLoadDialog();
    }

    private Application getApplication() {
        return UsLocalSaveHelper.getInstance().getFusionsdkApplication();
    }

    @Override
    public void onDestroy(Activity activity) {
        // The SDK is released before the base class's own destroy handling runs.
        YRGameSDKManager.getInstance().release();
        super.onDestroy(activity);
    }

    @Override
    public String getChannelFeatureFsUrl() {
        return "http://api.sdkhost.example";
    }

    @Override
	public boolean isForeign() {
		return true;
	}
}
