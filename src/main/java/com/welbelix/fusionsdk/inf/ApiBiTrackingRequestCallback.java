/*
 * Base for fusion request callbacks. getDataMap puts the init params' gameId, channelId and appId
 * in a map and lets a subclass add its own keys. onSuccess parses the transport's text answer and
 * reports success or failure to the IFusionRequestCallback.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A fusion request whose map holds the init params plus what handleDataMap adds; the answer
 * {"code":0,"data":{..}} or {"code":n,"msg":".."} goes to the IFusionRequestCallback.
 */
public abstract class ApiBiTrackingRequestCallback implements MkRequestCallback {
	private final IFusionRequestCallback callback;

	public ApiBiTrackingRequestCallback(Activity activity, IFusionRequestCallback callback) {
		this.callback = callback;
	}

	public abstract void handleDataMap(FsInitParams initParams, HashMap map);

	@Override
	public HashMap getDataMap(FsInitParams initParams) {
		HashMap map = new HashMap();
		map.put("gameId", initParams.getGameId());
		map.put("channelId", initParams.getChannelId());
		map.put("appId", initParams.getAppId());
		// Runs after the three common keys are set, so a subclass can overwrite any of them.
		handleDataMap(initParams, map);
		return map;
	}

	@Override
	public void onSuccess(String result) {
		JSONObject jo;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			callback.onFailed(-1, e.getMessage());
			return;
		}
		// A missing or non-numeric code counts as -1, and only 0 means success. A success without
		// a data object passes null.
		int code = jo.optInt("code", -1);
		if (code == 0) {
			callback.onSuccess(jo.optJSONObject("data"));
		} else {
			callback.onFailed(code, jo.optString("msg"));
		}
	}

	@Override
	public void onFailed(String msg) {
		// -1 marks that no server answer came.
		callback.onFailed(-1, msg);
	}
}
