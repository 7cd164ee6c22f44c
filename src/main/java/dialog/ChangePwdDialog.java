/*
 * Shows a dialog with old and new password fields for one account. On confirm it posts both fields
 * to the server along with the common parameters. A status of 0 closes the dialog. Either way the
 * server's msg is toasted, or the network error text when the response is not valid. The open
 * dialog is kept in a static field, so a new instance or release closes the earlier one.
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
import callback.HttpCallback;
import request.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.R;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.CommonParams;
import com.yr.gamesdk.utils.DialogUtil;
import com.yr.gamesdk.utils.Utility;

/**
 * Changes the password of the given account and toasts the server's answer; closes on success.
 */
public class ChangePwdDialog {

    private static final String CHANGE_PWD_FLAG = "change_pwd";

    private static Dialog dialog;

    public ChangePwdDialog(final Activity activity, final String account) {
        release();
        View view = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_change_pwd, null);
        final EditText etOldPwd = view.findViewById(R.id.changePwd_EtOldPwd);
        final EditText etNewPwd = view.findViewById(R.id.changePwd_EtNewPwd);
        view.findViewById(R.id.changePwd_BtnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = etOldPwd.getText().toString();
                String newPwd = etNewPwd.getText().toString();
                // Empty fields stop here with a toast and no request; nothing is trimmed, so a
                // password of only spaces is still sent.
                if (Utility.isNullOrEmpty(oldPwd) || Utility.isNullOrEmpty(newPwd)) {
                    YRGameSDKManager.getInstance().toast(activity.getString(R.string.yr_sdk_input_empty));
                    return;
                }
                RequestParams requestParams = new RequestParams();
                requestParams.put("appId", GameSDKConfig.getInstance().getAppId());
                requestParams.put("account", account);
                requestParams.put("password", oldPwd);
                requestParams.put("newPassword", newPwd);
                // Reassigned because addCommonParams returns the params object that is then sent.
                requestParams = CommonParams.addCommonParams(requestParams);

                HttpClient.newRequest().setFlags(new String[]{CHANGE_PWD_FLAG})
                        .setActivity(activity, true).setParams(requestParams).post(ApiUrls.CHANGE_PASSWORD_URL, new HttpCallback() {
                    @Override
                    public void onHttpResult(String jsonString, int requestHttpCode, String[] requestFlags, String errorMsg) {
                        JSONObject result = ResponseValidator.isValid(jsonString, requestHttpCode, errorMsg)
                                ? JSON.parseObject(jsonString) : null;
                        // An invalid response or a status other than 0 leaves the dialog open for
                        // another try.
                        boolean changed = result != null && result.getIntValue("status") == 0;
                        String msg = result == null ? errorMsg : result.getString("msg");
                        if (changed) {
                            release();
                        }
                        YRGameSDKManager.getInstance().toast(msg);
                    }
                });
            }
        });
        dialog = DialogUtil.createAdaptiveDialog(activity, view);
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
