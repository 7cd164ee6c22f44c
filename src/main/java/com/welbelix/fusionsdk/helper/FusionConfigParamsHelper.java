package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.util.MkLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * The fusion config: assets/fusion_config.properties, read once from the stored application.
 */
public class FusionConfigParamsHelper {
	private static final String CONFIG_FILE = "fusion_config.properties";
	private static FusionConfigParamsHelper mInstance;
	private Properties mParams;

	public static synchronized FusionConfigParamsHelper getInstance() {
		if (mInstance == null) {
			mInstance = new FusionConfigParamsHelper();
		}
		return mInstance;
	}

	/**
	 * The value under key, null when the file lacks it.
	 */
	public synchronized String getSDKParam(String key) {
		if (mParams == null) {
			mParams = new Properties();
			try {
				InputStream is = UsLocalSaveHelper.getInstance().getFusionsdkApplication().getAssets().open(CONFIG_FILE);
				mParams.load(is);
				is.close();
			} catch (Exception e) {
				MkLog.e("读取 " + CONFIG_FILE + " 失败", e);
			}
		}
		return mParams.getProperty(key);
	}
}
