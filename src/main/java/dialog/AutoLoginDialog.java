/*
 * Shows the welcome-back dialog for a cached member. After a delay on the main handler, it sends
 * the member's uid and sid to the server. A status of 0 closes the dialog and reports a successful
 * login, and any other answer reports a failed login. The dialog and the pending task live in
 * static fields, so a new dialog, the switch button and a successful answer each go through
 * release first. Cancelling the task in release is what stops the check once the player has
 * switched account.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.HttpClient;
import app.api.ResponseValidator;
import callback.HttpCallback;
import request.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.CommonParams;
import com.yr.gamesdk.utils.DialogUtil;

/**
 * "Welcome back" dialog: after a short delay the cached sid is checked with the server and
 * reported as a login. Its button switches to LoginDialog instead.
 */
public class AutoLoginDialog {

    private static final String VERIFY_SID_FLAG = "verify_sid";
    /**
     * Leaves the player time to switch account before the cached login is used.
     */
    private static final long VERIFY_DELAY_MILLIS = 2000;

    /**
     * Static so release can reach the dialog from the switch button, the server callback or
     * another instance.
     */
    private static Dialog dialog;
    private static Runnable verifyTask;

    public AutoLoginDialog(final Activity activity, final Member member) {
        // Closes any earlier welcome dialog and removes its pending check, so only one
        // verification is ever queued.
        release();
        View view = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_auto_login, null);
        TextView tvWelcome = view.findViewById(R.id.autoLogin_TvWelcome);
        tvWelcome.setText(activity.getString(R.string.yr_sdk_welcome_back, member.getUserName()));
        view.findViewById(R.id.autoLogin_BtnSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the queued check before the login view opens, so the cached account is
                // not logged in behind it.
                release();
                new LoginDialog(activity);
            }
        });
        dialog = DialogUtil.createHeightDialog(activity, view);
        verifyTask = new Runnable() {
            @Override
            public void run() {
                verifySid(activity, member);
            }
        };
        YRGameSDKManager.getInstance().getMainHandler().postDelayed(verifyTask, VERIFY_DELAY_MILLIS);
    }

    private static void verifySid(Activity activity, final Member member) {
        // Cleared first because the task is already running; a later release then has nothing to
        // remove from the handler.
        verifyTask = null;
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", GameSDKConfig.getInstance().getAppId());
        requestParams.put("uid", member.getUid());
        requestParams.put("sid", member.getSid());
        requestParams = CommonParams.addCommonParams(requestParams);

        HttpClient.newRequest().setFlags(new String[]{VERIFY_SID_FLAG})
                .setActivity(activity, true).setParams(requestParams).post(ApiUrls.VERIFY_SID_URL, new HttpCallback() {
            @Override
            public void onHttpResult(String jsonString, int requestHttpCode, String[] requestFlags, String errorMsg) {
                // An invalid response leaves result null, and the failure message then comes from
                // errorMsg instead of the server's msg.
                JSONObject result = ResponseValidator.isValid(jsonString, requestHttpCode, errorMsg)
                        ? JSON.parseObject(jsonString) : null;
                GameSDKUserBehaviorListener listener = YRGameSDKManager.getInstance().getSdkUserBehaviorListener();
                if (result != null && result.getIntValue("status") == 0) {
                    release();
                    listener.onLogin(new LoginResult(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED, member.getSid(), null));
                } else {
                    // The dialog stays, so the player can switch to the login view.
                    String msg = result == null ? errorMsg : result.getString("msg");
                    listener.onLogin(new LoginResult(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY, null, msg));
                }
            }
        });
    }

    /**
     * Works when nothing is open: each step checks for null, and the field is cleared even if the
     * dialog was already hidden.
     */
    public static void release() {
        if (verifyTask != null) {
            YRGameSDKManager.getInstance().getMainHandler().removeCallbacks(verifyTask);
            verifyTask = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
