/*
 * Fills the request map for a role-level BI tracking event. handleDataMap builds a nested entity
 * with the account ID, device ID, IP, creative, date and time. It leaves several classification
 * fields empty and serialises the role ID into extra. It then stores that entity as a JSON string
 * under jsonString, next to top-level fields for the BI SNID, game ID, server ID, day and the
 * fixed metric Beat.
 */
package com.welbelix.fusionsdk.request;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiBiTrackingRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ParamUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;

final class RoleBiTrackingCallback extends ApiBiTrackingRequestCallback {

	private final Activity activity;
	private final GameRoleInfo roleInfo;
	final ApiRequestSender sender;

	/**
	 * ctx goes to the base class together with the callback. activity is the one used for the
	 * device ID and IP lookups; the two may be the same object.
	 */
	RoleBiTrackingCallback(ApiRequestSender sender, Activity ctx, IFusionRequestCallback callback, Activity activity,
			GameRoleInfo roleInfo) {
		super(ctx, callback);
		this.sender = sender;
		this.activity = activity;
		this.roleInfo = roleInfo;
	}

	@Override
	public final void handleDataMap(FsInitParams initParams, HashMap map) {
		// 生成BI 参数map
		HashMap biEntityHashMap = new HashMap();
		biEntityHashMap.put("userId", String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()));
		biEntityHashMap.put("udId", UsStatUtil.getFacNo(activity));
		biEntityHashMap.put("kingdom", "");
		biEntityHashMap.put("phylum", "");
		biEntityHashMap.put("classfield", "");
		biEntityHashMap.put("family", "");
		biEntityHashMap.put("genus", "");
		biEntityHashMap.put("value", "");
		biEntityHashMap.put("ip", UsStatUtil.getIpAddress(activity));
		biEntityHashMap.put("creative", UsLocalSaveHelper.getInstance().getBiCreative());
		biEntityHashMap.put("date", MkUtil.getCurrentData4Day());
		biEntityHashMap.put("time", MkUtil.getCurrentData4seconds());
		
		HashMap roleExtHashMap = new HashMap();
		roleExtHashMap.put("roleid", roleInfo.getRoleID());
		
		// 生成bi params参数
		biEntityHashMap.put("extra", ParamUtil.mapToString(roleExtHashMap));
		
		map.put("snid", MkUtil.getBiSNID());
		map.put("gameid", MkUtil.getBiGameID());
		// clientid carries the role's server ID, converted to text.
		map.put("clientid", String.valueOf(roleInfo.getServerID()));
		map.put("ds", MkUtil.getCurrentData4Day());
		map.put("metric", "Beat");
		map.put("ip", UsStatUtil.getIpAddress(activity));
		map.put("jsonString", MkUtil.getJsonStr4Map(biEntityHashMap));
	}
}
