/*
 * Static helpers for the fusion layer: config values read by key, a request log line, a short
 * toast, the current date and time as text, and a map rendered as JSON.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.widget.Toast;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MkUtil {

	public static String getFusionSDKApiKey() {
		return FusionConfigParamsHelper.getInstance().getSDKParam("fs_api_key");
	}

	public static String getBiSNID() {
		return FusionConfigParamsHelper.getInstance().getSDKParam("bi_snid");
	}

	public static String getBiGameID() {
		return FusionConfigParamsHelper.getInstance().getSDKParam("bi_gameid");
	}

	/**
	 * The log line for a request to url.
	 */
	public static String isDebugNetApi(String url) {
		// Only builds the text; nothing is logged here.
		return "fusion api request: " + url;
	}

	public static void showTip(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getCurrentData4Day() {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
		// the digits ASCII on any device, while the time zone is the device default.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getCurrentData4seconds() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String getJsonStr4Map(Map map) {
		// Keys and values become JSON members via JSONObject's map constructor.
		return new JSONObject(map).toString();
	}
}
