/*
 * Builds request parameters from a callback's data map and sends them through HttpSender. request
 * sends signed parameters through the plain HTTP sender. requestPost sends unsigned parameters
 * appended to the URL through the HTTPS sender, always with event type 10004. Both give up
 * silently when no init params are stored. An exception while building or sending is logged and
 * shown to the user as a tip.
 */
package com.welbelix.fusionsdk.request;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class HttpRequestHelper {
	public static int METHOD_GET = 1;
	public static int METHOD_POST = 2;

	public static void request(Activity activity, String url,
			MkRequestCallback callback, int eventType) {
		doRequest(activity, url, false, METHOD_GET, callback, eventType);
	}

	public static void requestPost(Activity activity, String url,
			MkRequestCallback callback) {
		doRequest(activity, url, true, METHOD_POST, callback,
				10004);
	}

	/**
	 * 按规定组合参数（METHOD_GET 时带签名）后发送请求
	 */
	@SuppressWarnings("unchecked")
	private static void doRequest(Activity activity, String url, boolean isPost,
			int method, MkRequestCallback callback, int eventType) {

		FsInitParams initParams = UsLocalSaveHelper.getInstance()
				.getUsInitParams();
		if (initParams == null) {
			MkLog.d("初始化参数为空");
			return;
		}

		try {
			if (method == METHOD_GET) {
				// 构建约定规则的参数【带签名】
				HashMap map = callback.getDataMap(initParams);

				// To sign, the keys are sorted and each entry is appended as key=value with no
				// separator. The fusion API key is then appended and the whole string is
				// MD5-hashed, e.g. {b=2, a=1} gives a=1b=2 followed by the key. Keys must be
				// Strings, and a null value is signed as the text null.
				List keys = new ArrayList();
				for (Iterator iterator = map.entrySet().iterator(); iterator
						.hasNext();) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator
							.next();
					keys.add(entry.getKey());
				}
				Collections.sort(keys);

				StringBuilder signInput = new StringBuilder();
				for (int i = 0; i < keys.size(); i++) {
					String key = (String) keys.get(i);
					String value = String.valueOf(map.get(key));
					signInput.append(key).append("=").append(value);
				}
				String signStr = signInput.toString() + MkUtil.getFusionSDKApiKey();
				String sign = MkMD5.stringToMD5(signStr);

				// The sign is added after hashing, so it is not part of its own input.
				map.put("sign", sign); // 签名
				StringBuffer encodedParams = ParamUtil.encodeParams(map, "utf-8");

				MkLog.w(MkUtil.isDebugNetApi(url));
				
				// Both branches pass METHOD_GET to the sender; isPost only picks the HTTPS sender
				// over the HTTP one.
				if (isPost) {
					HttpSender.getHttpsInstance().send(url, encodedParams.toString(),
							METHOD_GET, callback, eventType);
				} else {
					HttpSender.getHttpInstance().send(url, encodedParams.toString(),
							METHOD_GET, callback, eventType);
				}
			} else if (method == METHOD_POST) {
				// 构建约定规则的参数
				HashMap map = callback.getDataMap(initParams);
				StringBuffer encodedParams = ParamUtil.encodeParams(map,
						"utf-8");
				
				if (isPost) {
					// https请求
					String requestUrl = url + encodedParams.toString();
					HttpSender.getHttpsInstance().send(requestUrl, "", METHOD_POST, callback, eventType);
				} else {
					// http请求
					String requestUrl = url + encodedParams.toString();
					HttpSender.getHttpInstance().send(requestUrl, "", METHOD_POST, callback, eventType);
				}
			}
			else {
				MkLog.d("MkNetWorker 暂不支持该请求方法");
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
			MkUtil.showTip(activity, "发送API请求数据出错！");
		}
	}
}
