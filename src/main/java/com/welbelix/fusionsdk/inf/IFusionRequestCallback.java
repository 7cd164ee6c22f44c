package com.welbelix.fusionsdk.inf;

import org.json.JSONObject;

/**
 * The fusion server's verdict: code 0 with its data, or its error code and message (-1 when no
 * answer came).
 */
public interface IFusionRequestCallback {

	void onSuccess(JSONObject data);

	void onFailed(int code, String msg);
}
