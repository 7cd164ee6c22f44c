/*
 * Adapts fusion SDK callbacks for MainActivity. Each event is forwarded to a static MainActivity
 * method, and init and login data are rewritten into JSON using the keys MainActivity reads.
 * Failures are logged through MkLog.e with only their message text kept. showTip does nothing, so
 * success tips are dropped. onExitSuccess ends the process after its callback.
 */
package com.belrevex.ft;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

public class SDKListener implements FusionSDKListener {
	private Activity _activity;
	
	public SDKListener(Activity activity) {
		_activity = activity;
	}
	
	
	@Override
	public void onInitSuccess(String resultMsg) {
		showTip("\ufffd\ufffd\ufffd\ufffdinit\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd,msg:"+resultMsg);
		// Built outside the try so that MainActivity.onInitSuccess is still called: if resultMsg
		// is not JSON or lacks channelName, the catch logs it and "{}" is passed on.
		JSONObject jsonOutput = new JSONObject();
		try {
			JSONObject data=new JSONObject(resultMsg);
			String channelName=data.getString("channelName");//渠道名字
			
			jsonOutput.put("biChannel", "");//BI渠道, 默认为空
			jsonOutput.put("channel", channelName);//渠道名称
			
		} catch (Exception e) {
			showErrTip("onInitSuccess\u02a7\ufffd\ufffd", 1, -1, e.getMessage());
		}
		
		MainActivity.onInitSuccess(jsonOutput.toString());
	}


	@Override
	public void onInitFailed(int code, int errCode, String msg) {
		showErrTip("(>_<)\ufffd\ufffd\ufffd\ufffdInit\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", code, errCode, msg);
		MainActivity.onInitFail(msg);
	}


	@Override
	public void onLoginSuccess(String dolphinChannelName, LoginUserInfo loginResult) {
		showTip("\ufffd\ufffd\ufffd\ufffdlogin\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd,platformName="+dolphinChannelName
				+"\r\n,LoginUserInfo="+loginResult.toString());
		try{
			JSONObject jo=new JSONObject();
			jo.put("nickName", loginResult.getAccountName());
			// Appending "" stores the account ID as a string, whatever type getAccountID returns.
			jo.put("uid", loginResult.getAccountID()+"");
			jo.put("accessToken", loginResult.getAccessToken());
			jo.put("channelId", "");
			jo.put("channel", dolphinChannelName);
			jo.put("productId", "");
			jo.put("channelUid", loginResult.getChannelUID());
			jo.put("extendInfo", "");
			
			// This call sits inside the try, so an exception thrown by MainActivity.onLoginSuccess
			// is also caught and only logged; onLoginFailed is not called.
			MainActivity.onLoginSuccess(jo);
		}catch(Exception e){
			showErrTip("onLoginSuccess\u02a7\ufffd\ufffd", 1, -1, e.getMessage());
		}
	}


	@Override
	public void onLoginFailed(String dolphinChannelName, int code, int errCode, String msg) {
		showErrTip("(>_<)\ufffd\ufffd\ufffd\ufffdlogin\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd,platformName="+dolphinChannelName, code, errCode, msg);
		MainActivity.onLoginFailed(msg);
	}


	@Override
	public void onLogoutSuccess() {
		showTip("");
		try{
			MainActivity.LogoutCallback();
		}catch(Exception e){
			showErrTip("onLogoutSuccess\u02a7\ufffd\ufffd", 1, -1, e.getMessage());
		}
	}


	@Override
	public void onLogoutFailed(int code, int errCode, String msg) {
		showErrTip("(>_<)\ufffd\ufffd\ufffd\ufffdLogout\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", code, errCode, msg);
	}


	@Override
	public void onPaySuccess() {
		showTip("");
		MainActivity.PayCallbackSuccess();
	}


	@Override
	public void onPayFailed(int code, int errCode, String msg) {
		showErrTip("", code, errCode, msg);
		MainActivity.PayCallbackFail();
	}


	@Override
	public void onExitSuccess() {
		showTip("");
		MainActivity.ExitSuccessCallback();
		// Runs after the callback returns and terminates the JVM, so any work the callback hands
		// to another thread may not finish.
		System.exit(0);
	}


	@Override
	public void onExtendResult(int code, String resultMsg) {
		String msg="ExtendResult\ufffd\ufffdtype="+code+",msg="+resultMsg;
		
		showErrTip(msg);
	}


	@Override
	public void onCallExtMethodResult(String methodName, boolean resultCode,
			Object... result) {
		String msg="onCallExtMethodResult\ufffd\ufffdmethodName="+methodName
				+",msg="+resultCode+",result="+result[0].toString();
		MkLog.d(msg);
		if(methodName.equals("share2Facebook")) {
			if(resultCode) {
				// A failed share sends "false|" plus the first result, so a result of cancelled
				// yields "false|cancelled". Other method names are only logged.
				MainActivity.FacebookCallback("true");
			}else {
				MainActivity.FacebookCallback("false|"+result[0].toString());
			}
		}
	}

	
	private void showTip(String tip){
	}
	
	/**
	 * str, type and code are ignored; only resultMsg reaches the log.
	 */
	private void showErrTip(String str,int type,int code,String resultMsg){
		
		//只记录resultMsg错误信息
		showErrTip(resultMsg);
		
	}
	
	private void showErrTip(String tip){
		MkLog.e(tip);
	}
    
}
