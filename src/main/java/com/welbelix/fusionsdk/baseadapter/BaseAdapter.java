package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.request.ApiRequestSender;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

/**
 * The common adapter API a channel SDK is bound through. The channel calls the after* methods
 * with its results; they reach the game through the FusionSDKListener.
 */
public abstract class BaseAdapter {
	/** The code of a failure in the listener's failure calls; the channel's code goes beside it. */
	public static final int RESULT_FAILED = 1;

	private FusionSDKListener mListener;
	private Activity mActivity;

	public void setListener(FusionSDKListener listener) {
		mListener = listener;
	}

	public abstract void initSDK(Activity activity);

	public abstract void login(Activity activity, String serverId);

	public abstract void logout(Activity activity);

	public abstract void pay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject extJsonTObject);

	public abstract boolean isSupportMethod(String method);

	public abstract boolean isShowExitDialog();

	public abstract void exit(Activity activity);

	/** The fusion server's address for this channel. */
	public abstract String getChannelFeatureFsUrl();

	public abstract boolean isForeign();

	/**
	 * A method the channel does not support is answered as failed.
	 */
	public void callExtMethod(Activity activity, String method, Object... args) {
		if (!isSupportMethod(method)) {
			afterCallExtMethod(method, false, "unsupported method: " + method);
		}
	}

	/**
	 * Sends the role's "Beat" BI event; the answer is only logged.
	 */
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
		new ApiRequestSender(getChannelFeatureFsUrl()).sendRoleBiEvent(activity, gameRoleInfo, new IFusionRequestCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				MkLog.d("role BI event sent");
			}

			@Override
			public void onFailed(int code, String msg) {
				MkLog.e("role BI event failed, code=" + code + ", msg=" + msg);
			}
		});
	}

	public void showFloatView(Activity activity, boolean show) {
	}

	/**
	 * Keeps the activity the login check is sent from.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public String getSdkParam(String key) {
		return FusionConfigParamsHelper.getInstance().getSDKParam(key);
	}

	private String getChannelName() {
		return getSdkParam("channel_name");
	}

	public void afterInitSDK() {
		mListener.onInitSuccess(MkUtil.getJsonStr4Map(Collections.singletonMap("channelName", getChannelName())));
	}

	public void afterInitSDKFailed(int code, String msg) {
		mListener.onInitFailed(RESULT_FAILED, code, msg);
	}

	/**
	 * The channel's login data as the JSON text the login check sends as "extension".
	 */
	public String getApiLoginAccount(HashMap<String, String> accountMap) {
		return MkUtil.getJsonStr4Map(accountMap);
	}

	/**
	 * Verifies the channel login with the fusion server; on success keeps the account id.
	 */
	public void afterLoginSDK(String loginAccount) {
		new ApiRequestSender(getChannelFeatureFsUrl()).checkLogin(mActivity, loginAccount, new IFusionRequestCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				LoginUserInfo userInfo = new LoginUserInfo(data.optLong("accountID"), data.optString("accountName"),
						data.optString("accessToken"), data.optString("channelUID"));
				UsLocalSaveHelper.getInstance().setAccountID(userInfo.getAccountID());
				mListener.onLoginSuccess(getChannelName(), userInfo);
			}

			@Override
			public void onFailed(int code, String msg) {
				afterLoginSDKFailed(code, msg);
			}
		});
	}

	public void afterLoginSDKFailed(int code, String msg) {
		mListener.onLoginFailed(getChannelName(), RESULT_FAILED, code, msg);
	}

	public void afterLogoutSDK() {
		mListener.onLogoutSuccess();
	}

	public void afterPaySuccess() {
		mListener.onPaySuccess();
	}

	public void afterPayFailed(int code, String msg) {
		mListener.onPayFailed(RESULT_FAILED, code, msg);
	}

	public void afterCallExtMethod(String method, boolean success, Object... result) {
		mListener.onCallExtMethodResult(method, success, result);
	}
}
