package com.welbelix.fusionsdk.request;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.ApiBiTrackingRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.HashMap;

/**
 * The fusion server's api under the channel's fsUrl: the channel login check and the BI events.
 */
public final class ApiRequestSender {
	public static final int EVENT_LOGIN_CHECK = 10001;

	private final String fsUrl;

	public ApiRequestSender(String fsUrl) {
		this.fsUrl = fsUrl;
	}

	/**
	 * Signed GET of the channel's login data (extension, JSON text); the answer's data holds
	 * accountID, accountName, accessToken and channelUID.
	 */
	public void checkLogin(Activity activity, final String extension, IFusionRequestCallback callback) {
		HttpRequestHelper.request(activity, fsUrl + "/fusion/login/check", new ApiBiTrackingRequestCallback(activity, callback) {
			@Override
			public void handleDataMap(FsInitParams initParams, HashMap map) {
				map.put("extension", extension);
			}
		}, EVENT_LOGIN_CHECK);
	}

	/**
	 * POSTs the role's "Beat" BI event, its params on the url.
	 */
	public void sendRoleBiEvent(Activity activity, GameRoleInfo roleInfo, IFusionRequestCallback callback) {
		HttpRequestHelper.requestPost(activity, fsUrl + "/fusion/bi/event?",
				new RoleBiTrackingCallback(this, activity, callback, activity, roleInfo));
	}
}
