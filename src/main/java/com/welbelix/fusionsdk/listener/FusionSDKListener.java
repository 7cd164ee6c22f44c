package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * Results of the fusion layer, handed to the game. In the failure calls code is the kind of
 * result and errCode the channel's own code.
 */
public interface FusionSDKListener {

	void onInitSuccess(String resultMsg);

	void onInitFailed(int code, int errCode, String msg);

	void onLoginSuccess(String channelName, LoginUserInfo loginResult);

	void onLoginFailed(String channelName, int code, int errCode, String msg);

	void onLogoutSuccess();

	void onLogoutFailed(int code, int errCode, String msg);

	void onPaySuccess();

	void onPayFailed(int code, int errCode, String msg);

	void onExitSuccess();

	void onExtendResult(int code, String resultMsg);

	void onCallExtMethodResult(String methodName, boolean resultCode, Object... result);
}
