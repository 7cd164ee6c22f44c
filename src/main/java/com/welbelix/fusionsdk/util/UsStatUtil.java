/*
 * Returns a device id and the device's first non-loopback IPv4 address ("" if none) from gamesdk
 * helpers; the activity arguments are not read.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.yr.gamesdk.utils.HostIpUtil;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;

public class UsStatUtil {

	/**
	 * The device id (Android ID).
	 */
	public static String getFacNo(Activity activity) {
		return UniqueIdentifierUtil.getAndroidID();
	}

	public static String getIpAddress(Activity activity) {
		return HostIpUtil.getHostIP();
	}
}
