package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The Application calls a channel hands on to its SDK.
 */
public interface IApplicationListener {

	void onProxyAttachBaseContext(Context context);

	void onProxyCreate(Application application);

	void onProxyConfigurationChanged(Configuration newConfig);

	void onTerminate();
}
