/*
 * One dialog serves both login and fast register. Each button posts the trimmed account and the
 * password to its own URL, and the request flag tells the shared callback which listener method to
 * call. On status 0, the account, uid and sid from the answer are stored through saveLogin, the
 * dialog closes and a success result with the sid is reported. Otherwise a failure result carries
 * the server's msg or the network error. The open dialog is static, so a new LoginDialog or
 * release closes the earlier one.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.api.ApiUrls;
import app.api.HttpClient;
import app.api.ResponseValidator;
import cache.AdvertisingIdCache;
import cache.MemberCache;
import callback.HttpCallback;
import request.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.bean.RegisterResult;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.CommonParams;
import com.yr.gamesdk.utils.DialogUtil;
import com.yr.gamesdk.utils.Utility;

/**
 * Account login and fast register dialog. Success stores the login and closes it; a failure is
 * reported to the listener and leaves it open.
 */
public class LoginDialog {

    /**
     * Sent as the request flag and read back as requestFlags[0] in the callback to choose register
     * or login handling.
     */
    private static final String LOGIN_FLAG = "login";
    private static final String REGISTER_FLAG = "register";

    private static Dialog dialog;

    private final Activity mActivity;
    private final EditText etAccount;
    private final EditText etPassword;

    public LoginDialog(Activity activity) {
        // Replaces any earlier login dialog, such as one opened again from the auto-login switch
        // button.
        release();
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_login, null);
        etAccount = view.findViewById(R.id.login_EtAccount);
        etPassword = view.findViewById(R.id.login_EtPassword);
        view.findViewById(R.id.login_BtnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(ApiUrls.LOGIN_URL, LOGIN_FLAG);
            }
        });
        view.findViewById(R.id.login_BtnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(ApiUrls.REGISTER_FAST_URL, REGISTER_FLAG);
            }
        });
        dialog = DialogUtil.createScaledDialog(activity, view);
        // The login's height is the one createHeightDialog gives the other account dialogs.
        AdvertisingIdCache.saveDialogHeight(dialog.getWindow().getAttributes().height);
    }

    private void submit(String url, String flag) {
        // Only the account is trimmed; the password is sent exactly as typed.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (Utility.isNullOrEmpty(account) || Utility.isNullOrEmpty(password)) {
            YRGameSDKManager.getInstance().toast(mActivity.getString(R.string.yr_sdk_input_empty));
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", GameSDKConfig.getInstance().getAppId());
        requestParams.put("account", account);
        requestParams.put("password", password);
        requestParams = CommonParams.addCommonParams(requestParams);

        HttpClient.newRequest().setFlags(new String[]{flag})
                .setActivity(mActivity, true).setParams(requestParams).post(url, new HttpCallback() {
            @Override
            public void onHttpResult(String jsonString, int requestHttpCode, String[] requestFlags, String errorMsg) {
                // Anything but the register flag is handled as a login, so both buttons share this
                // one callback.
                boolean register = REGISTER_FLAG.equals(requestFlags[0]);
                JSONObject result = ResponseValidator.isValid(jsonString, requestHttpCode, errorMsg)
                        ? JSON.parseObject(jsonString) : null;
                GameSDKUserBehaviorListener listener = YRGameSDKManager.getInstance().getSdkUserBehaviorListener();
                if (result != null && result.getIntValue("status") == 0) {
                    String sid = result.getString("sid");
                    // Stored before release and before the listener runs, so the login is already
                    // cached when the listener is called.
                    saveLogin(result.getString("account"), result.getString("uid"), sid);
                    release();
                    if (register) {
                        listener.onRegister(new RegisterResult(GameSDKUserBehaviorListener.Status.REGISTER_TYPE_SUCCEED, sid, null));
                    } else {
                        listener.onLogin(new LoginResult(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED, sid, null));
                    }
                } else {
                    // A null result means the response was invalid, so the network error text is
                    // passed on instead of the server's msg.
                    String msg = result == null ? errorMsg : result.getString("msg");
                    if (register) {
                        listener.onRegister(new RegisterResult(GameSDKUserBehaviorListener.Status.REGISTER_TYPE_FAIRLY, null, msg));
                    } else {
                        listener.onLogin(new LoginResult(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY, null, msg));
                    }
                }
            }
        });
    }

    /**
     * Stores a login where getUserInfo, the float menu and the auto login read it.
     */
    static void saveLogin(String account, String uid, String sid) {
        // Both stores are written with the same account, uid and sid, so they describe the same
        // login.
        AdvertisingIdCache.saveLogin(account, uid, sid);
        MemberCache.getInstance().save(new Member(account, uid, sid));
    }

    /**
     * Works when nothing is open, and the field is cleared even if the dialog was already hidden.
     */
    public static void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
