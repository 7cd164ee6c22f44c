package com.welbelix.fusionsdk.helper;

import android.app.Application;

import com.welbelix.fusionsdk.entity.FsInitParams;

/**
 * What the fusion layer keeps while the app runs: the application, the init params set at start
 * and the account id of the last login.
 */
public class UsLocalSaveHelper {
	private static UsLocalSaveHelper mInstance;
	private Application mApplication;
	private FsInitParams mInitParams;
	private long mAccountID;

	public static synchronized UsLocalSaveHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UsLocalSaveHelper();
		}
		return mInstance;
	}

	public Application getFusionsdkApplication() {
		return mApplication;
	}

	public void setFusionsdkApplication(Application application) {
		mApplication = application;
	}

	public FsInitParams getUsInitParams() {
		return mInitParams;
	}

	public void setUsInitParams(FsInitParams initParams) {
		mInitParams = initParams;
	}

	public long getAccountID() {
		return mAccountID;
	}

	public void setAccountID(long accountID) {
		mAccountID = accountID;
	}

	/**
	 * No ad creative is tracked for this channel.
	 */
	public String getBiCreative() {
		return "";
	}
}
