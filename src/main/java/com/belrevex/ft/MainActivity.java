/*
 * Hosts the Unity player and connects it to the channel adapter. onCreate builds the static
 * adapter and sets SDKListener. It then runs the adapter's onCreate, installs the Unity view and
 * the splash, and calls initSDK last. The lifecycle overrides forward to the same adapter. The
 * game's static calls move onto the UI thread of UnityPlayer.currentActivity before reaching the
 * adapter. Results come back through the static callbacks, and each sends its text to the
 * UNITY_OBJECT game object under its own name. Because they read sAdapter and currentActivity,
 * these entry points need onCreate to have run.
 */
package com.belrevex.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.welbelix.fusionsdk.adapter.SDKyouruiAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.yr.gamesdk.QuitBaseActivity;

import org.json.JSONObject;

/**
 * The Unity game's activity: the Unity view, the splash and the channel adapter. The game calls the
 * static entry points; the static callbacks, called by SDKListener, pass each result to the game
 * object UNITY_OBJECT, to the method of the same name.
 */
public class MainActivity extends QuitBaseActivity {
	/**
	 * Name of the Unity game object that every sendToUnity message targets; it must match the
	 * object's name in the scene.
	 */
	public static final String UNITY_OBJECT = "SDKManager";

	/**
	 * Static so the static entry points can reach it; each onCreate replaces it with a new
	 * adapter.
	 */
	private static SDKyouruiAdapter sAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sAdapter = new SDKyouruiAdapter();
		sAdapter.setListener(new SDKListener(this));
		// Before any content: the adapter asks for a window without a title.
		sAdapter.onCreate(this, savedInstanceState);
		setContentView(new UnityPlayer(this));
		// Set before the splash and initSDK, because activity() and every static call read it.
		UnityPlayer.currentActivity = this;
		UnitySplashSDK.getInstance().onCreate(this, savedInstanceState);
		// Runs after the listener, view and splash are in place, so the init result can be passed
		// to the game.
		sAdapter.initSDK(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sAdapter.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sAdapter.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The adapter is told before the activity's own teardown runs.
		sAdapter.onDestroy(this);
		super.onDestroy();
	}

	private static Activity activity() {
		return UnityPlayer.currentActivity;
	}

	// ---- called by the game ----

	public static void login() {
		// Posted to the UI thread, so the adapter runs there whichever thread the game calls from.
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No server id is passed, only an empty string.
				sAdapter.login(activity(), "");
			}
		});
	}

	public static void logout() {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sAdapter.logout(activity());
			}
		});
	}

	public static void pay(final String goodsId, final String billNo) {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The order goes without role info or extra JSON.
				sAdapter.pay(activity(), new FsOrderInfo(goodsId, billNo), null, null);
			}
		});
	}

	public static void submitRoleInfo(final int dataType, final String roleId, final int serverId) {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sAdapter.submitGameRoleInfo(activity(), new GameRoleInfo(dataType, roleId, serverId));
			}
		});
	}

	public static void showFloatView() {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sAdapter.showFloatView(activity(), true);
			}
		});
	}

	public static void shareFacebook() {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// BaseAdapter's callExtMethod answers at once with failure when the channel does
				// not support the method.
				sAdapter.callExtMethod(activity(), "share2Facebook");
			}
		});
	}

	public static void exit() {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sAdapter.exit(activity());
			}
		});
	}

	public static void hideSplash() {
		// Runs on the caller's thread, unlike the calls above.
		UnitySplashSDK.getInstance().onHideSplash();
	}

	// ---- results passed to the game ----

	private static void sendToUnity(String method, String text) {
		// Callbacks that carry no result send an empty string as the argument.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, text);
	}

	public static void onInitSuccess(String msg) {
		sendToUnity("onInitSuccess", msg);
	}

	public static void onInitFail(String msg) {
		sendToUnity("onInitFail", msg);
	}

	public static void onLoginSuccess(JSONObject userInfo) {
		sendToUnity("onLoginSuccess", userInfo.toString());
	}

	public static void onLoginFailed(String msg) {
		sendToUnity("onLoginFailed", msg);
	}

	public static void LogoutCallback() {
		sendToUnity("LogoutCallback", "");
	}

	public static void PayCallbackSuccess() {
		sendToUnity("PayCallbackSuccess", "");
	}

	public static void PayCallbackFail() {
		sendToUnity("PayCallbackFail", "");
	}

	public static void ExitSuccessCallback() {
		sendToUnity("ExitSuccessCallback", "");
	}

	public static void FacebookCallback(String result) {
		sendToUnity("FacebookCallback", result);
	}
}
