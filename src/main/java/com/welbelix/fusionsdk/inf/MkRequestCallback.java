package com.welbelix.fusionsdk.inf;

import com.welbelix.fusionsdk.entity.FsInitParams;

import java.util.HashMap;

/**
 * One fusion request: its parameters, and its answer, delivered on the main thread.
 */
public interface MkRequestCallback {

	HashMap getDataMap(FsInitParams initParams);

	/**
	 * The body of an HTTP 200 answer.
	 */
	void onSuccess(String result);

	/**
	 * No usable answer: a network error or another HTTP code.
	 */
	void onFailed(String msg);
}
