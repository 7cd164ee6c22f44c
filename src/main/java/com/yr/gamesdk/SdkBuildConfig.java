/*
 * Build-time constants for this SDK: debug off, release build type, no flavor, and its version
 * code and name.
 */
package com.yr.gamesdk;

public final class SdkBuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.yr.gamesdk";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 19;
  public static final String versionName = "2.3.4";
}
