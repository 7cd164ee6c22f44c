/*
 * Forwards each Application lifecycle call to an SDKyouruiApplication, held as an
 * IApplicationListener, after its own super call. onCreate first stores the application in
 * UsLocalSaveHelper, because FusionConfigParamsHelper reads its config asset from that stored
 * application. It then builds the init params from three config keys before the channel's
 * onProxyCreate runs.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.adapter.SDKyouruiApplication;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;

/**
 * The app's Application: keeps itself and the fusion init params from the config, and hands the
 * application calls to the channel's SDKyouruiApplication.
 */
public class FusionsdkApplication extends Application {
	private final IApplicationListener mChannelApplication = new SDKyouruiApplication();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so the channel receives the base context first.
		mChannelApplication.onProxyAttachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UsLocalSaveHelper.getInstance().setFusionsdkApplication(this);
		FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
		// A key missing from the config leaves null in its slot.
		UsLocalSaveHelper.getInstance().setUsInitParams(new FsInitParams(config.getSDKParam("fs_game_id"),
				config.getSDKParam("fs_channel_id"), config.getSDKParam("app_id")));
		mChannelApplication.onProxyCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mChannelApplication.onProxyConfigurationChanged(newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		mChannelApplication.onTerminate();
	}
}
